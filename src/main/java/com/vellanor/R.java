package com.vellanor;

public final class R {
    public static final class attr {
        /** 字母颜色
         */
        public static final int textColor=0x7f01000e;
        /** 选中的字母的颜色
         */
        public static final int textSelectColor=0x7f01000f;
        /** 字母大小尺寸
         */
        public static final int textSize=0x7f01000d;
    }
    public static final class drawable {
        public static final int bg_letter_toast=0x7f02002d;
    }
    public static final class layout {
        public static final int letterview_overlay=0x7f030086;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can bu used with a IndexViewStyle.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #IndexViewStyle_textColor com.vellanor:textColor}</code></td><td> 字母颜色</td></tr>
           <tr><td><code>{@link #IndexViewStyle_textSelectColor com.vellanor:textSelectColor}</code></td><td> 选中的字母的颜色</td></tr>
           <tr><td><code>{@link #IndexViewStyle_textSize com.vellanor:textSize}</code></td><td> 字母大小尺寸</td></tr>
           </table>
           @see #IndexViewStyle_textColor
           @see #IndexViewStyle_textSelectColor
           @see #IndexViewStyle_textSize
         */
        public static final int[] IndexViewStyle = {
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.vellanor.R.attr#textColor}
          attribute's value can be found in the {@link #IndexViewStyle} array.


          <p>Description of the possible value formats of this attribute:</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>value</th><th>description</th></tr>
          <tr><td><code>#AARRGGBB</code></td><td>aint, min:0x00000000, max:0xffffffff</td></tr>
          </table>

          @attr name com.vellanor:textColor
        */
        public static final int IndexViewStyle_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.vellanor.R.attr#textSelectColor}
          attribute's value can be found in the {@link #IndexViewStyle} array.


          <p>Description of the possible value formats of this attribute:</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>value</th><th>description</th></tr>
          <tr><td><code>#AARRGGBB</code></td><td>aint, min:0x00000000, max:0xffffffff</td></tr>
          </table>

          @attr name com.vellanor:textSelectColor
        */
        public static final int IndexViewStyle_textSelectColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.vellanor.R.attr#textSize}
          attribute's value can be found in the {@link #IndexViewStyle} array.


          <p>Description of the possible value formats of this attribute:</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>value</th><th>description</th></tr>
          <tr><td><code>dimension</code></td><td>a floating point value followed by a unit: 'px', 'in', 'mm', 'pt', 'dp', 'sp' like '48.5px'</td></tr>
          </table>

          @attr name com.vellanor:textSize
        */
        public static final int IndexViewStyle_textSize = 0;
    }
}

package app.util;

public class CharUtil {

	/**
	 * 中文等非 ASCII 字符按 2 计，其余按 1 计
	 */
	public static int getByteLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Counted per char, so "ab中" gives 4.
			length += text.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}

}

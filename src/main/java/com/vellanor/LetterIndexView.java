/*
 * Draws a vertical column of index labels and turns touches into a selection. dispatchTouchEvent
 * maps the touch height to a label index. setSelection stores that index, sets the overlay text
 * and scrolls the ListView given to bindList to the row that positionMap holds for the label.
 * onDraw highlights the selected label only while a finger is down.
 */
package com.vellanor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/** 字母索引视图
 * 
 * @className LetterIndexView
 * @packageName com.vellanor
 * 
 */
public class LetterIndexView extends View{

	/**要在索引中显示的字母*/
	private String[] letters = { "定位", "热门", "城市", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W",
			"X", "Y", "Z" };

	private TextView overlayView;
	/**绑定的List*/
	private ListView listView;
	/**字母索引Map ,定义字母和item的索引关系*/
	private HashMap positionMap;

	private int textSize,textSelectColor,textColor;
	private boolean touching = false;
	private int viewWidth;
	private int viewHeight;
	/**当前选中的字母的index*/
	private int selectedIndex = -1;
	private boolean showOverlay = false;// 是否显示中央字母

	public LetterIndexView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		positionMap = new HashMap();
		initOverlay(context);
		final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.IndexViewStyle, defStyle, 0);
		if(array != null){
			// getDimension returns pixels, so the fallback 12 means 12 px and applies only when
			// the attribute is absent.
			textSize = (int) array.getDimension(R.styleable.IndexViewStyle_textSize,12);
			textColor = array.getColor(R.styleable.IndexViewStyle_textColor, Color.BLACK);
			textSelectColor = array.getColor(R.styleable.IndexViewStyle_textSelectColor, Color.RED);
			array.recycle();
		}
	}

	/**<b>初始化中央的字母提示覆盖层</b>
	 * @param context
	 */
	private void initOverlay(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		overlayView = (TextView) inflater.inflate(R.layout.letterview_overlay,
				null);
		overlayView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Replaces the empty map from init; values must be Integer row positions and the map must not
	 * be null, or getPositionForLetter throws.
	 */
	public void bindList(ListView listView, HashMap positionMap) {
		this.listView = listView;
		this.positionMap = positionMap;
	}

	/**
	 * <b>分发触摸事件</b>
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// A float ratio times the label count: with height 580 and 29 labels, y = 100 gives 5.0,
		// which is index 5, the label C.
		final int index = (int) (event.getY() / getHeight() * letters.length);
		// An index equal to letters.length, at the bottom edge, passes this check and the event is
		// consumed, but setSelection ignores it.
		if (index >= 0 && index <= letters.length){
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touching = true;
				setSelection(index);
				break;
			case MotionEvent.ACTION_MOVE:
				setSelection(index);
				break;
			case MotionEvent.ACTION_UP:
				// Clearing touching makes onDraw drop the highlight on the redraw that invalidate
				// requests.
				touching = false;
				overlayView.setVisibility(View.INVISIBLE);
				invalidate();
				break;
			}
			return true;
		}else{
			return false;
		}
	}

	private void setSelection(int index) {
		if ((index >= 0) && (index < letters.length)) {
			selectedIndex = index;
			overlayView.setText(letters[index]);
			if (showOverlay) {
				overlayView.setVisibility(View.VISIBLE);
			}
			if (listView != null && listView.getAdapter() != null) {
				int position = getPositionForLetter(letters[index]);
				// With header views the row is shifted by one, and an unmapped label (-1) leaves
				// the list where it is.
				if (listView.getHeaderViewsCount() > 0) {
					if(position != -1){
						listView.setSelection(position+1);
					}
				} else {
					// Without headers the position is passed through unchanged, including -1.
					listView.setSelection(position);
				}
			}
			invalidate();
		}
	}

	/**
	 * <b>获取指定索引的的字母</b>
	 * @param index
	 * @return
	 */
	public String getLetter(int index){
		// An index outside letters throws ArrayIndexOutOfBoundsException.
		return this.letters[index];
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = getWidth();
		viewHeight = getHeight();
		Paint p = new Paint();
		p.setTextSize(textSize);
		p.setAntiAlias(true);
		for (int i = 0; i < letters.length; i++) {
			if (i == selectedIndex && touching) {
				p.setColor(textSelectColor);
			} else {
				p.setColor(textColor);
			}
			final float w = viewWidth / 2 - p.measureText(letters[i]) / 2;
			// This is integer division: height 590 with 29 labels gives a 20 px step, with
			// baselines ending at 580 and 10 px left unused.
			final float h = viewHeight / letters.length * (i + 1);
			canvas.drawText(letters[i], w, h, p);
		}
	}

	/**<b>获取字母在列表中对应的位置，HashMap中不存在该字母时返回-1</b>
	 * @param letter
	 * @return
	 */
	public int getPositionForLetter(String letter) {
		if (TextUtils.isEmpty(letter))
			return -1;
		if (positionMap.containsKey(letter)) {
			// The raw map is cast per entry, so a non-Integer value throws ClassCastException.
			Integer pos = (Integer) positionMap.get(letter);
			return pos.intValue();
		}
		return -1;
	}
	
	/**
	 * <b>设置索引字母</b>
	 * @param arr
	 */
	public void setArrays(String[] arr) {
		// Takes effect on the next touch; no redraw is requested here and selectedIndex is not
		// reset.
		this.letters = arr;
	}
	
}

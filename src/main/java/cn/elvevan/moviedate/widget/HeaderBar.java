/*
 * Builds the bar in code: the constructor creates three child views, styles them from the XML
 * attributes, places them left, right and centre in the RelativeLayout, and routes both button
 * clicks through onClick to a single listener that can be set or replaced at any time.
 */
package cn.elvevan.moviedate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvevan.moviedate.R;

/**
 * Title bar: a back button at the left, the title in the middle and an optional action button at
 * the right (attributes of CustomHeaderBar). The buttons call the HeaderBarListener.
 */
public class HeaderBar extends RelativeLayout implements View.OnClickListener {

	public interface HeaderBarListener {
		void onBackClick();

		void onRightClick();
	}

	/**
	 * Created in the constructor and never replaced, so the setters always change these same
	 * views.
	 */
	private final ImageView leftView;
	private final ImageView rightView;
	private final TextView titleView;
	private HeaderBarListener listener;

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftView = new ImageView(context);
		// Fixed ids let the two buttons be looked up by id inside the bar.
		leftView.setId(R.id.ivBack);
		rightView = new ImageView(context);
		rightView.setId(R.id.ivRight);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		// All attributes are read from this one TypedArray, which is recycled once the last read
		// is done, before any child is added.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomHeaderBar);
		titleView.setText(a.getString(R.styleable.CustomHeaderBar_text));
		// The colour defaults to opaque white; the size falls back to the TextView's own size in
		// pixels, which is why the value is applied with COMPLEX_UNIT_PX.
		titleView.setTextColor(a.getColor(R.styleable.CustomHeaderBar_textColor1, 0xFFFFFFFF));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				a.getDimension(R.styleable.CustomHeaderBar_textSize1, titleView.getTextSize()));
		// With no background attribute, the bar keeps the background it already has.
		Drawable background = a.getDrawable(R.styleable.CustomHeaderBar_background);
		if (background != null) {
			setBackground(background);
		}
		leftView.setImageDrawable(a.getDrawable(R.styleable.CustomHeaderBar_leftSrc));
		leftView.setBackground(a.getDrawable(R.styleable.CustomHeaderBar_leftSrcBg));
		rightView.setImageDrawable(a.getDrawable(R.styleable.CustomHeaderBar_rightSrc));
		rightView.setBackground(a.getDrawable(R.styleable.CustomHeaderBar_rightSrcBg));
		// The right button shows only when rightSrc is given in XML; setRightSrc can change that
		// later.
		rightView.setVisibility(a.hasValue(R.styleable.CustomHeaderBar_rightSrc) ? VISIBLE : GONE);
		a.recycle();

		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		left.addRule(ALIGN_PARENT_LEFT);
		addView(leftView, left);
		LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		right.addRule(ALIGN_PARENT_RIGHT);
		addView(rightView, right);
		// The title is added last, so it is drawn over the buttons if a long title reaches them.
		LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		title.addRule(CENTER_IN_PARENT);
		addView(titleView, title);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	public void setHeaderBarListener(HeaderBarListener listener) {
		this.listener = listener;
	}

	/** The bar itself, the anchor for toasts and popups shown under it. */
	public View getHeaderView() {
		return this;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftSrc(int resId) {
		leftView.setImageResource(resId);
	}

	/** -1 hides the right button. */
	public void setRightSrc(int resId) {
		// Any other value is taken as a drawable id and makes the button visible again, even if
		// XML hid it.
		if (resId == -1) {
			rightView.setVisibility(GONE);
		} else {
			rightView.setImageResource(resId);
			rightView.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that come before a listener is set are dropped.
		if (listener == null) {
			return;
		}
		// Only the two buttons are given this click listener, so any view other than leftView is
		// the right button.
		if (v == leftView) {
			listener.onBackClick();
		} else {
			listener.onRightClick();
		}
	}
}

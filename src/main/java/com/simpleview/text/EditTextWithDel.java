/*
 * A TextWatcher calls updateIcon after every edit, which puts the clear icon in the end compound
 * slot only while there is text; onTouchEvent treats a release over that slot as a tap on the icon
 * and empties the field.
 */
package com.simpleview.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end while it has text; a tap on the icon clears the text.
 */
public class EditTextWithDel extends EditText {

	private final Drawable deleteIcon;

	public EditTextWithDel(Context context) {
		this(context, null);
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		deleteIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
		// setCompoundDrawables uses the bounds as given, so the icon is drawn at half its
		// intrinsic size.
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth() / 2, deleteIcon.getIntrinsicHeight() / 2);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateIcon();
			}
		});
		// The superclass may have set text from XML before the watcher existed, so the icon is set
		// once here too.
		updateIcon();
	}

	private void updateIcon() {
		Drawable[] d = getCompoundDrawables();
		// Slots are left, top, right, bottom; only the right one is replaced, so drawables already
		// set in the other slots stay.
		setCompoundDrawables(d[0], d[1], length() > 0 ? deleteIcon : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the icon and its padding, so an x beyond width minus that
		// value lies on the icon strip.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			// Consuming the release keeps the EditText from handling the same tap.
			return true;
		}
		return super.onTouchEvent(event);
	}
}

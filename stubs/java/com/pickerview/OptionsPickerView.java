// Stand-in for the Android-PickerView options picker (com.pickerview.OptionsPickerView): a popup with up to
// three wheels of options and a confirm button that reports the picked indexes.
package com.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class OptionsPickerView extends PopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final NumberPicker[] wheels = new NumberPicker[3];
	private ArrayList<String> options1;
	private ArrayList<ArrayList<String>> options2;
	private ArrayList<ArrayList<ArrayList<String>>> options3;
	private OnOptionsSelectListener listener;
	private boolean linkage;

	public OptionsPickerView(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		Button confirm = new Button(context);
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
				}
				dismiss();
			}
		});
		root.addView(confirm);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = new NumberPicker(context);
			wheels[i].setVisibility(View.GONE);
			row.addView(wheels[i]);
		}
		root.addView(row);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillLinked();
			}
		});
		wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillLinked();
			}
		});
	}

	private static void fill(NumberPicker wheel, ArrayList<String> values) {
		wheel.setVisibility(values == null ? View.GONE : View.VISIBLE);
		if (values == null || values.isEmpty()) {
			wheel.setDisplayedValues(null);
			wheel.setMinValue(0);
			wheel.setMaxValue(0);
			return;
		}
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.size() - 1);
		wheel.setDisplayedValues(values.toArray(new String[0]));
	}

	private void fillLinked() {
		// unlinked wheels always show the first list of their level
		int first = linkage ? wheels[0].getValue() : 0, second = linkage ? wheels[1].getValue() : 0;
		if (options2 != null) {
			fill(wheels[1], options2.get(first));
		}
		if (options3 != null) {
			fill(wheels[2], options3.get(first).get(second));
		}
	}

	public void setPicker(ArrayList<String> options1) {
		setPicker(options1, null, null, false);
	}

	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
		setPicker(options1, options2, null, linkage);
	}

	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
			ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
		this.options1 = options1;
		this.options2 = options2;
		this.options3 = options3;
		this.linkage = linkage;
		fill(wheels[0], options1);
		fillLinked();
	}

	public void setSelectOptions(int option1) {
		if (options1 != null && option1 >= 0 && option1 < options1.size()) {
			wheels[0].setValue(option1);
			fillLinked();
		}
	}

	public void setCyclic(boolean cyclic) {
		for (NumberPicker wheel : wheels) {
			wheel.setWrapSelectorWheel(cyclic);
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}
}

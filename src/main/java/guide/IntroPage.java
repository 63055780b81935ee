/*
 * Supplies the guide's opening page. createView inflates a fixed layout and makes the page itself
 * the click handler of its next button. With no items to pick, getItemView returns null.
 */
package guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.elvevan.moviedate.R;

/**
 * First page of the guide: tells what follows; it has nothing to pick.
 */
public class IntroPage extends GuidePage {

	public IntroPage(Context context, GuideStepListener listener) {
		super(context, listener);
	}

	@Override
	public View createView(ArrayList data) {
		View view = LayoutInflater.from(context).inflate(R.layout.act_registerfinishguide, null);
		view.findViewById(R.id.tvNext).setOnClickListener(this);
		return view;
	}

	@Override
	protected View getItemView(Object item, boolean selected, View convertView, ViewGroup parent) {
		return null;
	}
}

/*
 * Reuses the style page's label cells for performers, changing only the layout and tip text passed
 * to createGridView.
 */
package guide;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import cn.elvevan.moviedate.R;

/**
 * Guide page of the film performers.
 */
public class PerformerPage extends StylePage {

	public PerformerPage(Context context, GuideStepListener listener) {
		super(context, listener);
	}

	@Override
	public View createView(ArrayList data) {
		return createGridView(R.layout.frag_likemoviestyle, R.string.like_the_actor_tip, data);
	}
}

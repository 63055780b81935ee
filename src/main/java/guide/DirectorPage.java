/*
 * Guide step for picking favourite directors: it builds its view with createGridView on the same
 * frag_likemoviestyle layout and changes only the tip text, leaving rows and picking to the
 * superclasses.
 */
package guide;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import cn.elvevan.moviedate.R;

/**
 * Guide page of the film directors.
 */
public class DirectorPage extends StylePage {

	public DirectorPage(Context context, GuideStepListener listener) {
		super(context, listener);
	}

	@Override
	public View createView(ArrayList data) {
		return createGridView(R.layout.frag_likemoviestyle, R.string.like_the_director_tip, data);
	}
}

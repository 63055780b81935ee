/*
 * Handles taps on comment avatars by reading the Comment that CommentAdapter tagged onto the view.
 * It opens UserImagesAct with that user's id as a String extra named ID, then runs
 * ActivityAnimator.startRight on the adapter's context.
 */
package app.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.elvevan.moviedate.act.UserImagesAct;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.utils.ActivityAnimator;

class CommentImageClickListener implements View.OnClickListener {

	final CommentAdapter adapter;

	CommentImageClickListener(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Comment comment = (Comment) v.getTag();
		if (adapter.context != null) {
			Intent intent = new Intent(adapter.context, UserImagesAct.class);
			intent.putExtra("ID", String.valueOf(comment.getUserId()));
			adapter.context.startActivity(intent);
			ActivityAnimator
					.startRight((Activity) adapter.context);
		}
	}
}

/*
 * Renders the topic feed: each row shows the author's avatar, name with gender icon, text with
 * smileys, like and comment counts, post time, an optional topic image over a mask, and a badge
 * for recommended topics. Rows are inflated once and cached in a TopicHolder; the click listener
 * and the image URL for the first row come through setters and must be set before rows are drawn
 * to take effect. bindLikeState is shared by getView and bindTopicButtons, so a single row's like
 * state can be refreshed in place.
 */
package app.adapter2;

import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Salon;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;

import com.simpleview.image.CircleImageView;

import image.ImageManager;

import java.util.List;

public class TopicAdapter extends BaseEntryAdapter {

	/**
	 * Pixel height applied to each row's image container when the row is inflated.
	 */
	private int imageHeight;
	private DisplayImageOptions imageOptions;

	private View.OnClickListener clickListener;
    private String imageUrl;

	public TopicAdapter(List items, int imageHeight) {
		super(items);
		this.imageHeight = imageHeight;
		this.imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE)
				.getLoadingOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicHolder holder;
		if (convertView == null) {
			holder = new TopicHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_topic, null);
			holder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.imageContainer = (FrameLayout) convertView
					.findViewById(R.id.loImage);
            holder.editStyleView = (ImageView) convertView.findViewById(R.id.ivEditStyle);
			holder.imageContainer.getLayoutParams().height = imageHeight;

			holder.flagView = (ImageView) convertView
					.findViewById(R.id.ivFlag);
			holder.commentView = (TextView) convertView
					.findViewById(R.id.tvComment);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tvContent);

			holder.nickname = (TextView) convertView
					.findViewById(R.id.tvNickName);

			holder.praiseView = (TextView) convertView
					.findViewById(R.id.tvPraise);
			// The listener is read only at inflation, so rows created before setClickListener keep
			// a null listener.
			holder.praiseView.setOnClickListener(getClickListener());
			holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);

			holder.maskView = convertView.findViewById(R.id.loMask);

			holder.addButton = (ImageView) convertView.findViewById(R.id.ivAdd);
			holder.addButton.setOnClickListener(getClickListener());

			convertView.setTag(holder);
		} else {
			holder = (TopicHolder) convertView.getTag();
		}
		Salon item = (Salon) items.get(position);
        //判断如果是第一个 而且还有图 就显示
        if (position == 0 && imageUrl != null) {
            ImageLoader.getInstance().displayImage(getImageUrl(),
                    holder.addButton, imageOptions);
            holder.addButton.setVisibility(View.VISIBLE);
        } else {
            holder.addButton.setVisibility(View.GONE);
        }

		ImageLoader.getInstance().displayImage(item.getPic(),
				holder.avatarView, imageOptions);

		// The container is tagged with the raw topic image value, including null or "null", on
		// every bind.
		holder.imageContainer.setTag(item.getTopicImg());
		String topicImg = item.getTopicImg();
		// The literal "null" counts as no image: mask and image are hidden and a flat teal
		// background is shown instead.
		if (topicImg != null && !"null".equals(topicImg)) {
			holder.maskView.setVisibility(View.VISIBLE);
			holder.flagView.setVisibility(View.VISIBLE);
			loadTopicImage(topicImg, holder);
		} else {
			holder.maskView.setVisibility(View.GONE);
			holder.flagView.setVisibility(View.GONE);
			holder.imageContainer.setBackgroundColor(Color
					.parseColor("#58C5C5"));
		}

		//是否为推荐话题，显示编辑风格
        if (item.getRecommend() == 1) {
            holder.editStyleView.setVisibility(View.VISIBLE);
        } else {
            holder.editStyleView.setVisibility(View.GONE);
        }

		holder.nickname.setText(item.getUsername());
		// 设置性别图标
		holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getSex() == 1 ? R.drawable.ic_male
				: R.drawable.ic_female, 0);

		Spannable span = SmileUtils.getSmiledText(parent.getContext(),
				item.getContent());
		holder.contentView.setText(span, TextView.BufferType.SPANNABLE);

		bindLikeState(holder.praiseView, holder.commentView, item);

		holder.timeView.setText(DateUtil.format(item.getCreateAt(),
				"yyyy-MM-dd HH:mm"));

		return convertView;
	}

	private void bindLikeState(TextView praiseView, TextView commentView,
			Salon item) {
		praiseView.setText(item.getLikeCountText());
		if (item.isLike()) {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_huati_good_p, 0, 0, 0);
		} else {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_huati_good_n, 0, 0, 0);
		}
		commentView.setText(item.getCommentCountText());
		// The Salon rides on the praise view's tag, so the click listener receives the topic
		// together with the clicked view.
		praiseView.setTag(item);
	}

	public void bindTopicButtons(TextView praiseView, Salon item) {
		// The praise view's parent must be a RelativeLayout that also holds tvComment, or the cast
		// or the lookup fails.
		RelativeLayout topicLayout = (RelativeLayout) praiseView.getParent();
		TextView commentView = (TextView) topicLayout
				.findViewById(R.id.tvComment);
		bindLikeState(praiseView, commentView, item);
	}

	private void loadTopicImage(String filename, TopicHolder holder) {
		// Background and bitmap are cleared first so a recycled row does not show the previous
		// topic's image while the new one loads.
		holder.flagView.setBackgroundResource(0);
		holder.flagView.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(filename, holder.flagView,
				imageOptions);
	}

	static class TopicHolder {
		CircleImageView avatarView;
		FrameLayout imageContainer;
		ImageView flagView;
		TextView nickname;
		TextView contentView;
		TextView praiseView;
		TextView commentView;
		TextView timeView;
		View maskView;
		ImageView addButton;
        ImageView editStyleView;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

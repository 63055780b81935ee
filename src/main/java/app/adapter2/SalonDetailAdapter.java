/*
 * Renders the comments under a salon post: each row shows the commenter's avatar, name with gender
 * icon, formatted time, an optional attached image, text with smileys and an optional reply
 * prefix, and a like count. Views are inflated once per row and cached in a SalonDetailHolder;
 * every bind refills them and resets the tags that the single click listener can read, the Comment
 * itself on the avatar, image and add button and the row position on the like, reply and flag
 * views.
 */
package app.adapter2;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;

import com.simpleview.image.CircleImageView;

import image.ImageManager;

import java.util.List;

public class SalonDetailAdapter extends BaseEntryAdapter {
    /**
     * Pixel width given to the attached image; it also bounds the image's height at five times
     * this value.
     */
    private int imageWidth;
    private View.OnClickListener clickListener;
    /**
     * Fetched once in the constructor and reused for every avatar and comment image load.
     */
    private DisplayImageOptions imageOptions;

    public SalonDetailAdapter(List items, View.OnClickListener listener,
                              int width) {
        super(items);
        this.imageWidth = width;
        this.imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE)
                .getLoadingOptions();
        clickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalonDetailHolder holder;
        if (convertView == null) {
            holder = new SalonDetailHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.inflate_salon_detail, null);
            holder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.ivAvatar);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.loImage);
            // Sizing is done only at inflation, since every row uses the same width.
            holder.imageView.getLayoutParams().width = imageWidth;
            holder.imageView.setMaxWidth(imageWidth);
            holder.imageView.setMaxHeight(imageWidth * 5);

            holder.nickname = (TextView) convertView
                    .findViewById(R.id.tvNickName);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.tvContent);

            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tvTime);
            holder.praiseView = (TextView) convertView
                    .findViewById(R.id.tvPraise);

            holder.commentView = (TextView) convertView
                    .findViewById(R.id.tvComment);
            holder.flagView = (ImageView) convertView
                    .findViewById(R.id.ivFlag);
            holder.dividerView = convertView.findViewById(R.id.line2);

            holder.addButton = (ImageView) convertView
                    .findViewById(R.id.ivAdd);

            // Listeners are attached once per inflated row; with a null listener none of these six
            // views get click handling.
            if (clickListener != null) {
                holder.avatarView.setOnClickListener(clickListener);
                holder.imageView.setOnClickListener(clickListener);
                holder.praiseView.setOnClickListener(clickListener);
                holder.commentView.setOnClickListener(clickListener);
                holder.flagView.setOnClickListener(clickListener);
                holder.addButton.setOnClickListener(clickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (SalonDetailHolder) convertView.getTag();
        }
        Comment item = (Comment) items.get(position);
        holder.addButton.setTag(item);

        ImageLoader.getInstance().displayImage(item.getUserPic(),
                holder.avatarView, imageOptions);
        holder.nickname.setText(item.getUsername());
        // 设置性别图标
        holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getSex() == 1 ? R.drawable.ic_male
                : R.drawable.ic_female, 0);

        // Multiplying by the long literal 1000L turns a seconds count into milliseconds in long
        // arithmetic, e.g. 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        holder.timeView.setText(DateUtil.formatTime((item
                .getCreateAt() * 1000L)));
        holder.avatarView.setTag(item);

        // The literal string "null" is treated like a missing image, so the image view is hidden
        // with GONE.
        if (item.getCommentImage() == null
                || "null".equals(item.getCommentImage())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setTag(item);
            loadCommentImage(item, holder);
        }
        // 评论
        String pusername = item.getPusername();
        if (pusername != null && !"null".equals(pusername)) {
            String content = "回复 " + pusername + "：" + item.getContent();
            Spannable span = SmileUtils.getSmiledText(parent.getContext(),
                    content);
            // The colour range starts after the three-character prefix "回复 " and covers the
            // replied-to name; for pusername "Amy" the text is "回复 Amy：..." and indices 3 to 6
            // cover "Amy".
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#58c5c5")),
                    3, pusername.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            Spannable span = SmileUtils.getSmiledText(parent.getContext(),
                    item.getContent());
            holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
        }
        // 点赞
        holder.praiseView.setText(item.getLikeCountText());
        // Position tags are rewritten on every bind because a recycled row may now stand for a
        // different position.
        holder.praiseView.setTag(position);
        if (item.isLike()) {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.had_good_btn_selector, 0, 0, 0);
        } else {
            holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.good_btn_selector, 0, 0, 0);
        }
        // 回复
        holder.commentView.setTag(position);
        holder.flagView.setTag(position);
        // The divider of the last row is made INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void loadCommentImage(Comment item, SalonDetailHolder holder) {
        ImageLoader.getInstance().displayImage(item.getCommentImage(),
                holder.imageView, imageOptions);
    }

    static class SalonDetailHolder {
        CircleImageView avatarView;
        ImageView imageView;
        TextView nickname;
        TextView timeView;
        TextView contentView;
        ImageView flagView;
        TextView commentView;
        TextView praiseView;
        View dividerView;
        ImageView addButton;
    }

}

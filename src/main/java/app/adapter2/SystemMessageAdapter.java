/*
 * Lists system push messages as received chat bubbles with occasional timestamps. For each row it
 * decides whether to show the time by comparing with the previous message, then scans the text for
 * link markers from Constants; when one is found it shows the text before the marker followed by a
 * coloured label and stores the raw link tail as the content view's tag, which the shared click
 * listener can read.
 */
package app.adapter2;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.utils.Constants;

import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.List;

public class SystemMessageAdapter extends BaseEntryAdapter {
    private View.OnClickListener clickListener;

    public SystemMessageAdapter(List items, View.OnClickListener listener) {
        super(items);
        clickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        PushMessage item = (PushMessage) items.get(position);
        if (convertView == null) {
            holder = new MessageHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_row_received_msg, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvComment);
            // Set once at inflation; each bind then rewrites the content view's tag, "" when the
            // message holds no marker.
            holder.contentView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        // 显示时间
        if (position == 0) {
            holder.timeView.setText(DateUtils.getTimestampString(new Date(item.getTime())));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            PushMessage prevMessage = (PushMessage) items.get(position - 1);
            // The time is hidden when DateUtils.isCloseEnough judges the two timestamps close, so
            // a burst of messages shows only the first one's time.
            if (DateUtils.isCloseEnough(item.getTime(), prevMessage.getTime())) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                holder.timeView.setText(DateUtils.getTimestampString(new Date(item.getTime())));
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }
        String message = item.getContent();
        int urlStart = message.indexOf(Constants.FLAG_URL);
        int movieStart = message.indexOf(Constants.FLAG_MOVIE);
        int topicStart = message.indexOf(Constants.FLAG_TOPIC);
        int recmStart = message.indexOf(Constants.FLAG_RECM);
        int salonStart = message.indexOf(Constants.FLAG_SALON);
        // Markers are tested in a fixed order, URL, movie, topic, recommendation, salon, and only
        // the first type found is used even if the message holds several.
        if (urlStart != -1) {
            highlightLink(message, Constants.FLAG_URL, "链接", urlStart, holder.contentView);
        } else if (movieStart != -1) {
            highlightLink(message, Constants.FLAG_MOVIE, "电影", movieStart, holder.contentView);
        } else if (topicStart != -1) {
            highlightLink(message, Constants.FLAG_TOPIC, "话题", topicStart, holder.contentView);
        } else if (recmStart != -1) {
            highlightLink(message, Constants.FLAG_RECM, "电影专题", recmStart, holder.contentView);
        } else if (salonStart != -1) {
            highlightLink(message, Constants.FLAG_SALON, "沙龙", salonStart, holder.contentView);
        } else {
            holder.contentView.setText(message);
            holder.contentView.setTag("");
        }
        return convertView;
    }

    // 加亮链接文字(target--链接中的类型, linkStart--链接类型在整条消息中的位置 text--span显示名)
    private void highlightLink(String message, String target, String text, int linkStart, TextView textView) {
        // Everything from the marker to the end becomes the tag. Example: in a 20-character
        // message whose marker starts at index 8, label "链接" yields the first 8 characters plus
        // "链接" (10 characters), indices 8 to 10 are coloured, and the tag holds characters 8 to
        // 19.
        String link = message.substring(linkStart, message.length());
        String spanText = message.substring(0, linkStart) + text;
        SpannableString spanStr = new SpannableString(spanText);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#58c5c5")), linkStart, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);
        textView.setTag(link);
    }


    static class MessageHolder {
        TextView timeView;
        TextView contentView;
    }
}

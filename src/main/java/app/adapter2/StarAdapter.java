/*
 * Lays out people two per row: each list entry is itself an ArrayList of one or two Stares.
 * getView fills the left half from the first and the right half, if present, from the second. Each
 * half shows an avatar, a nickname with sex icon, age text and a like count whose style follows
 * isLike. All clickable parts share the constructor's listener, with tags telling them apart:
 * containers hold a person's id and like buttons hold the Stares itself. updatePraiseView restyles
 * one like button in place after a tap, without rebinding the list.
 */
package app.adapter2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Stares;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.ArrayList;

public class StarAdapter extends BaseAdapter {

    /**
     * Each element must be an ArrayList<Stares> with at least one entry, since getView casts it
     * and reads index 0 unconditionally.
     */
    private ArrayList items;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public StarAdapter(ArrayList items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than people when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StarViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.holder_fans_column, null);
            holder = new StarViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.avatar2 = (ImageView) convertView.findViewById(R.id.ivFlag);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.loContainer);
            holder.content1Layout = (RelativeLayout) convertView.findViewById(R.id.loContent);
            // The listener is attached once per inflated row; the tags set on every bind let it
            // tell the four targets and the two people apart.
            holder.container.setOnClickListener(clickListener);
            holder.content1Layout.setOnClickListener(clickListener);
            holder.layout1 = (FrameLayout) convertView.findViewById(R.id.lo1);
            holder.layout2 = (FrameLayout) convertView.findViewById(R.id.lo2);
            holder.nickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.nickName2 = (TextView) convertView.findViewById(R.id.tvContent);
            holder.age = (TextView) convertView.findViewById(R.id.tvAge);
            holder.age2 = (TextView) convertView.findViewById(R.id.tvHeight);
            holder.praise1 = (TextView) convertView.findViewById(R.id.tvPraise1);
            holder.praise2 = (TextView) convertView.findViewById(R.id.tvPraise2);
            holder.layout1.setOnClickListener(clickListener);
            holder.layout2.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (StarViewHolder) convertView.getTag();
        }
        ArrayList<Stares> fList = (ArrayList<Stares>) items.get(position);
        Stares s1 = fList.get(0);
        ImageLoader.getInstance().displayImage(s1.getAvatar(), holder.avatar, imageOptions);
        holder.praise1.setText(String.valueOf(s1.getLikeCount()));
        holder.nickName.setText(s1.getNickName());
        holder.age.setText(s1.getAge());
        // Liked uses the praised background, white text and the selected icon; not liked uses the
        // selector background, #444444 text and the unselected icon. updatePraiseView repeats this
        // styling, so a change here must be made there too.
        if (s1.isLike()) {
            holder.layout1.setBackgroundResource(R.drawable.ic_praised_n);
            holder.praise1.setTextColor(Color.parseColor("#ffffff"));
            holder.praise1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_select, 0, 0, 0);
        } else {
            holder.layout1.setBackgroundResource(R.drawable.star_praise_selector);
            holder.praise1.setTextColor(Color.parseColor("#444444"));
            holder.praise1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_no_select, 0, 0, 0);
        }
        if (s1.getSex() == 1) {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
        } else {
            holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);
        }
        // The container's tag is the person's id and the like button's tag is the whole Stares;
        // the right half uses the same split.
        holder.container.setTag(s1.getId());
        holder.layout1.setTag(s1);
        // A one-entry row hides the right half with INVISIBLE, which keeps its space. Its views
        // are not rebound and keep whatever a recycled row last showed, but cannot be tapped while
        // invisible.
        if (fList.size() == 1) {
            holder.content1Layout.setVisibility(View.INVISIBLE);
        } else {
            holder.content1Layout.setVisibility(View.VISIBLE);
            Stares s2 = fList.get(1);
            ImageLoader.getInstance().displayImage(s2.getAvatar(), holder.avatar2, imageOptions);
            holder.praise2.setText(String.valueOf(s2.getLikeCount()));
            holder.nickName2.setText(s2.getNickName());
            holder.age2.setText(s2.getAge());
            if (s2.isLike()) {
                holder.layout2.setBackgroundResource(R.drawable.ic_praised_n);
                holder.praise2.setTextColor(Color.parseColor("#ffffff"));
                holder.praise2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_select, 0, 0, 0);
            } else {
                holder.layout2.setBackgroundResource(R.drawable.star_praise_selector);
                holder.praise2.setTextColor(Color.parseColor("#444444"));
                holder.praise2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_no_select, 0, 0, 0);
            }
            if (s2.getSex() == 1) {
                holder.nickName2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_male, 0);
            } else {
                holder.nickName2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_female, 0);
            }
            holder.content1Layout.setTag(s2.getId());
            holder.layout2.setTag(s2);
        }
        return convertView;
    }

    /**
     * 更新点赞状态
     */
    public void updatePraiseView(View v, Stares stares) {
        // Expects v to be a like button such as layout1 or layout2, a ViewGroup whose first child
        // is the count TextView. Count and style come from the given Stares, so that object must
        // be updated before this call.
        TextView praise1 = (TextView) ((ViewGroup) v).getChildAt(0);
        praise1.setText(String.valueOf(stares.getLikeCount()));
        if (stares.isLike()) {
            v.setBackgroundResource(R.drawable.ic_praised_n);
            praise1.setTextColor(Color.parseColor("#ffffff"));
            praise1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_select, 0, 0, 0);
        } else {
            v.setBackgroundResource(R.drawable.star_praise_selector);
            praise1.setTextColor(Color.parseColor("#444444"));
            praise1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_no_select, 0, 0, 0);
        }
    }

    /**
     * Holds both halves' views; fields ending in 2, plus content1Layout, belong to the right-hand
     * person.
     */
    static class StarViewHolder {
        ImageView avatar;
        ImageView avatar2;
        TextView nickName;
        TextView nickName2;
        TextView age;
        TextView age2;
        TextView praise1;
        TextView praise2;
        RelativeLayout container;
        RelativeLayout content1Layout;
        FrameLayout layout1;
        FrameLayout layout2;
    }

}

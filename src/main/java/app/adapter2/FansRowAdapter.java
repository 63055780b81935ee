/*
 * Binds FansList items into rows that each show a group icon, a title and up to three fan avatars.
 * getView builds or reuses a FansViewHolder, then hands the row to bindRow, which chooses slot
 * visibility from the fans count. The three avatar slots and the select area share the listener
 * given at construction. Each carries a tag the listener can read: a single Fans on the slots, the
 * whole FansList on the select area.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Fans;
import cn.elvevan.moviedate.model.FansList;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.ArrayList;

public class FansRowAdapter extends BaseEntryAdapter {

    /**
     * May be null, in which case no part of the row is made clickable.
     */
    private View.OnClickListener clickListener;
    /**
     * Avatar height in pixels, converted from 110 dp once in the constructor so every row uses the
     * same value.
     */
    private int imageSize;
    private DisplayImageOptions imageOptions;

    public FansRowAdapter(Context context, ArrayList items, View.OnClickListener clickListener) {
        super(items);
        imageSize = DensityUtil.dip2px(context, 110.0F);
        this.clickListener = clickListener;
        imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder holder;
        if (convertView == null) {
            holder = new FansViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.holder_filmfans, null);
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.lo1);
            holder.layout2 = (LinearLayout) convertView.findViewById(R.id.lo2);
            holder.layout3 = (LinearLayout) convertView.findViewById(R.id.lo3);
            holder.avatar1 = (ImageView) convertView.findViewById(R.id.iv1);
            // Heights are set only at inflation; recycled rows keep them, which holds because
            // imageSize never changes after construction.
            holder.avatar1.getLayoutParams().height = imageSize;
            holder.avatar2 = (ImageView) convertView.findViewById(R.id.iv2);
            holder.avatar2.getLayoutParams().height = imageSize;
            holder.avatar3 = (ImageView) convertView.findViewById(R.id.iv3);
            holder.avatar3.getLayoutParams().height = imageSize;
            holder.labelView = (TextView) convertView.findViewById(R.id.tvLbl);
            holder.flagView = (ImageView) convertView.findViewById(R.id.ivFlag);
            holder.selectLayout = (FrameLayout) convertView.findViewById(R.id.loSelect);
            convertView.setTag(holder);
            // Attaching only at inflation is enough because clickListener is set once in the
            // constructor and never replaced.
            if (clickListener != null) {
                holder.layout1.setOnClickListener(clickListener);
                holder.layout2.setOnClickListener(clickListener);
                holder.layout3.setOnClickListener(clickListener);
                holder.selectLayout.setOnClickListener(clickListener);
            }
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        FansList item = (FansList) items.get(position);
        ImageLoader.getInstance().displayImage(item.getIcon(), holder.flagView, imageOptions);
        holder.labelView.setText(item.getTitle());
        // The select area is tagged with the whole FansList so the listener can tell which row was
        // chosen, while bindRow tags each avatar slot with one Fans.
        holder.selectLayout.setTag(item);
        bindRow(holder, item);
        return convertView;
    }

    /**
     * Shows as many slots as there are fans, up to three. Hidden slots use INVISIBLE, not GONE, so
     * the visible ones keep their width and position. A count above three fills the three slots
     * with the first three fans, and an empty list shows no slot.
     */
    private void bindRow(FansViewHolder holder, FansList list) {
        ArrayList<Fans> fList = list.getFans();
        int size = fList.size();
        // Every branch sets all three visibilities because a recycled row may still show the slots
        // of a row with a different fans count.
        if (size >= 3) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout3.setVisibility(View.VISIBLE);
            Fans fans1 = fList.get(0);
            Fans fans2 = fList.get(1);
            Fans fans3 = fList.get(2);
            ImageLoader.getInstance().displayImage(fans1.getPic(), holder.avatar1, imageOptions);
            ImageLoader.getInstance().displayImage(fans2.getPic(), holder.avatar2, imageOptions);
            ImageLoader.getInstance().displayImage(fans3.getPic(), holder.avatar3, imageOptions);
            holder.layout1.setTag(fans1);
            holder.layout2.setTag(fans2);
            holder.layout3.setTag(fans3);
        } else if (size == 2) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout3.setVisibility(View.INVISIBLE);
            Fans fans1 = fList.get(0);
            Fans fans2 = fList.get(1);
            ImageLoader.getInstance().displayImage(fans1.getPic(), holder.avatar1, imageOptions);
            ImageLoader.getInstance().displayImage(fans2.getPic(), holder.avatar2, imageOptions);
            holder.layout1.setTag(fans1);
            holder.layout2.setTag(fans2);
        } else {
            // One expression covers both remaining cases: size 1 shows slot one, and size 0 hides
            // it like the other two.
            holder.layout1.setVisibility(size == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.layout2.setVisibility(View.INVISIBLE);
            holder.layout3.setVisibility(View.INVISIBLE);
            // With no fans there is nothing to load or tag, and returning here also avoids
            // fList.get(0), which would throw on an empty list.
            if (size == 0) {
                return;
            }
            Fans fans1 = fList.get(0);
            ImageLoader.getInstance().displayImage(fans1.getPic(), holder.avatar1, imageOptions);
            holder.layout1.setTag(fans1);
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class FansViewHolder {
        LinearLayout layout1;
        LinearLayout layout2;
        LinearLayout layout3;
        ImageView avatar1;
        ImageView avatar2;
        ImageView avatar3;
        TextView labelView;
        ImageView flagView;
        FrameLayout selectLayout;
    }

}

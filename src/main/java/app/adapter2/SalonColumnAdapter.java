/*
 * Lays out salon columns as two cards per row. Each element of columns is itself a list: its first
 * SalonColumn fills the main card and an optional second one fills the second card. Both cards'
 * images get one fixed pixel height computed in the constructor. The shared click listener
 * identifies the tapped card by the column id stored in that card's tag.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.SalonColumn;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.ArrayList;

public class SalonColumnAdapter extends BaseAdapter {
	/**
	 * Each element is an ArrayList of SalonColumn with at least one entry, since getView reads
	 * index 0 without a check.
	 */
	private ArrayList columns;

	private OnClickListener clickListener;
	
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	
	private int imageHeight;

	public SalonColumnAdapter(Context context, ArrayList columns, OnClickListener clickListener) {
		// 167 dp is converted to pixels once here; on a density-2.0 screen that is about 334 px,
		// applied to both images of every row.
		imageHeight = DensityUtil.dip2px(context, 167.0f);
		this.clickListener = clickListener;
		this.columns = columns;
		imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
	}

	@Override
	public int getCount() {
		return columns != null ? columns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the inner list for the row, not a single SalonColumn.
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalonHolder holder = null;
		
		if (convertView == null) {
			holder = new SalonHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_salon, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.loContainer);
			holder.container.setOnClickListener(clickListener);
			holder.flag = (ImageView) convertView.findViewById(R.id.ivFlag);
			// The height is written into the existing layout params before the first layout pass,
			// so both images share the same fixed height.
			holder.flag.getLayoutParams().height = imageHeight;
			holder.label = (TextView) convertView.findViewById(R.id.tvLbl);
			holder.comment = (TextView)convertView.findViewById(R.id.tvComment);
			holder.content = (LinearLayout) convertView.findViewById(R.id.loContent);
			holder.content.setOnClickListener(clickListener);
			holder.image2 = (ImageView)convertView.findViewById(R.id.ivAdd);
			holder.image2.getLayoutParams().height = imageHeight;
			holder.title2 = (TextView)convertView.findViewById(R.id.tvCode);
			holder.comment2 = (TextView)convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		} else {
			holder = (SalonHolder) convertView.getTag();
		}
		
		ArrayList column = (ArrayList) columns.get(position);
		SalonColumn top = (SalonColumn) column.get(0);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(top.getImageUrl(), holder.flag, imageOptions);
		holder.label.setText(top.getTitle());
		holder.comment.setText(top.getComment());
		// Tags carry column ids, so the shared listener can tell which card was tapped by reading
		// the clicked view's tag.
		holder.container.setTag(top.getId());
		// With one column the second card is made INVISIBLE rather than GONE, so it keeps its
		// space and the first card's position does not change.
		if(column.size() == 1){
			holder.content.setVisibility(View.INVISIBLE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			SalonColumn sub = (SalonColumn)column.get(1);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sub.getImageUrl(), holder.image2, imageOptions);
			holder.title2.setText(sub.getTitle());
			holder.comment2.setText(sub.getComment());
			holder.content.setTag(sub.getId());
		}

		return convertView;
	}
	
	static class SalonHolder{
		ImageView flag;
		ImageView image2;
		TextView label;
		TextView title2;
		TextView comment2;
		TextView comment;
		LinearLayout container;
		LinearLayout content;
	}
}

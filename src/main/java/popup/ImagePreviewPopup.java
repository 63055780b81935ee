/*
 * A full-screen popup that shows one image from a URL at screen width, closed by a tap on the
 * image or on the area around it. The constructor inflates the layout, finds the image view and
 * attaches this popup as click listener, then starts the load, which needs the view to exist.
 * Loading goes through the shared image loader with ImageManager's plain options, so the plain
 * placeholder shows while loading and on failure.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.util.DensityUtil;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.Constants;

import image.ImageManager;

public class ImagePreviewPopup extends PopupWindow implements View.OnClickListener{
	private View contentView;
	private ImageView imageView;
	private Context context;
	private String imageUrl;
	public ImagePreviewPopup(Context context,String imageUrl) {
		super(context);
		this.context=context;
		this.imageUrl=imageUrl;
		initWindow();
		findViews();
		bindListeners();
		loadImage();
		}
	
	private void initWindow(){
		contentView=LayoutInflater.from(context).inflate(R.layout.pw_image, null);
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.image_anim_style);
		setOutsideTouchable(true);
		setContentView(contentView);
		}
	private void findViews(){
		imageView=(ImageView)contentView.findViewById(R.id.ivFlag);
		}
	private void bindListeners(){
		contentView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		}
	private void loadImage() {
		// The height is capped at five times the width. Example: a width of 1080 allows a height
		// of up to 5400.
		int width=DensityUtil.getScreenWidth(context);
		LayoutParams params=imageView.getLayoutParams();
		// Changes the inflated view's existing layout params in place, so the view must already
		// have params.
		params.width=width;
		imageView.setMaxWidth(width);
		imageView.setMaxHeight(width*5);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl,imageView, ImageManager.getInstance(Constants.FOLDER_IMAGE).getPlainLoadingOptions());
	}
	@Override
	public void onClick(View v) {
		// A tap on the image or on the background closes the preview.
		dismiss();
		}
	}

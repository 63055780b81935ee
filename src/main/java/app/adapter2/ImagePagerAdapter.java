/*
 * Pages through a list of images in a ViewPager, one full-size ImageView per page. Each list entry
 * is a JSON string whose file_name field is handed to the image loader. Pages are built in
 * instantiateItem and torn down in destroyItem; the page key is the ImageView itself, which is why
 * isViewFromObject compares identity.
 */
package app.adapter2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.utils.Constants;

import image.ImageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList images;

    public ImagePagerAdapter(ArrayList items, Context context) {
        this.images = items;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Pages are rebuilt on notifyDataSetChanged, so a removed image leaves the pager
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Clears the page's bitmap before detaching it, so the destroyed page no longer references the
     * decoded image.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ImageView) object).setImageBitmap(null);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        try {
            // each entry is a JSON string holding the image file name
            JSONObject json = new JSONObject((String) images.get(position));
            // A missing file_name key yields an empty string instead of an exception.
            String filename = json.optString("file_name", "");
            imageView.setTag(filename);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(filename, imageView,
                    ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
            container.addView(imageView, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the entry is not valid JSON, the view is returned without being added to the
        // container.
        return imageView;
    }
}

/*
 * Shows selectable salon themes as tiles, drawing the selected one with a teal background and
 * white text and the rest grey with dark text. The selection lives in each SalonTheme's selected
 * flag: getView reapplies the matching style on every bind and records the selected row's view and
 * theme, and selectTheme uses that record to restyle the old choice before marking the new one, so
 * the switch happens without rebinding the list.
 */
package app.adapter2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.SalonTheme;
import cn.elvevan.moviedate.utils.Constants;

import image.ImageManager;

import java.util.List;

public class SalonThemeAdapter extends BaseEntryAdapter {
    /**
     * With selectedView, the theme currently drawn as selected; both stay null until a selected
     * row is bound or selectTheme runs.
     */
    private SalonTheme selectedTheme;
    private View selectedView;
    private DisplayImageOptions imageOptions;

    public SalonThemeAdapter(List items) {
        super(items);
        imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE)
                .getLoadingOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalonThemeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_select_salon, null);
            holder = new SalonThemeHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.loContainer);
            holder.flagView = (ImageView) convertView.findViewById(R.id.ivFlag);
            holder.labelView = (TextView) convertView.findViewById(R.id.tvLbl);
            convertView.setTag(holder);
        } else {
            holder = (SalonThemeHolder) convertView.getTag();
        }
        SalonTheme theme = (SalonTheme) items.get(position);
        holder.labelView.setText(theme.getHexTitle());
        ImageLoader.getInstance().displayImage(theme.getIcon(),
                holder.flagView, imageOptions);

        if (theme.isSelected()) {
            selectedView = convertView;
            selectedTheme = theme;
            applySelectedStyle(theme, holder.container);
        } else {
            applyNormalStyle(theme, holder.container);
        }
        return convertView;
    }

    private void applySelectedStyle(SalonTheme theme,
                                    View convertView) {
        // The passed view must contain the tvLbl label, since its text colour is changed here.
        TextView labelView = (TextView) convertView.findViewById(R.id.tvLbl);
        convertView.setBackgroundColor(Color.parseColor("#58C5C5"));
        labelView.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void applyNormalStyle(SalonTheme theme,
                                  View convertView) {
        TextView labelView = (TextView) convertView.findViewById(R.id.tvLbl);
        convertView.setBackgroundColor(Color.parseColor("#E6E6E6"));
        labelView.setTextColor(Color.parseColor("#444444"));
    }

    public void selectTheme(SalonTheme theme, View view) {
        // The old tile is reset only if one was recorded; on a first call nothing is restyled and
        // only the new theme is marked.
        if (selectedView != null) {
            applyNormalStyle(selectedTheme, selectedView);
            selectedTheme.setSelected(false);
        }
        theme.setSelected(true);
        selectedTheme = theme;
        // The new tile is found by loContainer inside the given view, so the caller must pass a
        // row view from this adapter's layout.
        selectedView = view.findViewById(R.id.loContainer);
        applySelectedStyle(theme, selectedView);
    }

    static class SalonThemeHolder {
        LinearLayout container;
        ImageView flagView;
        TextView labelView;
    }
}

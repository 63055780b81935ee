/*
 * Shows a city picker list with three row kinds chosen by position: row 0 shows the located city,
 * row 1 is a fixed grid of hot cities, and every later row is a city name with an optional letter
 * header. getItemViewType and getViewTypeCount together make the list recycle each kind only into
 * rows of the same kind. For ordinary rows the sectionIndexer given at construction decides
 * whether a letter header is shown, and the hot-city grid sends its clicks to the listener given
 * at construction.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import adapter.CityViewHolder;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.City;

import java.util.List;

/**
 * 城市列表
 */
public class CityAdapter extends BaseEntryAdapter {
    /**
     * Supplies the key that each ordinary row's city letter is compared with to decide whether a
     * header appears.
     */
    private CityViewHolder.SectionIndexer sectionIndexer;
    private View.OnClickListener hotCityClickListener;

    public CityAdapter(List items, CityViewHolder.SectionIndexer sectionIndexer,
                       View.OnClickListener hotCityClickListener) {
        super(items);
        this.sectionIndexer = sectionIndexer;
        this.hotCityClickListener = hotCityClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return (0, 1 and 2), or the list could
        // hand a recycled view of one layout to a row of another.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 each get their own type; any later position, for example 5, gets type
        // 2, the ordinary city row.
        if (position < 2) {
            return position;
        }
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the switch for every type, so the list must hold a City even at
        // positions 0 and 1.
        City city = (City) items.get(position);

        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    // The located city's text comes from the first item's getLetter and is written
                    // only when this row is first inflated.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_city_location, null);
                    TextView locationView = (TextView) convertView.findViewById(R.id.tvLocation);
                    /**定位城市*/
                    locationView.setText(city.getLetter());
                }
                break;
            case 1:
                if (convertView == null) {
                    // All eleven hot-city buttons share one listener, which receives the clicked
                    // TextView and so can tell the buttons apart by view id.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.inflate_hot_city, null);
                    ((TextView) convertView.findViewById(R.id.tvGz))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvBj))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvSh))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvSz))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvWh))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvNj))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvTj))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvXa))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvHz))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvCd))
                            .setOnClickListener(hotCityClickListener);
                    ((TextView) convertView.findViewById(R.id.tvCq))
                            .setOnClickListener(hotCityClickListener);
                }
                break;
            default:
                CityHolder holder;
                if (convertView == null) {
                    holder = new CityHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_citylist, null);
                    holder.keyView = (TextView) convertView.findViewById(R.id.tvKey);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                    convertView.setTag(holder);
                } else {
                    holder = (CityHolder) convertView.getTag();
                }
                bindCityItem(holder, city, position);
                break;
        }
        return convertView;
    }

    private void bindCityItem(CityHolder holder, City city, int position) {
        holder.nameView.setText(city.getName());
        String currentLetter = String.valueOf(city.getLetter());
        // A header shows when the indexer's key for this position differs from the city's letter;
        // for example letter "B" against key "A" shows "B", while "B" against "B" hides the header
        // with GONE so it takes no space.
        String prevLetter = (position != 0) ? sectionIndexer.getSectionKey(position) : "";
        if (!prevLetter.equals(currentLetter)) {
            holder.keyView.setText(currentLetter);
            holder.keyView.setVisibility(View.VISIBLE);
        } else {
            holder.keyView.setVisibility(View.GONE);
        }
    }

    static class CityHolder {
        TextView keyView;
        TextView nameView;
    }

}

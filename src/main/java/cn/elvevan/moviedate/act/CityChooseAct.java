/*
 * Lets the user pick a city and returns its code as the int KEY_DATAS result, then finishes with a
 * bottom exit animation. Cities are loaded from a "citylist" resource and sorted by letter. Two
 * rows are then pushed in front: a placeholder, and before it a row whose letter field holds the
 * current city's name. sectionIndex maps keys to list positions and is bound to the letter index
 * bar. Row clicks at position 2 or later return that city, while onClick returns the city id
 * stored in the clicked view's tag.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter2.CityAdapter;
import app.sort.ListSorter;

import adapter.CityViewHolder;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.City;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.vellanor.LetterIndexView;

import java.util.HashMap;
import java.util.LinkedList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * Desc : 城市选择
 */
public class CityChooseAct extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HeaderBar.HeaderBarListener, CityViewHolder.SectionIndexer {

    /**
     * Index 0 is the current-city row and index 1 the placeholder; the sorted City entries start
     * at index 2.
     */
    private LinkedList cities = new LinkedList();
    private HashMap sectionIndex = new HashMap();

    private CityAdapter adapter;
    private ListView listView;
    private LetterIndexView letterView;
    private HeaderBar headerBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_citychoose);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        listView = (ListView) findViewById(R.id.listView);
        letterView = (LetterIndexView) findViewById(R.id.letterView);

        // Swipe-back is limited to the left edge.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    protected void initData() {
        loadCities();

        adapter = new CityAdapter(cities, this, this);
        listView.setAdapter(adapter);

        letterView.bindList(listView, sectionIndex);
    }

    private void loadCities() {
        // Sorting must happen before the two front rows are inserted, so that the loop below finds
        // each letter's first city at its final position.
        cities.addAll(City.loadCities(this, "citylist"));
        // 排序
        new ListSorter().sort(cities, "getLetter", "null");

        sectionIndex.put("定位", 0);
        sectionIndex.put("热门", 1);
        sectionIndex.put("城市", 2);
        // This empty City ends up at index 1 once the current-city row is pushed in front of it.
        cities.addFirst(new City());
        // 定位城市
        City localCity = new City();
        // At this point cities holds the loaded cities plus the placeholder; the current city's
        // name is stored in the letter field so the first row displays it.
        localCity.setLetter(getCurrentCityName());
        cities.addFirst(localCity);
        // Starts at 2 to skip the two front rows and keeps only the first index of each letter.
        // For example, [current, placeholder, A, A, B] gives A→2 and B→4.
        for (int i = 2; i < cities.size(); i++) {
            City city = (City) cities.get(i);
            if (!sectionIndex.containsKey(String.valueOf(city.getLetter()))) {
                sectionIndex.put(String.valueOf(city.getLetter()), i);
            }
        }
    }

    /**
     * Returns the name of the first city whose code equals the user's city code, or "未选择" when
     * none matches.
     */
    private String getCurrentCityName() {
        int currentCode = User.getInstance().getCityCode();
        int size = cities.size();
        for(int i = 0; i < size; i++) {
            City city = (City) cities.get(i);
            if(currentCode == city.getCityCode()) {
                return city.getName();
            }
        }
        return "未选择";
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
        headerBar.setHeaderBarListener(this);
    }

    @Override
    public String getSectionKey(int position) {
        // Reads the element one before position, so a caller must pass positions of 1 or more.
        return String.valueOf(((City) this.cities.get(position - 1)).getLetter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are the current-city and placeholder rows, so row clicks there return
        // nothing.
        if (position >= 2) {
            City city = (City) this.cities.get(position);

            Intent intent = new Intent();
            intent.putExtra("KEY_DATAS", city.getCityCode());
            this.setResult(RESULT_OK, intent);
            finish();
            ActivityAnimator.finishBottom(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be a numeric String; otherwise parseInt throws.
        int cityId = Integer.parseInt((String) v.getTag());
        Intent intent = new Intent();
        intent.putExtra("KEY_DATAS", cityId);
        setResult(RESULT_OK, intent);
        finish();
        ActivityAnimator.finishBottom(this);
    }

    @Override
    public void onBackClick() {
        finish();
        // Back finishes without setting a result, so the caller receives RESULT_CANCELED, and the
        // screen exits to the right rather than to the bottom.
        ActivityAnimator.finishRight(this);
    }

    @Override
    public void onRightClick() {

    }
}

/*
 * Builds the form for publishing a movie date. initData starts three authenticated requests, for
 * hot films, extra labels and local cinemas, each tagged with a key. onResponse uses that key to
 * route each result into the film grid, the label buttons or the cinema picker lists. Tapping a
 * field opens an options picker that is built on first use; its listener stores the chosen sex,
 * cost, time or cinema in fields that hold -1 while unset. The header's right button checks all
 * choices and posts them; a successful submit ends the screen, and back asks for confirmation
 * through a TipDialog first.
 */
package cn.elvevan.moviedate.act;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter2.FilmSelectAdapter;
import api.ApiClient;
import analytics.Analytics;
import app.util.CharUtil;
import app.util.DateUtil;
import app.util.DensityUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Label;
import cn.elvevan.moviedate.model.Movie;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.TipDialog;

import com.loopj.android.http.RequestParams;
import com.pickerview.OptionsPickerView;
import com.simpleview.text.EditTextWithDel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishAppointmentAct extends BaseSwipeBackAct implements View.OnClickListener,
        AdapterView.OnItemClickListener, HeaderBar.HeaderBarListener, TipDialog.TipDialogListener {

    private HeaderBar headerBar;
    private TextView timeText, costText, placeText, targetText;
    private GridView filmGrid;  // 影片选择
    private FlowLayout contentLayout; // label的显示区域
    private EditTextWithDel contentInput;

    // picker
    private OptionsPickerView timePicker, costPicker, sexPicker, placePicker, currentPicker;
    /**
     * Picker entries, filled from string-array resources when their picker is first built.
     */
    private ArrayList<String> sexOptions;
    private ArrayList<String> costOptions;

    /**
     * Three levels for the time picker: day, then hours, then minutes, each nested one level
     * deeper.
     */
    private ArrayList<String> dateOptions;
    private ArrayList<ArrayList<String>> hourOptions;
    private ArrayList<ArrayList<ArrayList<String>>> minuteOptions;

    /**
     * Group titles for the cinema picker; index i matches cinemaOptions and cinemaLabels at index
     * i.
     */
    private ArrayList<String> cinemaNames;
    private ArrayList<ArrayList<String>> cinemaOptions;
    private ArrayList<Movie> movies;

    private TipDialog tipDialog;

    View loadingView;
    View errorView;
    View loNetLoadedView;

    /**
     * Used as case labels in PickerSelectListener, so they must stay final with constant values.
     */
    private final int timePickerCode = -1;
    private final int sexPickerCode = -2;
    private final int cinemaPickerCode = -3;
    private final int costPickerCode = -4;

    /**
     * Passed with each request as its mark; onResponse and onRequestError compare against these to
     * tell the results apart.
     */
    private final String filmsKey = "films";
    private final String extraKey = "extra";
    private final String submitKey = "submit";
    private final String cinemasKey = "cinemas";

    /**
     * Each of these stays -1 until chosen; validateInput treats -1 as "not chosen yet".
     */
    private int sexCode = -1;
    private int costCode = -1;
    private long dateTime = -1;
    private long cinemaId = -1;

    /**
     * Longest cinema name shown in the picker before abbreviate cuts it.
     */
    private int titleMaxLength = 7;  // 影院名
    /**
     * Position in movies of the currently checked film, or -1 before any tap.
     */
    private int selectedMovieIndex = -1;

    private FilmSelectAdapter movieAdapter;
    int requestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_publishappointment);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        filmGrid = (GridView) findViewById(R.id.gridview);
        targetText = (TextView) findViewById(R.id.tvTarget);
        timeText = (TextView) findViewById(R.id.tvTime);
        costText = (TextView) findViewById(R.id.tvCost);
        contentInput = (EditTextWithDel) findViewById(R.id.etContent);
        placeText = (TextView) findViewById(R.id.tvPlace);
        contentLayout = (FlowLayout) findViewById(R.id.loContent);

        loadingView = findViewById(R.id.loNetLoading);
        errorView = findViewById(R.id.loNetError);
        loNetLoadedView = findViewById(R.id.loNetLoaded);
    }

    @Override
    protected void initListeners() {
        this.headerBar.setHeaderBarListener(this);
        this.targetText.setOnClickListener(this);
        this.timeText.setOnClickListener(this);
        this.costText.setOnClickListener(this);
        this.placeText.setOnClickListener(this);
        this.filmGrid.setOnItemClickListener(this);
        this.errorView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Analytics.onEvent(this, "date_pub_ready");

        // 动画
        ImageView loadingImage = (ImageView) findViewById(R.id.loading);
        // The loading animation runs only if the layout has this image; its background must be an
        // AnimationDrawable.
        if (loadingImage != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
            animationDrawable.start();
        }

        requestCount = 0;
        // New lists on every call, so a reload after an error starts empty instead of adding to
        // old results.
        movies = new ArrayList<Movie>();
        extraLabels = new ArrayList<Label>();
        // All three requests use response mode 0; only the submit request uses -2.
        requestData(filmsKey, "http://api.service.example:8028/film/list-hot-film", "GET", null, 0);
        requestData(extraKey, "http://api.service.example:8028/dating/list-dating-append", "GET", null, 0);
        requestData(cinemasKey, "http://api.service.example:8028/region/cinema",
                "GET", new RequestParams("code", User.getInstance().getCityCode()), 0);
    }

    /**
     * Every request carries the user's id and token, and the key, so replies come back tagged with
     * it.
     */
    private void requestData(String key, String url, String method, RequestParams params, int respMode) {
        ApiClient.getInstance().requestWithAuth(url,
                User.getInstance().getUserId(), User.getInstance().getToken(), params,
                method, new PublishAppointmentResponseHandler(this, this, key, respMode));
    }

    /**
     * Synchronized so that responses handled on this instance don't interleave while they fill the
     * shared lists.
     */
    public synchronized void onResponse(String mark, NoticeInfo notice) {
        if (TextUtils.equals(mark, filmsKey)) { // movie
            // The grid is built only on the first film response; once an adapter exists, a later
            // response only refreshes it and its summary is not parsed.
            if (this.movieAdapter == null) {
                try {
                    JSONArray array = new JSONArray(notice.getSummary());
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        Movie movie = new Movie();
                        movie.fromJson(array.getString(i));
                        this.movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setupMovieGrid();
            } else {
                this.movieAdapter.notifyDataSetChanged();
            }
        } else if (TextUtils.equals(mark, extraKey)) {  // label
            try {
                JSONArray array = new JSONArray(notice.getSummary());
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    Label label = new Label();
                    label.parseJsonWithKey(array.getString(i), "content");
                    extraLabels.add(label);
                }
                // Buttons are added only after every label parses; a parse error leaves the layout
                // without label buttons.
                addLabelViews(extraLabels);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(TextUtils.equals(mark, submitKey)) {
            setResult(RESULT_OK);
            finish();
        } else if(TextUtils.equals(mark, cinemasKey)) {
            try {
                // The three cinema lists are created only when cinemaOptions is null; the reload
                // in onClick sets it to null so they are rebuilt.
                if(this.cinemaOptions == null) {
                    this.cinemaNames = new ArrayList<String>();
                    this.cinemaOptions = new ArrayList<ArrayList<String>>();
                    this.cinemaLabels = new ArrayList<ArrayList<Label>>();
                }

                JSONObject jObject = new JSONObject(notice.getSummary());

                // 热门
                JSONArray hotArray = jObject.getJSONArray("hot");
                // The hot group is added only when non-empty; when present it is group 0 of the
                // picker, ahead of the districts.
                if(hotArray.length()>0) {
                    cinemaNames.add("热门影院");
                    ArrayList<String> hotNames = new ArrayList<String>();
                    ArrayList<Label> hotLabels = new ArrayList<Label>();
                    int size = hotArray.length();
                    for(int h=0; h<size; h++) {
                        final Label label = new Label();
                        label.parseJsonWithKey(hotArray.getString(h), "cinema_name");
                        hotNames.add(abbreviate(label.getName()));
                        hotLabels.add(label);
                    }
                    cinemaOptions.add(hotNames);
                    cinemaLabels.add(hotLabels);
                }

                // 各区影院
                JSONArray cinemaNameArray = jObject.getJSONArray("district");
                int cinemasSize = cinemaNameArray.length();
                for(int i=0; i<cinemasSize; i++) {
                    JSONObject districtObject = cinemaNameArray.getJSONObject(i);
                    JSONArray itemArray = districtObject.getJSONArray("cinemas");
                    // A district without a name is listed under an empty title.
                    cinemaNames.add(districtObject.optString("name", ""));

                    int itemSize = itemArray.length();
                    ArrayList<String> names = new ArrayList<String>();
                    ArrayList<Label> labels = new ArrayList<Label>();
                    for(int n=0; n<itemSize; n++) {
                        final Label label = new Label();
                        label.parseJsonWithKey(itemArray.getString(n),"cinema_name");
                        // The picker shows the shortened name, while the full Label is kept at the
                        // same index for use when a cinema is chosen.
                        names.add(abbreviate(label.getName()));
                        labels.add(label);
                    }
                    cinemaOptions.add(names);
                    cinemaLabels.add(labels);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With titleMaxLength 7, a 10-character name becomes its first 7 characters plus "...", and a
     * name of 7 or fewer characters is returned as is.
     */
    private String abbreviate(String src) {
        StringBuilder stringBuilderDot = new StringBuilder();
        if (src.length() > titleMaxLength) {
            stringBuilderDot.append(src.substring(0, titleMaxLength));
            stringBuilderDot.append("...");
        } else
            stringBuilderDot.append(src);
        return stringBuilderDot.toString();
    }

    /**
     * Configure movies grid layout
     */
    private void setupMovieGrid() {
        // Calculated in PX
        int cellWidth = DensityUtil.dip2px(getApplicationContext(),97.5f);
        int itemWidth = DensityUtil.dip2px(getApplicationContext(), 85f);
        // One column per film, so every film sits in a single row.
        int columnSize =  movies.size();

        // Grid width is the cell width times the film count, e.g. 4 films give 4 × 97.5dp = 390dp;
        // each cell is the 85dp column plus the 12.5dp spacing.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
                (cellWidth * columnSize, LinearLayout.LayoutParams.MATCH_PARENT);

        filmGrid.setLayoutParams(layoutParam);
        filmGrid.setColumnWidth(itemWidth);
        filmGrid.setHorizontalSpacing(DensityUtil.dip2px(getApplicationContext(), 12.5f));
         // make compact
        filmGrid.setStretchMode(GridView.NO_STRETCH);
        filmGrid.setNumColumns(columnSize);

        movieAdapter = new FilmSelectAdapter(movies);
        filmGrid.setAdapter(movieAdapter);
    }

    private void addLabelViews(ArrayList<Label> labels) {
        // A null list adds nothing.
        if (labels == null) return;

        int size = labels.size();
        for (int i = 0; i < size; i++) {
            View label = createLabelButton(labels.get(i));
            contentLayout.addView(label);
        }
    }

    private ArrayList<Label> extraLabels;
    /**
     * Groups of cinema Labels, parallel to cinemaOptions, used to map picker indices back to a
     * cinema id.
     */
    private ArrayList<ArrayList<Label>> cinemaLabels;

    // create label
    private View createLabelButton(Label label) {
        Button button = new Button(this);
        button.setText(label.getName());
        button.setTextSize(12);
        // The Label rides on the tag so markSelected and markUnselected can update it when the
        // button is tapped.
        button.setTag(label);
        setUnselectedStyle(button);

        // Each label button is 91dp by 32dp with a 15dp gap on its right.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams
                (DensityUtil.dip2px(this, 91),
                        DensityUtil.dip2px(this, 32));
        params.setMargins(0, 0, DensityUtil.dip2px(this, 15), 0);
        button.setLayoutParams(params);
        // Label buttons have no id among the cases, so their clicks reach the default branch of
        // onClick.
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loNetError:
                errorView.setVisibility(View.GONE);
                loNetLoadedView.setVisibility(View.VISIBLE);
                // the reload builds the film grid, the labels and the cinemas on its new lists
                movieAdapter = null;
                contentLayout.removeAllViews();
                // Nulling cinemaOptions lets the next cinema response build fresh cinema lists.
                cinemaOptions = null;
                initData();
                break;
            case R.id.tvTarget:
                // Each picker is built on first tap and reused; currentPicker records the open one
                // so onBackPressed can check it.
                if (sexPicker == null) {
                    sexPicker = new OptionsPickerView(this);
                    sexOptions = new ArrayList<String>();
                    Collections.addAll(sexOptions, getResources().getStringArray(R.array.sex));
                    sexPicker.setPicker(sexOptions);
                    sexPicker.setOnoptionsSelectListener(new PickerSelectListener(sexPickerCode));
                }
                currentPicker = sexPicker;
                sexPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvCost:
                if (costPicker == null) {
                    costPicker = new OptionsPickerView(this);
                    costOptions = new ArrayList<String>();
                    Collections.addAll(costOptions, getResources().getStringArray(R.array.cost));
                    costPicker.setPicker(costOptions);
                    costPicker.setOnoptionsSelectListener(new PickerSelectListener(costPickerCode));
                }
                currentPicker = costPicker;
                costPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvTime:
                if (timePicker == null) {
                    timePicker = new OptionsPickerView(this);

                    minuteOptions = new ArrayList<ArrayList<ArrayList<String>>>();
                    hourOptions = new ArrayList<ArrayList<String>>();
                    dateOptions = new ArrayList<String>();
                    dateOptions.add("今天");
                    dateOptions.add("明天");
                    initTimeOptions();  // 填充

                    timePicker.setPicker(dateOptions, hourOptions, minuteOptions, false);
                    timePicker.setOnoptionsSelectListener(new PickerSelectListener(timePickerCode));
                }
                currentPicker = timePicker;
                timePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tvPlace:
                // Stops here while cinemas are not yet loaded, or when the city returned none.
                if (cinemaOptions == null || cinemaOptions.size() <= 0) {
                    showShortToast(headerBar.getHeaderView(), "所在城市，暂无影院", Gravity.NO_GRAVITY);
                    break;
                }

                // The picker is given the cinema lists as they stand when it is first built.
                if (placePicker == null) {
                    placePicker = new OptionsPickerView(this);
                    placePicker.setPicker(cinemaNames, cinemaOptions, true);
                    placePicker.setOnoptionsSelectListener(new PickerSelectListener(cinemaPickerCode));
                }
                currentPicker = placePicker;
                placePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            default:
                // The style and the Label flag follow the old selected state, and only then is the
                // view's state flipped, so each tap toggles the label.
                if (view.isSelected()) {
                    setUnselectedStyle(((Button) view));
                    markUnselected(view);
                } else {
                    setSelectedStyle(((Button) view));
                    markSelected(view);
                }
                view.setSelected(!view.isSelected());
                break;
        }
    }

    /**
     * The day list becomes 7 entries: today, tomorrow, then 2 to 6 days ahead, so an entry's index
     * is its offset in days from today.
     */
    private void initTimeOptions() {
        for (int day = 2; day < 7; day++) {
            Calendar instance = Calendar.getInstance();
            instance.add(Calendar.DATE,  day);
            dateOptions.add(DateUtil.formatDate(instance.getTimeInMillis()));
        }

        ArrayList<String> hours = new ArrayList<String>();
        // One shared list of 24 hours, 0 to 23; onOptionsSelect always reads index 0 of
        // hourOptions and minuteOptions.
        for (int h = 0; h <= 23; h++) {
            hours.add(h + "时");
        }
        hourOptions.add(hours);

        ArrayList<String> minsTmp = new ArrayList<String>();
        minsTmp.add("00分");
        // Minutes step by 5: "00", 5, 10 … 55, giving 12 entries.
        for (int min = 5; min < 60; min += 5) {
            minsTmp.add(min + "分");
        }
        ArrayList<ArrayList<String>> mins = new ArrayList<ArrayList<String>>();
        mins.add(minsTmp);
        minuteOptions.add(mins);
    }

    /**
     * 未选中样式
     */
    protected void setUnselectedStyle(TextView v) {
        v.setTextColor(Color.parseColor("#999999"));
        v.setBackgroundResource(R.drawable.label_border);
    }

    /**
     * 选中样式
     */
    protected void setSelectedStyle(TextView v) {
        v.setTextColor(Color.parseColor("#ffffff"));
        v.setBackgroundColor(Color.parseColor("#a1d36e"));
    }

    /**
     * Each picker gets its own instance, and its code picks which fields a selection updates.
     */
    private class PickerSelectListener implements OptionsPickerView.OnOptionsSelectListener {

        int pickerCode;

        public PickerSelectListener(int code) {
            this.pickerCode = code;
        }

        @Override
        public void onOptionsSelect(int option1, int option2, int option3) {
            switch (pickerCode) {
                case timePickerCode:
                    String date = dateOptions.get(option1);
                    String hour = hourOptions.get(0).get(option2);
                    // Drops the trailing unit character, e.g. "9时" becomes "9" and "05分" becomes
                    // "05".
                    hour = hour.substring(0,hour.length()-1);
                    String min = minuteOptions.get(0).get(0).get(option3);
                    min = min.substring(0,min.length()-1);

                    StringBuilder builder = new StringBuilder();
                    builder.append(date);
                    builder.append(" ");
                    builder.append(hour);
                    builder.append(":");
                    builder.append(min);

                    // The option index doubles as a day offset, e.g. option1 = 2 adds 172,800,000
                    // ms; at most 6 days, so the int product stays in range.
                    String day = DateUtil.format(System.currentTimeMillis()+
                    		(option1)*24*60*60*1000, "yyyy-MM-dd");

                    StringBuilder dtStringBuilder = new StringBuilder();
                    dtStringBuilder.append(day);
                    dtStringBuilder.append(" ");
                    dtStringBuilder.append(hour);
                    dtStringBuilder.append(":");
                    dtStringBuilder.append(min);

                    // 时间比较
                    dateTime = DateUtil.parseDate(dtStringBuilder.toString(), "yyyy-MM-dd HH:mm").getTime();

                    // A time that is not later than now resets dateTime to -1, so validateInput
                    // still rejects the form.
                    if (dateTime > System.currentTimeMillis()) {
                        timeText.setText(dtStringBuilder.toString());
                    } else {
                        dateTime = -1;
                        showShortToast(headerBar.getHeaderView(), "约会时间不能早于现在", Gravity.NO_GRAVITY);
                    }
                    break;
                case sexPickerCode:
                    targetText.setText(sexOptions.get(option1));
                    // The target is sent as the position of the chosen entry in the sex array.
                    sexCode = option1;
                    break;
                case cinemaPickerCode:
                    // option1 is the group (hot first if any) and option2 the cinema in it, read
                    // from the parallel Label lists.
                    placeText.setText(cinemaLabels.get(option1).get(option2).getName());
                    cinemaId = cinemaLabels.get(option1).get(option2).getId();
                    break;
                case costPickerCode:
                    costText.setText(costOptions.get(option1));
                    // Stored one higher than the index, so the first cost option is sent as 1 and
                    // -1 still means unset.
                    costCode = option1+1;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackClick() {
        // Built on first use and reused; confirming it runs onTipDialogSure.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, this);
            tipDialog.setMessage("放弃发起约会");
        }
        tipDialog.show();
    }

    /**
     * 底部退出
     */
    @Override
    protected void finishRight() {
        // Overridden so this screen leaves with the bottom animation.
        ActivityAnimator.finishBottom(this);
    }

    @Override
    public void onRightClick() {  // 检查输入是否合法后提交
        Analytics.onEvent(this, "date_pub_submit");
        // "-1" when no film is checked; validateInput rejects that first.
        String movieId = getSelectedMovieId();
        if (validateInput(movieId)) {
            RequestParams params = new RequestParams();
            params.put("film_id", movieId);
            params.put("cinema_id", String.valueOf(cinemaId));
            params.put("sex", String.valueOf(sexCode));
            // Milliseconds are sent as whole seconds, e.g. 90,000 ms becomes 90.
            params.put("date_time", String.valueOf(dateTime / 1000));
            params.put("cost", String.valueOf(costCode));
            params.put("manifesto", contentInput.getText().toString());
            String extraIds = getSelectedLabels();
            // append_item is sent only when at least one label is selected.
            if (extraIds != null)
                params.put("append_item", extraIds);
            // Marked with submitKey, so success calls setResult and finish in onResponse and an
            // error shows a toast.
            requestData(submitKey, "http://api.service.example:8028/dating/push", "POST", params, -2);
        }
    }

    private boolean validateInput(String movieId) {
        boolean isValid = false;
        // Checks go in order film, time, cinema, target, cost; only the first missing choice is
        // reported.
        if (TextUtils.equals("-1", movieId)) {
            showShortToast(headerBar.getHeaderView(), "请选择想看的电影", Gravity.NO_GRAVITY);
        } else if (dateTime == -1) {
            showShortToast(headerBar.getHeaderView(), "请选择约会时间", Gravity.NO_GRAVITY);
        } else if (cinemaId == -1) {
            showShortToast(headerBar.getHeaderView(), "请选择影院", Gravity.NO_GRAVITY);
        } else if (sexCode == -1) {
            showShortToast(headerBar.getHeaderView(), "请选择约会对象", Gravity.NO_GRAVITY);
        } else if (costCode == -1) {
            showShortToast(headerBar.getHeaderView(), "请选择消费方式", Gravity.NO_GRAVITY);
        } else {
            // 宣言5-20字
            String manifesto = contentInput.getText().toString();
            // An empty manifesto is allowed; a non-empty one must measure 10 to 40 by
            // CharUtil.getByteLength.
            if (!TextUtils.isEmpty(manifesto)) {
                int len = CharUtil.getByteLength(manifesto);
                if (len < 10 || len > 40) {
                    showShortToast(headerBar.getHeaderView(), "宣言需为5-20个字", Gravity.NO_GRAVITY);
                    return isValid;
                }
            }
            isValid = true;
        }
        return isValid;
    }

    /**
     * 获取选中影片ID
     */
    private String getSelectedMovieId() {
        // Returns the id of the first checked film.
        int size = movies.size();
        for (int i = 0; i < size; i++) {
            Movie movie = movies.get(i);
            if (movie.isChecked()) {
                return String.valueOf(movie.getId());
            }
        }
        return "-1";
    }

    /**
     * 获取选中的label
     */
    private String getSelectedLabels() {
        StringBuilder builder = new StringBuilder();
        int size = extraLabels.size();
        for (int i = 0; i < size; i++) {
            Label label = extraLabels.get(i);
            if (label.isSelected()) {
                builder.append(label.getId()).append(",");
            }
        }
        // Without a selected label this gives null; otherwise ids are joined by commas with the
        // trailing comma removed, e.g. 3 and 8 give "3,8".
        if (builder.length() == 0) return null;  // 未选中
        return builder.toString().substring(0, builder.length() - 1);
    }

    /**
     * Errors from the film, label and cinema loads show nothing; only a failed submit shows the
     * error text.
     */
    public void onRequestError(String mark, String error) {
        if(TextUtils.equals(submitKey,mark))
            showShortToast(headerBar.getHeaderView(), error, -1);
    }

    private void markSelected(View view) {
        Label label = (Label) view.getTag();
        if (label != null) {
            label.setSelected(true);
        }
    }

    private void markUnselected(View view) {
        Label label = (Label) view.getTag();
        if (label != null) {
            label.setSelected(false);
        }
    }

    /**
     * 弹窗
     */
    @Override
    public void onBackPressed() {
        // While a picker is showing, back does nothing here instead of opening the confirm dialog.
        if (currentPicker != null && currentPicker.isShowing())
            return;
        onBackClick();
    }

    // 影片选择,单选
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 不重复选中非当前项
        if (selectedMovieIndex == -1) {
            selectedMovieIndex = position;
        } else if (position != selectedMovieIndex) {
            movies.get(selectedMovieIndex).setChecked(false);
            selectedMovieIndex = position;
        }

        // Positions past the end of movies are ignored.
        if (position < movies.size())
            movieAdapter.select(view, movies.get(position));
    }

    /**
     * TipDialog
     */
    @Override
    public void onTipDialogSure() {
        // Runs finish and then the default back handling, ending the screen without asking again.
        finish();
        super.onBackPressed();
    }

    /**
     * Cancelling does nothing, and the form stays as it was.
     */
    @Override
    public void onTipDialogCancel() {
    }
}

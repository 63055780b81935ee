/*
 * Shows another user's movie tastes as four tag clouds: directors, performers, styles and films.
 * initData reads the user id and an optional title from the intent and sends one GET request. The
 * base class's onApiSuccess callback then parses the response summary as JSON and hands each named
 * array to fillLabels, which rebuilds the matching FlowLayout from text labels.
 */
package cn.elvevan.moviedate.act;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DensityUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.loopj.android.http.RequestParams;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHobbiesAct extends BaseNetSwipeBackAct implements HeaderBar.HeaderBarListener {

    private HeaderBar headerBar;

    private FlowLayout directorLayout;
    private FlowLayout actorLayout;
    private FlowLayout styleLayout;
    private FlowLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks the views up with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_userlike);

        initViews();
        initListeners();
        initData();
    }

    @Override protected void initViews() {
        super.initViews();

        headerBar = (HeaderBar) findViewById(R.id.headerbar);

        directorLayout = (FlowLayout) findViewById(R.id.loDirector);
        actorLayout = (FlowLayout) findViewById(R.id.loActor);
        styleLayout = (FlowLayout) findViewById(R.id.loStyle);
        contentLayout = (FlowLayout) findViewById(R.id.loContent);
    }

    @Override protected void initData() {
        super.initData();

        // The id is read as a long, and 0 is used when the "ID" extra is absent.
        long uid = getIntent().getLongExtra("ID", 0L);
        String title = getIntent().getStringExtra("KEY_DATAS");
        if (title != null) headerBar.setTitle(title);

        // The request tag is null, and onApiSuccess parses every successful response without
        // checking the tag.
        request(
                "http://api.service.example:8028/film/list-other-interest-info",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                new RequestParams("uid", uid),
                "GET", null, typeDefault);
    }

    @Override protected void initListeners() {
        super.initListeners();

        headerBar.setHeaderBarListener(this);
    }

    /**
     * Builds one label: a grey 12.5sp text with the label icon at its start, plus right and bottom
     * margins in dp so the FlowLayout spaces the tags when it wraps them.
     */
    private View createLabelView(String label) {
        TextView textView = new TextView(this);
        textView.setText(label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);

        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_label,
                0,
                0,
                0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(this, 10.f));
        textView.setTextColor(Color.parseColor("#858585"));
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtil.dip2px(this, 22.5f), DensityUtil.dip2px(this, 20.f));
        textView.setLayoutParams(params);

        return textView;
    }

    private void fillLabels(ViewGroup container, JSONArray arrays) {
        int length = arrays.length();
        // An empty array returns before clearing, so whatever children the layout already has (for
        // example from the XML) stay on screen.
        if (length == 0) return;

        // Old labels are removed before the new ones are added. If getString fails partway, the
        // labels added before the failure stay.
        container.removeAllViews();
        try {
            for (int i = 0; i < length; i++) {

                container.addView(createLabelView(arrays.getString(i)));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override public void onApiSuccess(String tag, NoticeInfo result) {
        try {
            JSONObject summaryObj = new JSONObject(result.getSummary());

            // getJSONArray throws when a key is missing. The catch then skips every later section,
            // while sections filled before it keep their new labels.
            JSONArray directorsArray = summaryObj.getJSONArray("directors");
            fillLabels(directorLayout, directorsArray);

            JSONArray performerArray = summaryObj.getJSONArray("performers");
            fillLabels(actorLayout, performerArray);

            JSONArray stylesArray = summaryObj.getJSONArray("styles");
            fillLabels(styleLayout, stylesArray);

            JSONArray filmsArray = summaryObj.getJSONArray("films");
            fillLabels(contentLayout, filmsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void onBackClick() {
        finish();
    }

    @Override public void onRightClick() {

    }

    @Override
    public void onBackPressed() {
        // finish runs before super.onBackPressed, so the activity closes even if the base class
        // handles back in its own way.
        finish();
        super.onBackPressed();
    }
}

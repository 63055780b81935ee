/*
 * Lets the user attach up to five short labels to the other party of an appointment, or view
 * labels already given. On start it reads KEY_STATE, ID and KEY_UID from the intent and requests
 * the stored conduct data. The response fills the avatar and either the read-only selected labels
 * (impression state) or the clickable common labels. Labels are added from common tags or typed
 * input, removed by clicking a selected one, and posted comma-joined from the right header button.
 * A successful submit switches the screen to read-only and makes the back button return RESULT_OK.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.CharUtil;
import app.util.DensityUtil;
import app.util.InputValidator;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Label;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import com.loopj.android.http.RequestParams;
import com.simpleview.text.EditTextWithDel;

import image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentEvaluationAct extends BaseNetAct implements
        View.OnClickListener {
    private static final String HTTP_GET_TAG = "GET";
    private RelativeLayout headerLayout;
    private ImageView backView;
    private ImageView rightView;
    private ImageView avatarView;
    private FlowLayout selectedContainer;
    private TextView emptyView;
    private TextView labelView;
    private FlowLayout commonContainer;
    private EditTextWithDel searchEdit;
    private TextView submitView;
    private LinearLayout selectLayout;
    private LinearLayout secondLayout;
    /**
     * User id from KEY_UID, sent as uid when submitting; the initial request sends the current
     * user's id instead.
     */
    private String uid;
    private long datingId;
    private static final String HTTP_SUBMIT_TAG = "SUBMIT";
    /**
     * Labels chosen so far, kept in the same order as the children of selectedContainer; each
     * label's count equals its index.
     */
    private ArrayList selectedLabels;
    private ArrayList commonLabels;
    /**
     * STATE_IMPRESSION shows labels read-only; STATE_EVALUATION also lets a click on a selected
     * label remove it.
     */
    private int state;
    /**
     * Set by a successful submit; decides whether back returns RESULT_OK.
     */
    private boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_appointmentevaluation);
        // initViews reads state and finds the views before initListeners and initData use them.
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Falls back to the editable evaluation state when the extra is missing.
        state = getIntent().getIntExtra("KEY_STATE", Constants.STATE_EVALUATION);
        backView = (ImageView) findViewById(R.id.ivBack);
        rightView = (ImageView) findViewById(R.id.ivRight);
        headerLayout = (RelativeLayout) findViewById(R.id.loHeader);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        selectedContainer = (FlowLayout) findViewById(R.id.loContainer);
        emptyView = (TextView) findViewById(R.id.tvEmpty);
        labelView = (TextView) findViewById(R.id.tvLbl);
        commonContainer = (FlowLayout) findViewById(R.id.loContent);
        searchEdit = (EditTextWithDel) findViewById(R.id.etSearch);
        submitView = (TextView) findViewById(R.id.tvSubmit);
        selectLayout = (LinearLayout) findViewById(R.id.loSelect);
        secondLayout = (LinearLayout) findViewById(R.id.loSecond);
        if (state == Constants.STATE_IMPRESSION) {// has submit before
            labelView.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            findViewById(R.id.driver).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (state != Constants.STATE_IMPRESSION) {
            selectedContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        commonLabels = new ArrayList();
        selectedLabels = new ArrayList();
        // -1 when the ID extra is missing.
        datingId = getIntent().getLongExtra("ID", -1);
        uid = getIntent().getStringExtra("KEY_UID");
        RequestParams params = new RequestParams();
        User user = User.getInstance();
        params.put("uid", user.getUserId());
        params.put("dating_id", datingId);
        request("http://api.example:8028/conduct/show", user.getUserId(), user.getToken(), params,
                "GET", HTTP_GET_TAG, typeDefault);
        int screenWidth = DensityUtil.getScreenWidth(this);
        // Setting the height to the screen width makes the avatar square.
        avatarView.getLayoutParams().height = screenWidth;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        if (submitView != null) {
            submitView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivBack:
            // RESULT_OK tells the opening screen to switch to its impression state; without a
            // submit no result is set.
            if (submitted) {
                setResult(RESULT_OK);
            }
            finish();
            break;
        case R.id.ivRight:
            if (selectedLabels.size() != 0) {
                RequestParams params = new RequestParams();
                User user = User.getInstance();
                params.put("uid", uid);
                params.put("dating_id", datingId);
                // tags holds the label names joined by commas, for example "a,b".
                params.put("tags", joinTags());
                request("http://api.example:8028/conduct/add", user.getUserId(),
                        user.getToken(), params, "POST", HTTP_SUBMIT_TAG,
                        typeReport);
            } else {
                showShortToast(headerLayout, "至少贴1个标签", TYPE_WARNING);
            }
            break;
        case R.id.tvSubmit:
            final String tag = searchEdit.getText().toString();
            // The typed text is cleared only when it was accepted.
            if (checkTagValid(tag)) {
                addTag(tag);
                searchEdit.setText("");
            }
            break;
        default:// label
            // Remaining clicks come from tag views, which carry their Label as the view tag.
            // FrameLayout views are treated as selected tags from createSelectedTagView and
            // removed by their count, but only while the state is still evaluation. Other views,
            // such as the common TextView tags, add their name.
            Label label = (Label) v.getTag();
            if (!(v instanceof FrameLayout)) {
                addTag(label.getName());
            } else {
                if (state == Constants.STATE_EVALUATION) {
                    removeTag(label.getCount());
                }
            }
            break;
        }
    }

    /**
     * Runs after a submit so selected labels no longer look deletable; each child must contain
     * ivDeleted.
     */
    private void hideDeleteIcons() {
        final int numChildren = selectedContainer.getChildCount();
        View view = null;
        for (int i = 0; i < numChildren; i++) {
            view = selectedContainer.getChildAt(i);
            ((ImageView) view.findViewById(R.id.ivDeleted))
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Joins the names with commas and no trailing comma: A, B, C give "A,B,C", and an empty list
     * gives "".
     */
    private String joinTags() {
        StringBuilder builder = new StringBuilder();
        int size = selectedLabels.size();
        for (int i = 0; i < size; i++) {
            builder.append(((Label) selectedLabels.get(i)).getName());
            if (i != (size - 1)) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    private void addTag(String tag) {
        int size = selectedLabels.size();
        // Duplicates are rejected by exact name match before the five-label limit is checked.
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(tag, ((Label) selectedLabels.get(i)).getName())) {
                showShortToast(headerLayout, "标签[" + tag + "]已经贴过了！",
                        TYPE_WARNING);
                return;
            }
        }
        if (selectedContainer.getVisibility() == View.GONE) {
            selectedContainer.setVisibility(View.VISIBLE);
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        // size is the count before adding, so at five labels only the warning shows. Otherwise the
        // new label's count is its index.
        if (size != 5) {
            Label label = new Label();
            label.setCount(size);
            label.setName(tag);
            selectedLabels.add(label);
            selectedContainer.addView(createSelectedTagView(label, true));
        } else {
            showShortToast(headerLayout, "最多贴5个标签", TYPE_WARNING);
        }
    }

    /**
     * count is both the child index in selectedContainer and the list index, and later labels
     * shift down by one to keep that true. Example: removing B from A(0), B(1), C(2) leaves A(0),
     * C(1).
     */
    private void removeTag(int count) {
        selectedContainer.removeViewAt(count);
        int size = selectedLabels.size();
        for (int i = count + 1; i < size; i++) {
            Label label = (Label) selectedLabels.get(i);
            label.setCount(label.getCount() - 1);
        }
        selectedLabels.remove(count);
        // size still holds the count from before the removal, so size - 1 is the number left; at
        // zero the empty view comes back.
        if (size - 1 > 0) {
            if (selectedContainer.getVisibility() == View.GONE) {
                selectedContainer.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            selectedContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        if (TextUtils.equals(tag, HTTP_GET_TAG)) {
            try {
                // The url field of the response holds a JSON object with user_pic and
                // common_user_tags.
                JSONObject json = new JSONObject(noticeInfo.getUrl());
                ImageLoader.getInstance().displayImage(
                        json.optString("user_pic", ""), avatarView,
                        ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
                if (state == Constants.STATE_IMPRESSION) {
                    // In the read-only state the summary holds the labels given earlier, shown
                    // without delete icons.
                    parseLabels(noticeInfo.getSummary(), "tag", selectedLabels);
                    addSelectedViews(false);
                } else {
                    parseLabels(json.optString("common_user_tags", ""), "tag",
                            commonLabels);
                    addCommonTagViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(tag, HTTP_SUBMIT_TAG)) {
            // Switching state to impression here also stops later clicks on selected tags from
            // removing them.
            hideDeleteIcons();
            submitted = true;
            state = Constants.STATE_IMPRESSION;
            selectLayout.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            findViewById(R.id.driver).setVisibility(View.GONE);
        }
    }

    /**
     * add selected label
     */
    private void addSelectedViews(boolean needListener) {
        // Builds each selected label's view with its delete icon hidden and appends it in list
        // order.
        int size = selectedLabels.size();
        View view = null;
        for (int i = 0; i < size; i++) {
            view = createSelectedTagView((Label) selectedLabels.get(i), false);
            selectedContainer.addView(view);
        }
    }

    /**
     * add common label
     */
    private void addCommonTagViews() {
        View view = null;
        int size = commonLabels.size();
        for (int i = 0; i < size; i++) {
            view = createCommonTagView((Label) commonLabels.get(i));
            commonContainer.addView(view);
        }
    }

    private View createSelectedTagView(Label label, boolean needListener) {
        View view = LayoutInflater.from(this).inflate(R.layout.inflate_pastelbl, null);
        ((TextView) view.findViewById(R.id.tvName)).setText(label.getName());
        ImageView deleteView = (ImageView) view.findViewById(R.id.ivDeleted);
        // The click listener is always set; needListener only decides whether the delete icon
        // shows.
        view.setOnClickListener(this);
        if (!needListener) {
            deleteView.setVisibility(View.GONE);
        }
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this,
                10));
        view.setLayoutParams(lp);
        view.setTag(label);
        return view;
    }

    private View createCommonTagView(Label label) {
        TextView view = (TextView) LayoutInflater.from(this).inflate(
                R.layout.comment_label, null);
        view.setText(label.getName());
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this,
                7.5f), 0);
        view.setLayoutParams(lp);
        view.setOnClickListener(this);
        view.setTag(label);
        return view;
    }

    /**
     * Each array element is a string handed to Label.parseJsonWithKey with key. An empty or
     * malformed string throws JSONException, which leaves container holding whatever was added
     * before the failure; for "" nothing is added.
     */
    private void parseLabels(String json, String key, ArrayList container) {
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                Label lb = new Label();
                lb.parseJsonWithKey(array.getString(i), key);
                container.add(lb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text must pass isChineseLetterOrDigit and have a byte length from 4 to 12, which the
     * warning describes as 2 to 6 characters; each failure shows its own toast.
     */
    private boolean checkTagValid(String tag) {
        boolean isValid = false;
        int len = CharUtil.getByteLength(tag);
        if (!InputValidator.isChineseLetterOrDigit(tag)) {// check is name valid
            showShortToast(headerLayout, "只允许输入中文、字母或数字",
                    TYPE_WARNING);
        } else {
            if (len > 12 || len < 4) {
                showShortToast(headerLayout, "标签需为2-6个字", TYPE_WARNING);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Slides out downward, pairing with the startBottom animation that AppointmentDetailAct uses
     * to open this screen.
     */
    @Override
    protected void playFinishAnimation() {
        ActivityAnimator.finishBottom(this);
    }
}

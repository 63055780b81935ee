/*
 * Shows a user's dates in two tabs: ones they published and ones they applied to. Each tab has its
 * own fragment, and both share the loContent container. Tapping a tab recolors the tab labels,
 * moves the indicator panel, and calls switchFragment. That method hides the shown fragment and
 * shows the selected one, adding it the first time it is needed.
 */
package cn.elvevan.moviedate.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import app.movie.AppliedDatesFragment;
import app.movie.PublishedDatesFragment;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class PersonalAppointmentAct extends SwipeBackActivity implements View.OnClickListener {
    private ImageView backButton;
    private View firstPanel;
    private View secondPanel;
    private TextView appointmentTab;
    private TextView appliedTab;
    private Fragment[] fragments;
    /**
     * Index of the tab the user last tapped; switchFragment compares it with shownIndex.
     */
    private int selectedIndex = 0;
    /**
     * Index of the fragment now visible in loContent; it starts at 0 because initData adds
     * fragments[0].
     */
    private int shownIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personalappointment);
        initViews();
        initListeners();
        initData();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        appointmentTab = (TextView) findViewById(R.id.tvMovieAppointment);
        appliedTab = (TextView) findViewById(R.id.tvMovieFans);
        firstPanel = findViewById(R.id.loFirst);
        secondPanel = findViewById(R.id.loSecond);
        backButton = (ImageView) findViewById(R.id.ivBack);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void initData() {
        // Only the published-dates fragment is added here; the applied-dates fragment is added the
        // first time its tab is tapped.
        fragments = new Fragment[]{new PublishedDatesFragment(), new AppliedDatesFragment()};

        // 默认显示第一页
        getSupportFragmentManager().beginTransaction().add(R.id.loContent, fragments[0])
                .show(fragments[0])
                .commit();
    }

    /**
     * 设置监听
     */
    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        appointmentTab.setOnClickListener(this);
        appliedTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                ActivityAnimator.finishRight(this);
                break;
            case R.id.tvMovieAppointment:
                // 第一页
                appliedTab.setTextColor(Color.parseColor("#AAAAAA"));
                firstPanel.setVisibility(View.VISIBLE);
                secondPanel.setVisibility(View.INVISIBLE);
                appointmentTab.setTextColor(Color.parseColor("#58C5C5"));
                selectedIndex = 0;
                switchFragment();
                break;
            case R.id.tvMovieFans:
                // 第二页
                appointmentTab.setTextColor(Color.parseColor("#AAAAAA"));
                secondPanel.setVisibility(View.VISIBLE);
                firstPanel.setVisibility(View.INVISIBLE);
                appliedTab.setTextColor(Color.parseColor("#58C5C5"));
                selectedIndex = 1;
                switchFragment();
                break;

            default:
                break;
        }
    }

    /**
     * 切换页面
     */
    private void switchFragment() {
        // Tapping the tab that is already shown does nothing. Otherwise, for example going from 0
        // to 1, fragment 0 is hidden, fragment 1 is added if needed, and fragment 1 is shown.
        if (selectedIndex != shownIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // 隐藏当前
            transaction.hide(fragments[shownIndex]);

            if (!fragments[selectedIndex].isAdded()) {
                transaction.add(R.id.loContent, fragments[selectedIndex]);
            }

            transaction.show(fragments[selectedIndex])
                    .commitAllowingStateLoss();

        }

        // Updated even when nothing changed, so it always matches the fragment that is visible.
        shownIndex = selectedIndex;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityAnimator.finishRight(this);
    }
}

/*
 * Shows five notification switches (dating registration, invitations, praise, salon replies and
 * drift bottle) and keeps each one as a flag in SharedPreferenceUtil. initData paints each row's
 * right-hand icon from its stored flag. onClick flips the flag of the tapped row and repaints only
 * that row. The header bar's back button closes the screen.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.elvevan.moviedate.widget.HeaderBar;

public class MsgSettingAct extends BaseSwipeBackAct implements View.OnClickListener, HeaderBar.HeaderBarListener {

    private HeaderBar headerBar;
    private TextView registrationView;
    private TextView invitedView;
    private TextView likedView;
    private TextView replyedView;
    private TextView driftBottleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_setting);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        registrationView = (TextView) findViewById(R.id.tvRegistrationMyDating);
        invitedView = (TextView) findViewById(R.id.tvIvited);
        likedView = (TextView) findViewById(R.id.tvLiked);
        replyedView = (TextView) findViewById(R.id.tvReplyed);
        driftBottleView = (TextView) findViewById(R.id.tvDriftBottle);
    }

    @Override
    protected void initData() {
        // Each of the five rows maps a true flag to the on icon and false to the off icon. The
        // drift-bottle row states the same mapping without the negation.
        int regiDrawable = !SharedPreferenceUtil.getInstance().getRegistrationNotification() ?
                R.drawable.ic_msg_setting_off : R.drawable.ic_msg_setting_on;
        registrationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, regiDrawable, 0);

        int ivtDrawable = !SharedPreferenceUtil.getInstance().getIvitedNotification() ?
                R.drawable.ic_msg_setting_off : R.drawable.ic_msg_setting_on;
        invitedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ivtDrawable, 0);

        int likeDrawable = !SharedPreferenceUtil.getInstance().getPraiseNotification() ?
                R.drawable.ic_msg_setting_off : R.drawable.ic_msg_setting_on;
        likedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, likeDrawable, 0);

        int replyDrawable = !SharedPreferenceUtil.getInstance().getSalonReplyedNotification() ?
                R.drawable.ic_msg_setting_off : R.drawable.ic_msg_setting_on;
        replyedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, replyDrawable, 0);

        int driftDrawable = SharedPreferenceUtil.getInstance().getDriftBottleNotification() ?
                R.drawable.ic_msg_setting_on : R.drawable.ic_msg_setting_off;
        driftBottleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, driftDrawable, 0);
    }

    @Override
    protected void initListeners() {
        headerBar.setHeaderBarListener(this);
        registrationView.setOnClickListener(this);
        invitedView.setOnClickListener(this);
        likedView.setOnClickListener(this);
        replyedView.setOnClickListener(this);
        driftBottleView.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        // Holds the flag's value before the flip. It stays false only for an id not handled below,
        // which then gets the on icon.
        boolean isSelected = false;
        switch (v.getId()) {
            case R.id.tvRegistrationMyDating: {
                isSelected = SharedPreferenceUtil.getInstance().getRegistrationNotification();
                // Each case reads the stored flag and writes back its opposite, so two taps
                // restore the first state.
                SharedPreferenceUtil.getInstance().setRegistrationNotification(!isSelected);
            }
            break;
            case R.id.tvIvited: {
                isSelected = SharedPreferenceUtil.getInstance().getIvitedNotification();
                SharedPreferenceUtil.getInstance().setIvitedNotification(!isSelected);
            }
            break;
            case R.id.tvLiked: {
                isSelected = SharedPreferenceUtil.getInstance().getPraiseNotification();
                SharedPreferenceUtil.getInstance().setPraiseNotification(!isSelected);
            }
            break;
            case R.id.tvReplyed: {
                isSelected = SharedPreferenceUtil.getInstance().getSalonReplyedNotification();
                SharedPreferenceUtil.getInstance().setSalonReplyedNotification(!isSelected);
            }
            break;
            case R.id.tvDriftBottle: {
                isSelected = SharedPreferenceUtil.getInstance().getDriftBottleNotification();
                SharedPreferenceUtil.getInstance().setDriftBottleNotification(!isSelected);
            }
            break;

        }
        // The icon follows the old value inverted. For example, a row stored as on reads true, is
        // saved as off, and gets the off icon, which matches what initData would show next time.
        int drawable = isSelected ? R.drawable.ic_msg_setting_off : R.drawable.ic_msg_setting_on;
        // The cast holds because this listener is registered only on the five TextViews in
        // initListeners.
        TextView target = (TextView) v;
        target.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }
}

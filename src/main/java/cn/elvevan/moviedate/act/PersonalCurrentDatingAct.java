/*
 * Lists the dates a given user is currently in and lets the signed-in user apply to one or
 * withdraw. initData asks for the list with the tag "tag", and that response falls through to
 * parseAppointments. Tapping a row opens the date's details. Tapping an item's registration button
 * stores the item in selectedAppointment. If the user is not logged in, it opens the login screen
 * instead. Otherwise it opens an apply dialog or a withdraw confirmation. The "registration" and
 * "exit" responses then flip the item's applied flag and refresh the adapter.
 */
package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.FilmAppointmentAdapter;
import analytics.Analytics;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.SysNotification;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.TipDialog;
import com.chat.ChatManager;
import com.loopj.android.http.RequestParams;
import image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.DensityUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonalCurrentDatingAct extends BaseNetSwipeBackAct implements View.OnClickListener,
        AdapterView.OnItemClickListener, HeaderBar.HeaderBarListener, TipDialog.TipDialogListener {
    private HeaderBar headerBar;
    private ListView listView;
    private ArrayList appointments;
    private FilmAppointmentAdapter adapter;
    /**
     * Tag that onApiSuccess uses to recognise a successful application; any other unknown tag is
     * treated as the list response.
     */
    private final String signUpTag = "registration";
    private final String exitTag = "exit";
    /**
     * The item whose registration button was tapped last; the dialogs, chat messages and success
     * handlers all act on it.
     */
    FilmAppointment selectedAppointment;
    private TipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personaldating);
        initViews();
        initListeners();
        initData();
    }

    // find views
    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) loadedView;
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        // The spacer becomes list position 0, which is why onItemClick subtracts one.
        addHeaderSpacer();
    }

    // register listeners
    @Override
    protected void initListeners() {
        super.initListeners();
        headerBar.setHeaderBarListener(this);
        listView.setOnItemClickListener(this);
    }

    private void addHeaderSpacer() {
        LinearLayout spacer = new LinearLayout(this);
        spacer.setBackgroundResource(R.color.app_bg);
        // A full-width strip 10dp tall, converted to pixels for the current screen density.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this, 10.0F));
        spacer.setLayoutParams(params);
        listView.addHeaderView(spacer);
    }

    // load the user's current dates
    @Override
    protected void initData() {
        super.initData();
        appointments = new ArrayList();
        // The user whose dates are listed comes from the "ID" extra, or -1 if it is absent; the
        // request itself is signed with the current user's id and token.
        long userId = getIntent().getLongExtra("ID", -1);
        RequestParams params = new RequestParams("uid", userId);
        request("http://api.cinema.example:8028/dating/list-are-dating",
                User.getInstance().getUserId(), User.getInstance().getToken(), params, "GET", "tag", typeDefault);
    }

    /**
     * Appends each JSON object as a FilmAppointment. The adapter is created on the first non-empty
     * response and only refreshed after that. An empty array shows the empty view instead. Parsing
     * errors are printed and leave the list as it was.
     */
    private void parseAppointments(String content) {
        try {
            JSONArray jsonArray = new JSONArray(content);
            int length = jsonArray.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    FilmAppointment appointment = new FilmAppointment();
                    appointment.fromJson(jsonArray.getJSONObject(i).toString());
                    appointments.add(appointment);
                }
                if (adapter == null) {
                    adapter = new FilmAppointmentAdapter(appointments);
                    adapter.setClickListener(this);
                    // The adapter's add button is hidden, and the adapter uses this activity as
                    // the click listener for its buttons.
                    adapter.setShowAddButton(false);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                showEmptyView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText("还木有约会~");
        // The empty view starts hidden; once it is set on the ListView, the list shows it only
        // while the adapter is missing or has no items.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        // On a successful application, the returned notification is parsed and imported as a chat
        // message to the date's owner. A second chat message is imported only when the
        // notification carries message text. Then the item is marked as applied.
        if (TextUtils.equals(tag, signUpTag)) {
            SysNotification notification = new SysNotification();
            notification.fromJson(noticeInfo.getSummary());
            sendNotificationMessage(notification);
            if (!TextUtils.isEmpty(notification.getMessage())) {
                ChatManager.getInstance().importMessage(buildDatingMessage(notification));
            }
            selectedAppointment.setApplied(true);
            adapter.notifyDataSetChanged();
            showShortToast(headerBar, "已经成功报名约会，\n对方将收到提醒并留意到你。",
                    TYPE_SUCCESS);
            showShortToast(headerBar.getHeaderView(), "已经成功报名约会，\n对方将收到提醒并留意到你。",
                    TYPE_SUCCESS);
        } else if (TextUtils.equals(tag, exitTag)) {
            selectedAppointment.setApplied(false);
            adapter.notifyDataSetChanged();
            showShortToast(headerBar, "已经成功退出报名~", TYPE_SUCCESS);
        } else {
            parseAppointments(noticeInfo.getSummary());
        }
    }

    /**
     * Builds a message from the notification's content, from the current user to the date's owner.
     * It is created as a received message but marked as sent and already read, and its time comes
     * from the notification. It carries the notification type and extras as attributes, and it is
     * imported rather than sent.
     */
    private void sendNotificationMessage(SysNotification notification) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(notification.getContent());
        message.addBody(body);
        message.setFrom(User.getInstance().getUserId());
        message.setUnread(false);
        message.setTo(String.valueOf(selectedAppointment.getUserId()));
        message.setMsgTime(notification.getTime());
        message.direct = EMMessage.Direct.SEND;
        message.setAttribute("HX_KEY_TYPE", notification.getType());
        message.setAttribute("HX_KEY_DATING", notification.getExtras());
        ChatManager.getInstance().importMessage(message);
    }

    @Override
    public void onRequestFailed(String tag, String msg) {
        showShortToast(headerBar, msg, TYPE_ERROR);
    }

    /**
     * Like sendNotificationMessage, but with the notification's message text as the body and no
     * extra attributes; the caller imports it.
     */
    private EMMessage buildDatingMessage(SysNotification notification) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(notification.getMessage());
        message.addBody(body);
        message.setFrom(User.getInstance().getUserId());
        message.setUnread(false);
        message.setTo(String.valueOf(selectedAppointment.getUserId()));
        message.setMsgTime(notification.getTime());
        message.direct = EMMessage.Direct.SEND;
        return message;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position 0 is the header spacer
        if (position < 1) {
            return;
        }
        Intent intent = new Intent(this, AppointmentDetailAct.class);
        intent.putExtra("ID", ((FilmAppointment) appointments.get(position - 1)).getId());
        startActivity(intent);
        ActivityAnimator.startRight(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvRegistration) {
            // The tapped button's tag holds its FilmAppointment, and that item decides whether
            // tapping means apply or withdraw.
            selectedAppointment = (FilmAppointment) view.getTag();
            if (User.getInstance().hasToken()) {
                if (selectedAppointment.isApplied()) {
                    showExitDialog();
                } else {
                    showRegisterDialog();
                }
            } else { // 未登陆
                launchActivity(LoginAct.class);
                ActivityAnimator.startRight(this);
            }
        }
    }

    private void showRegisterDialog() {
        Analytics.onEvent(this, "date_enter_ready");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom dialog layout show the
        // soft keyboard; the layout is set after show().
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_registration_dating);
        TextView signUpView = (TextView) window.findViewById(R.id.tvSubmit);
        TextView nickNameView = (TextView) window.findViewById(R.id.tvNickName);
        ImageView avatarView = (ImageView) window.findViewById(R.id.ivAvatar);
        ImageView cancelButton = (ImageView) window.findViewById(R.id.ivClose);
        EditText contentInput = (EditText) window.findViewById(R.id.etContent);
        ImageLoader.getInstance().displayImage(selectedAppointment.getPic(), avatarView,
                ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
        nickNameView.setText(Html.fromHtml(String.format(
                getString(R.string.redy_registration_dating),
                selectedAppointment.getUsername())));
        // The submit listener gets the note field and the dialog; the cancel button gets only the
        // dialog.
        signUpView.setOnClickListener(new RegistrationApplyListener(
                this, contentInput, dialog));
        cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
    }

    private void showExitDialog() {
        // The confirmation dialog is created once, with this activity as its listener, and reused
        // for later withdrawals.
        if (tipDialog == null) {
            tipDialog = new TipDialog(this, this);
            tipDialog.setMessage("退出报名？");
        }
        tipDialog.show();
    }

    @Override
    public void onTipDialogSure() {
        // Withdraws from selectedAppointment; a success comes back with exitTag and clears the
        // item's applied flag.
        RequestParams params = new RequestParams("dating_id",
                selectedAppointment.getId());
        request("http://api.cinema.example:8028/dating/cancel-apply",
                User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST",
                exitTag, typeReport);
    }

    @Override
    public void onTipDialogCancel() {
    }

}

/*
 * Shows one appointment's detail screen and picks its action bar layout from the item state. It
 * handles registration, cancellation, comments, reports and impressions. A successful registration
 * response is turned into chat messages addressed to the appointment's user, a local comment and a
 * registered-state button. A cancel response restores the unregistered button. Confirming the
 * TipDialog posts the cancellation, and returning from AppointmentEvaluationAct with RESULT_OK
 * switches the screen to the impression state. createDetailView must run before clicks or API
 * results arrive, since it fills the view fields those handlers use.
 */
package cn.elvevan.moviedate.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.SysNotification;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.TipDialog;

import com.chat.ChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;

import image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppointmentDetailAct extends BaseAppointmentDetailAct implements TipDialog.TipDialogListener{
    /**
     * Text added as the current user's comment after registration succeeds; when it is null,
     * addRegistrationComment adds nothing.
     */
    String commentContent;
    /**
     * Tag that onApiSuccess matches to recognise a successful registration response.
     */
    String registrationTag = "REGISTRATION";
    /**
     * Created on the first cancel attempt and reused after that.
     */
    private TipDialog dialog;
    private View registrationView;
    private View commentView;
    private View reportView;
    private View labelView;
    private View lookerView;
    /**
     * Tag of the cancel-registration request sent in onTipDialogSure and matched in onApiSuccess.
     */
    private String exitTag = "exit";
    /**
     * Set only by the impression and evaluation layouts in createDetailView; onActivityResult
     * writes to it.
     */
    private TextView nameText;
    /**
     * Set only by the registration layouts; both response branches of onApiSuccess restyle it.
     */
    private TextView registrationLabel;
    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        // The base class handles the response first; only the two tags below get extra handling
        // here, and other tags pass through unchanged.
        super.onApiSuccess(tag, noticeInfo);
        if(TextUtils.equals(tag, registrationTag)) {
            // record the registration notification in the local chat history
            SysNotification notification = new SysNotification();
            // The response summary is JSON describing the notification; its content, message,
            // time, type and extras fill the imported messages.
            notification.fromJson(noticeInfo.getSummary());
            sendNotification(notification);
            // A second, plain message is imported only when the notification carries message text.
            if(!TextUtils.isEmpty(notification.getMessage())) {
                ChatManager.getInstance().importMessage(createNotificationMessage(notification));
            }
            // Setting registered makes the next click on the button open the cancel dialog instead
            // of registering again.
            shouldReturnResult = true;
            registered = true;
            registrationLabel.setText(R.string.had_registration);
            registrationLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_registrated, 0, 0, 0);
            registrationView.setBackgroundResource(R.drawable.registed_btn_selector);
            addRegistrationComment();
            showShortToast(headerBar.getHeaderView(), "已经成功报名约会，\n对方将收到提醒并留意到你。", TYPE_SUCCESS);
        } else if(TextUtils.equals(tag, exitTag)) {
        	// Reverses the registration state, so the next click on the button opens the
        	// registration dialog again.
        	shouldReturnResult = true;
            registered = false;
            registrationLabel.setText(R.string.registration);
            registrationLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baoming, 0, 0, 0);
            registrationView.setBackgroundResource(R.drawable.bao_ming_selector);
            showShortToast(headerBar.getHeaderView(), "成功退出报名~", TYPE_SUCCESS);
        }
    }

    /**
     * Builds a message that is created as received but marked as sent, from the current user to
     * the appointment's user at the notification's time. It carries the notification type and
     * dating extras as attributes and is imported as already read.
     */
    private void sendNotification(SysNotification notification) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(notification.getContent());
        message.addBody(body);
        message.setFrom(User.getInstance().getUserId());
        message.setUnread(false);
        message.setTo(String.valueOf(detail.getUserId()));
        message.setMsgTime(notification.getTime());
        // The direction is overridden after creation so the message shows as sent by the current
        // user.
        message.direct = EMMessage.Direct.SEND;
        message.setAttribute("HX_KEY_TYPE", notification.getType());
        message.setAttribute("HX_KEY_DATING", notification.getExtras());
        ChatManager.getInstance().importMessage(message);
    }

    /**
     * append the registration comment to the local comment list
     */
    private void addRegistrationComment() {
        if(commentContent != null) {
            final Comment comment = new Comment();
            // Long.parseLong throws NumberFormatException if the stored user id is not numeric.
            comment.setUserId(Long.parseLong(User.getInstance().getUserId()));
            comment.setUsername(User.getInstance().getNickname());
            comment.setUserPic(User.getInstance().getAvatarUrl());
            comment.setSex(User.getInstance().getSex());
            // Creation time is stored in whole seconds; for example, 12345678 ms becomes 12345.
            comment.setCreateAt(System.currentTimeMillis()/1000);
            comment.setContent(commentContent);
            commentList.add(comment);
            // Count is kept in step with the list before refreshCommentList redraws it.
            commentCount++;
            refreshCommentList(0);
        }
    }

    /**
     * Uses the same addressing, direction and time as sendNotification, but takes the
     * notification's message text and sets no attributes; the caller imports the result.
     */
    private EMMessage createNotificationMessage(SysNotification notification) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(notification.getMessage());
        message.addBody(body);
        message.setFrom(User.getInstance().getUserId());
        message.setUnread(false);
        message.setTo(String.valueOf(detail.getUserId()));
        message.setMsgTime(notification.getTime());
        message.direct = EMMessage.Direct.SEND;
        return message;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover the views wired in
        // createDetailView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvComment:
                startMessageReply();
                break;
            case R.id.tvRegistration:
                if (!registered) {
                    showRegistrationDialog();
                } else {
                    // The cancel question is built once; the answer comes back through
                    // onTipDialogSure or onTipDialogCancel.
                    if (dialog == null) {
                        dialog = new TipDialog(this, this);
                        dialog.setMessage("退出报名？");
                    }
                    dialog.show();
                }
                break;
            case R.id.tvLooker:
                Intent intent = new Intent(this, RegistrationManageAct.class);
                intent.putExtra("ID", appointmentId);
                startActivity(intent);
                ActivityAnimator.startRight(this);
                break;
            case R.id.tvReport:
                showPopup(v);
                break;
            case R.id.tvLbl:
                // AppointmentEvaluationAct reads KEY_STATE, ID and KEY_UID; request code 1010 is
                // matched in onActivityResult.
                intent = new Intent(this, AppointmentEvaluationAct.class);
                intent.putExtra("KEY_STATE", status);
                intent.putExtra("ID", appointmentId);
                intent.putExtra("KEY_UID", userId);
                startActivityForResult(intent, 1010);
                ActivityAnimator.startBottom(this);
                break;
        }
    }

    @Override
    public View createDetailView(int itemType) {
        View view = null;
        // The registration states also set registered, which decides what the registration button
        // does. STATE_REGISTRATION and any unmatched value share the default layout.
        switch (itemType) {
        case Constants.STATE_HAD_REGISTRATION:
            registered = true;
            view = LayoutInflater.from(this).inflate(R.layout.inflate_appointmenthadregistration, null);
            registrationView = view.findViewById(R.id.tvRegistration);
            registrationView.setOnClickListener(this);
            registrationLabel = (TextView) view.findViewById(R.id.tvCode);
            commentView = view.findViewById(R.id.tvComment);
            commentView.setOnClickListener(this);
            break;
        // The overdue layout wires only the report button below.
        case Constants.STATE_OVERDUE:
            view = LayoutInflater.from(this).inflate(R.layout.inflate_appointmentoverdue, null);
            break;
        case Constants.STATE_IMPRESSION:
            view = LayoutInflater.from(this).inflate(R.layout.inflate_appointmentfinish, null);
            nameText = (TextView) view.findViewById(R.id.tvName);
            nameText.setText("我对Ta的印象");
            labelView = view.findViewById(R.id.tvLbl);
            labelView.setOnClickListener(this);
            break;
        case Constants.STATE_EVALUATION:
            view = LayoutInflater.from(this).inflate(R.layout.inflate_appointmentfinish, null);
            nameText = (TextView) view.findViewById(R.id.tvName);
            labelView = view.findViewById(R.id.tvLbl);
            labelView.setOnClickListener(this);
            break;
        // Value 0 gets a layout with a looker button that leads to RegistrationManageAct, in place
        // of a registration button.
        case 0:
            view = LayoutInflater.from(this).inflate(R.layout.inflate_personalpublishdatedetail, null);
            lookerView = view.findViewById(R.id.tvLooker);
            lookerView.setOnClickListener(this);
            commentView = view.findViewById(R.id.tvComment);
            commentView.setOnClickListener(this);
            break;
        case Constants.STATE_REGISTRATION:
        default:
            registered = false;
            view = LayoutInflater.from(this).inflate(R.layout.inflate_appointmentfilmdetail, null);
            registrationView = view.findViewById(R.id.tvRegistration);
            registrationView.setOnClickListener(this);
            registrationLabel = (TextView) view.findViewById(R.id.tvCode);
            commentView = view.findViewById(R.id.tvComment);
            commentView.setOnClickListener(this);
            break;
        }
        // Every layout chosen above must contain tvReport, because this lookup runs for all cases.
        reportView = view.findViewById(R.id.tvReport);
        reportView.setOnClickListener(this);
        return view;
    }
    
    /**
     * Dismissing the question leaves the registration as it is.
     */
    @Override
    public void onTipDialogCancel() {
    }

    @Override
    public void onTipDialogSure() {
        // Confirming the dialog cancels the registration; the response arrives under exitTag.
        RequestParams params = new RequestParams("dating_id", appointmentId);
        request("http://api.example:8028/dating/cancel-apply", User
                .getInstance().getUserId(), User.getInstance().getToken(),
                params, "POST", exitTag, typeReport);
    }

    private void showRegistrationDialog() {
        Analytics.onEvent(this, "date_enter_ready");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // This local dialog is separate from the TipDialog field of the same name.
        final AlertDialog dialog = builder.create();
        // The custom layout is set on the window after show(), so the AlertDialog's own content,
        // created on first show, does not replace it.
        dialog.show();
        final Window window = dialog.getWindow();
        // allow the soft keyboard for the input inside the dialog
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.dialog_registration_dating);
        final TextView submitView = (TextView) window.findViewById(R.id.tvSubmit);
        final TextView nickNameView = (TextView) window.findViewById(R.id.tvNickName);
        final ImageView avatarView = (ImageView) window.findViewById(R.id.ivAvatar);
        final ImageView closeView = (ImageView) window.findViewById(R.id.ivClose);
        final EditText messageInput = (EditText) window.findViewById(R.id.etContent);
        ImageLoader.getInstance().displayImage(detail.getPic(), avatarView, ImageManager.getInstance(
                Constants.FOLDER_IMAGE).getLoadingOptions());
        // The string resource is a format string; the appointment user's name is inserted and the
        // result is rendered as HTML.
        nickNameView.setText(Html.fromHtml(String.format(getString(R.string.redy_registration_dating), detail.getUsername())));
        // Submitting and closing are handled by separate listener classes that receive the input
        // field and this dialog.
        submitView.setOnClickListener(new ApplyDatingListener(this, messageInput, dialog));
        closeView.setOnClickListener(new AppointmentDetailCancelListener(this, dialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AppointmentEvaluationAct returns RESULT_OK only after its labels were submitted. The
        // label text and status then switch to the impression state, so the evaluation screen
        // opens read-only next time.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1010:
                // nameText is set at this point because request 1010 can only come from tvLbl,
                // which exists only in the layouts that also set nameText.
                nameText.setText("我对Ta的印象");
                status = Constants.STATE_IMPRESSION;
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Backs a chat list with the messages of one EMConversation, choosing a row layout by message kind
 * (plain text, dating notice, image) and direction, then binding timestamps, avatars, text, dating
 * details and image state. getItemViewType, getLayoutRes, getView and the bind methods each repeat
 * the same type, ext and direction test, and they must stay in step because the view type decides
 * which recycled row a layout reaches. Sending, resending and progress polling report back through
 * small callback classes. These post to the UI thread and either touch the row's ViewHolder
 * directly or call notifyDataSetChanged. pendingTimers is shared with ProgressUpdateRunnable,
 * which removes each entry when its message finishes.
 */
package app.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;

import com.chat.ChatManager;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import app.util.DateUtil;

import image.ImageManager;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends BaseAdapter {

  /**
   * Package-visible so the helper classes can start activities and post to the UI thread. Those
   * helpers cast it to Activity, so it must be one or the cast throws ClassCastException.
   */
  Context context;

  /**
   * Null when ChatManager has no conversation for the id; getCount and getItem then report an
   * empty list.
   */
  private EMConversation conversation;

  /**
   * View types run from 0 to 5, matching getViewTypeCount; each pairs one layout from getLayoutRes
   * with one direction.
   */
  private static final int VIEW_TYPE_DEFAULT = 0;
  private static final int VIEW_TYPE_TEXT_SENT = 1;
  private static final int VIEW_TYPE_IMAGE_SENT = 2;
  private static final int VIEW_TYPE_IMAGE_RECEIVED = 3;
  private static final int VIEW_TYPE_DATING_SENT = 4;
  private static final int VIEW_TYPE_DATING_RECEIVED = 5;

  /**
   * Peer id: used to look up the conversation and set as the tag of received avatars.
   */
  private String userId;
  private String peerAvatarUrl;
  /**
   * Read once from User in the constructor, so a later change to the user's avatar is not picked
   * up by this adapter.
   */
  private String selfAvatarUrl;

  private View.OnClickListener clickListener;

  private DisplayImageOptions displayOptions;

  /**
   * Maps message id to the Timer polling its send progress. Entries are added only in
   * bindImageMessage after a containsKey check and removed by ProgressUpdateRunnable on SUCCESS or
   * FAIL.
   */
  Map pendingTimers = new Hashtable();

  public ChatMessageAdapter(Context context, String userId, String avatarUrl) {
    this.userId = userId;
    this.peerAvatarUrl = avatarUrl;

    this.context = context;
    this.selfAvatarUrl = User.getInstance().getAvatarUrl();

    conversation = ChatManager.getInstance().getConversation(userId);

    displayOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
  }

  /**
   * The listener is attached only when getView inflates a row, so it must be set before the list
   * first draws; rows made earlier keep the listener that was current then.
   */
  public void setItemClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public int getCount() {
    return conversation != null ? conversation.getMsgCount() : 0;
  }

  @Override
  public Object getItem(int position) {
    return conversation != null ? conversation.getMessage(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Classifies the same way getLayoutRes does. For TXT, an ext read from HX_KEY_TYPE (default 0)
    // in the dating set gives a dating type by direction, and any other ext gives plain text;
    // images split by direction; other message types yield -1. E.g. a received TXT with ext 0
    // gives VIEW_TYPE_DEFAULT (0).
    int type = VIEW_TYPE_DEFAULT;
    // Not null-checked: the list only asks for positions below getCount, which is 0 without a
    // conversation.
    EMMessage message = conversation.getMessage(position);
    if (message.getType() == EMMessage.Type.TXT) {
      int ext = message.getIntAttribute("HX_KEY_TYPE", 0);
      switch (ext) {
        // dating messages: 1002 sign-up, 1003 invitation, 1004 accepted
        case Constants.PUSH_TYPE_DATING_REGISTRATION:
        case Constants.PUSH_TYPE_DATING_IVITE:
        case Constants.PUSH_TYPE_DATING_SELECTED:
          if (message.direct == EMMessage.Direct.RECEIVE) {
            type = VIEW_TYPE_DATING_RECEIVED;
          } else {
            type = VIEW_TYPE_DATING_SENT;
          }
          break;
        default:
          if (message.direct == EMMessage.Direct.RECEIVE) {
            type = VIEW_TYPE_DEFAULT;
          } else {
            type = VIEW_TYPE_TEXT_SENT;
          }
          break;
      }
    } else if (message.getType() == EMMessage.Type.IMAGE) {
      if (message.direct == EMMessage.Direct.RECEIVE) {
        type = VIEW_TYPE_IMAGE_RECEIVED;
      } else {
        type = VIEW_TYPE_IMAGE_SENT;
      }
    } else {
      type = -1;
    }
    return type;
  }

  @Override
  public int getViewTypeCount() {
    // One per VIEW_TYPE constant, 0 through 5.
    return 6;
  }

  private int getLayoutRes(EMMessage message) {
    // The start value covers sent plain text and any type other than TXT or IMAGE.
    int ret = R.layout.holder_row_sent_msg;
    switch (message.getType()) {
      case TXT:
        int ext = message.getIntAttribute("HX_KEY_TYPE", 0);

        switch (ext) {
          case Constants.PUSH_TYPE_DATING_SELECTED:
          case Constants.PUSH_TYPE_DATING_REGISTRATION:
          case Constants.PUSH_TYPE_DATING_IVITE:
            if (message.direct == EMMessage.Direct.RECEIVE) {
              ret = R.layout.holder_row_received_dating;
            } else {
              ret = R.layout.holder_row_sent_dating;
            }
            break;
          default:
            if (message.direct == EMMessage.Direct.RECEIVE) {
              ret = R.layout.holder_row_received_msg;
            }
            break;
        }
        break;
      case IMAGE:
        if (message.direct == EMMessage.Direct.RECEIVE) {
          ret = R.layout.holder_row_received_image;
        } else {
          ret = R.layout.holder_row_sent_image;
        }
        break;
      default:
        break;
    }
    return ret;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    EMMessage message = (EMMessage) getItem(position);
    EMMessage.Type type = message.getType();
    ViewHolder holder;
    // A new row is built from the first message it shows, and the ViewHolder fields found here
    // stay fixed while the row is recycled. This works because the view type keeps one layout per
    // recycle pool.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(getLayoutRes(message), null);
      holder.avatarView = (ImageView) convertView.findViewById(R.id.ivAvatar);
      // Avatars and sent rows' state icons share clickListener; the tags set on them travel with
      // the clicked view.
      holder.avatarView.setOnClickListener(clickListener);
      holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);

      // The avatar image and tag are set only here, at inflation, so a recycled row keeps them.
      // That holds because direction is part of the view type and each side has one avatar URL.
      if (message.direct == EMMessage.Direct.RECEIVE) {
        holder.avatarView.setTag(userId);
        ImageLoader.getInstance().displayImage(peerAvatarUrl, holder.avatarView, displayOptions);
      } else {
        ImageLoader.getInstance().displayImage(selfAvatarUrl, holder.avatarView, displayOptions);
      }

      if (type == EMMessage.Type.TXT) {
        int ext = message.getIntAttribute("HX_KEY_TYPE", 0);

        // Dating rows look up no state icon or progress bar, so those fields stay null; other rows
        // lack the dating fields.
        switch (ext) {
          case Constants.PUSH_TYPE_DATING_IVITE:
          case Constants.PUSH_TYPE_DATING_REGISTRATION:
          case Constants.PUSH_TYPE_DATING_SELECTED:
            holder.commentView = (TextView) convertView.findViewById(R.id.tvComment);
            holder.movieNameView = (TextView) convertView.findViewById(R.id.tvMovieName);
            holder.labelView = (TextView) convertView.findViewById(R.id.tvLbl);
            break;
          default:
            holder.stateView = (ImageView) convertView.findViewById(R.id.tvState);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
            holder.commentView = (TextView) convertView.findViewById(R.id.tvComment);
            break;
        }
      } else if (type == EMMessage.Type.IMAGE) {
        holder.stateView = (ImageView) convertView.findViewById(R.id.tvState);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
        holder.flagView = (ImageView) convertView.findViewById(R.id.ivFlag);
        holder.percentView = (TextView) convertView.findViewById(R.id.tvPercent);
      }

      // Only sent rows get a clickable state icon; it is shown on FAIL with the row position as
      // tag.
      if (message.direct == EMMessage.Direct.SEND && holder.stateView != null) {
        holder.stateView.setOnClickListener(clickListener);
      }

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The first row always shows its time. Each later row shows it only when
    // DateUtils.isCloseEnough rejects the gap to the previous message; if a ten-second gap counts
    // as close, the second of two such messages hides its time.
    if (position == 0) {
      holder.timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
      holder.timeView.setVisibility(View.VISIBLE);
    } else {
      if (DateUtils.isCloseEnough(message.getMsgTime(), conversation.getMessage(position - 1).getMsgTime())) {
        holder.timeView.setVisibility(View.GONE);
      } else {
        holder.timeView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        holder.timeView.setVisibility(View.VISIBLE);
      }
    }

    // Same ext test as getItemViewType, so each binder finds the holder fields its layout set.
    switch (type) {
      case TXT:
        int ext = message.getIntAttribute("HX_KEY_TYPE", 0);
        switch (ext) {
          case Constants.PUSH_TYPE_DATING_IVITE:
          case Constants.PUSH_TYPE_DATING_REGISTRATION:
          case Constants.PUSH_TYPE_DATING_SELECTED:
            bindDatingMessage(ext, message, holder);
            break;
          default:
            bindTextMessage(message, holder, position);
            break;
        }
        break;
      case IMAGE:
        bindImageMessage(message, holder, position);
        break;
      default:
        break;
    }

    return convertView;
  }

  private void bindImageMessage(final EMMessage message, ViewHolder holder, int position) {
    holder.progressBar.setTag(position);

    // Received images: INPROGRESS hands the row to a download callback; otherwise the thumbnail is
    // shown from disk if present, else a fetch is started.
    if (message.direct == EMMessage.Direct.RECEIVE) {
      if (message.status == EMMessage.Status.INPROGRESS) {
        holder.flagView.setImageResource(R.drawable.ic_loading_1);
        bindFileDownload(message, holder);
      } else {
        holder.progressBar.setVisibility(View.GONE);
        holder.percentView.setVisibility(View.GONE);
        holder.flagView.setImageResource(R.drawable.ic_loading_1);

        ImageMessageBody body = (ImageMessageBody) message.getBody();
        // A null local URL leaves the placeholder showing and starts no fetch.
        if (body.getLocalUrl() != null) {
          String remoteUrl = body.getRemoteUrl();
          // Local paths come from the last segment of the remote URL. E.g. remote a/b/xyz gives
          // <image dir>/xyz, and a thumbnail URL a/b/t1 gives <image dir>/tht1.
          String localUrl = getImageLocalPath(remoteUrl);

          String thumbRemoteUrl = body.getThumbnailUrl();
          String thumbLocalUrl = thumbRemoteUrl != null ? getThumbnailLocalPath(thumbRemoteUrl) : null;
          if (thumbRemoteUrl != null && new File(thumbLocalUrl).exists()) {
            String thumbUri = ImageDownloader.Scheme.FILE.wrap(thumbLocalUrl);
            ImageLoader.getInstance().displayImage(thumbUri, holder.flagView, displayOptions);
            // Tapping the thumbnail opens the full image using its expected local path, secret and
            // remote URL.
            setImageClickListener(holder.flagView, localUrl, body.getSecret(), remoteUrl);
          } else {
            downloadImage(message);
          }
        }
      }
    } else {
      // Sent images show their own local file; if it is gone, a fetch is started.
      ImageMessageBody body = (ImageMessageBody) message.getBody();
      String localUrl = body.getLocalUrl();
      if (localUrl != null && new File(localUrl).exists()) {
        String localUri = ImageDownloader.Scheme.FILE.wrap(localUrl);
        ImageLoader.getInstance().displayImage(localUri, holder.flagView, displayOptions);
        setImageClickListener(holder.flagView, localUrl, body.getSecret(), body.getRemoteUrl());
      } else {
        downloadImage(message);
      }

      // The send status decides which of the progress, percent and failure views show.
      switch (message.status) {
        case SUCCESS:
          holder.progressBar.setVisibility(View.GONE);
          holder.percentView.setVisibility(View.GONE);
          holder.stateView.setVisibility(View.GONE);
          break;
        case FAIL:
          holder.progressBar.setVisibility(View.GONE);
          holder.percentView.setVisibility(View.GONE);
          holder.stateView.setVisibility(View.VISIBLE);
          holder.stateView.setTag(position);
          break;
        case INPROGRESS:
          holder.stateView.setVisibility(View.GONE);
          holder.progressBar.setVisibility(View.VISIBLE);
          holder.percentView.setVisibility(View.VISIBLE);
          // poll the send progress every 500 ms, one timer per message
          if (!pendingTimers.containsKey(message.getMsgId())) {
            Timer timer = new Timer();
            pendingTimers.put(message.getMsgId(), timer);
            // The timer is handed to its task so the task can cancel it and clear this entry once
            // the status settles. A delay of 0 gives an immediate first update.
            ProgressTimerTask timerTask = new ProgressTimerTask(this, holder, message, timer);
            timer.schedule(timerTask, 0, 500);
          }
          break;
        default:
          // Any other status starts the send from binding.
          sendImageMessage(message, holder);
          break;
      }
    }
  }

  private void setImageClickListener(ImageView flagView, final String localUrl,
                                     final String secret, final String remoteUrl) {
    // A new listener is made on each bind and replaces any earlier one on a recycled view.
    flagView.setOnClickListener(new ImageClickListener(this, localUrl, secret, remoteUrl));
  }

  /**
   * Fills a dating row from the JSON in the HX_KEY_DATING attribute. It puts the film title inside
   * 《》, the dating time in the label, and a line made of the message's own send time plus a phrase
   * chosen by ext.
   */
  private void bindDatingMessage(int ext, EMMessage message, ViewHolder holder) {
    StringBuilder sb = new StringBuilder();
    long timeStamp = -1L;
    try {
      String datingJson = message.getStringAttribute("HX_KEY_DATING");
      sb.append("《").append(parseDatingFilm(datingJson)).append("》");

      holder.movieNameView.setText(sb.toString());

      timeStamp = parseDatingTime(datingJson);
    } catch (EaseMobException e) {
      e.printStackTrace();
    }

    holder.labelView.setText(DateUtil.format(timeStamp, "yyyy-MM-dd HH:mm"));

    // The builder is reused for the comment line.
    sb.delete(0, sb.length());

    sb.append("于").append(DateUtil.format(message.getMsgTime(), "yyyy-MM-dd HH:mm"));

    // An ext outside the three dating values adds no phrase; the invitation case runs on into the
    // empty default.
    switch (ext) {
      case Constants.PUSH_TYPE_DATING_SELECTED:
        sb.append("答应了约会");
        break;
      case Constants.PUSH_TYPE_DATING_REGISTRATION:
        sb.append("报名了约会");
        break;
      case Constants.PUSH_TYPE_DATING_IVITE:
        sb.append("发起约会邀请");
      default:
        break;
    }

    holder.commentView.setText(sb.toString());
  }

  private long parseDatingTime(String extStr) {
    long time = -1;

    try {
      JSONObject jObj = new JSONObject(extStr);
      // The JSON time is in seconds, so 90 becomes 90000 ms. A missing key gives -1 * 1000 =
      // -1000, while unparsable JSON leaves -1.
      time = jObj.optLong("time", -1) * 1000;
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return time;
  }

  private String parseDatingFilm(String extStr) {
    String film = "";

    try {
      JSONObject jObj = new JSONObject(extStr);
      // Empty when the key is missing or the JSON fails to parse, which shows as 《》.
      film = jObj.optString("film", "");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return film;
  }

  private void bindTextMessage(EMMessage message, ViewHolder holder, int position) {
    TextMessageBody txtBody = (TextMessageBody) message.getBody();
    // SmileUtils turns the raw text into a Spannable; the SPANNABLE buffer type keeps those spans.
    Spannable span = SmileUtils.getSmiledText(context, txtBody.getMessage());

    holder.commentView.setText(span, TextView.BufferType.SPANNABLE);
    // Received text rows have no status views to update.
    if (message.direct == EMMessage.Direct.SEND) {
      switch (message.status) {
        case SUCCESS:
          holder.progressBar.setVisibility(View.GONE);
          holder.stateView.setVisibility(View.GONE);
          break;
        case FAIL:
          holder.progressBar.setVisibility(View.GONE);
          holder.stateView.setVisibility(View.VISIBLE);
          holder.stateView.setTag(position);
          break;
        case INPROGRESS:
          holder.progressBar.setVisibility(View.VISIBLE);
          holder.stateView.setVisibility(View.GONE);
          break;
        default:
          // Any status besides the three starts a send from here, through resendMessage.
          resendMessage(message, holder);
          break;
      }
    }
  }

  /**
   * Shows progress at once, then sends. Both callback outcomes go through updateSendState, which
   * refreshes the whole list rather than only this holder.
   */
  public void resendMessage(EMMessage message, ViewHolder holder) {
    holder.stateView.setVisibility(View.GONE);
    holder.progressBar.setVisibility(View.VISIBLE);

    ChatManager.getInstance().sendMessage(message, new ResendCallback(this, message, holder));
  }

  /**
   * Posts SendResultNotifier to the UI thread through the Activity cast of context; the message's
   * status then drives the redraw.
   */
  final void updateSendState(EMMessage message, ViewHolder holder) {
    ((Activity) context).runOnUiThread(new SendResultNotifier(this, message));
  }

  /**
   * Resets the percent label to 0% before sending; ImageSendCallback then updates this holder for
   * progress, success and failure.
   */
  private void sendImageMessage(final EMMessage message, ViewHolder holder) {
    try {
      holder.stateView.setVisibility(View.GONE);
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.percentView.setVisibility(View.VISIBLE);
      holder.percentView.setText("0%");

      ChatManager.getInstance().sendMessage(message, new ImageSendCallback(this, holder));
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  /**
   * The progress views are null-checked here. Download updates go to DownloadCallback with this
   * holder.
   */
  private void bindFileDownload(final EMMessage message, final ViewHolder holder) {
    FileMessageBody fileBody = (FileMessageBody) message.getBody();
    if (holder.progressBar != null) {
      holder.progressBar.setVisibility(View.VISIBLE);
    }
    if (holder.percentView != null) {
      holder.percentView.setVisibility(View.VISIBLE);
    }

    fileBody.setDownloadCallback(new DownloadCallback(this, message, holder));
  }

  private void downloadImage(EMMessage message) {
    // Each call starts its own thread running MessageFetchTask, keeping the fetch off the UI
    // thread.
    Runnable task = new MessageFetchTask(this, message);
    new Thread(task).start();
  }

  private String getImageLocalPath(String remoteUrl) {
    // With no "/", lastIndexOf returns -1, so the whole string becomes the file name.
    String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
    String path = PathUtil.getInstance().getImagePath() + "/" + fileName;
    EMLog.d("msg", "image path:" + path);

    return path;
  }

  private String getThumbnailLocalPath(String remoteUrl) {
    String fileName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
    // Thumbnails share the image folder, using a th prefix on the same file name.
    String path = PathUtil.getInstance().getImagePath() + "/th" + fileName;
    EMLog.d("msg", "thum image path:" + path);

    return path;
  }

  /**
   * Rebinds the adapter to another conversation and redraws; a null result empties the list.
   */
  public void updateConversation(String msgThreadId) {
    conversation = ChatManager.getInstance().getConversation(msgThreadId);
    this.notifyDataSetChanged();
  }

  /**
   * Only the fields a row's layout uses are looked up; the rest stay null, so each binder must
   * match the row kind.
   */
  static class ViewHolder {
    TextView timeView;
    ImageView avatarView;
    ImageView stateView;
    ImageView flagView;
    ProgressBar progressBar;
    TextView percentView;
    TextView commentView;

    TextView movieNameView;
    TextView labelView;
  }
}

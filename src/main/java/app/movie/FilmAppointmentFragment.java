/*
 * Runs the home list of film date appointments. Requests for the hot films and the first
 * appointment page go out when the view is built. Each answer comes back through onApiSuccess or
 * onRequestFailed, keyed by a tag string, and is parsed into appointmentList. HomeAdapter shows
 * that one list, so every parse edits it in place and then notifies the adapter. Filter pickers,
 * pull-to-refresh, load-more and returning activities change the paging and filter fields, and
 * buildQueryParams turns those fields into the next query. Tapped rows and buttons set
 * selectedAppointment, which the register and exit answers later read.
 */
package app.movie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter2.HomeAdapter;
import popup.RegistrationTipPopup;
import app.util.DateUtil;
import app.util.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import refresh.OnRefreshListener;

import analytics.Analytics;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.AppointmentDetailAct;
import cn.elvevan.moviedate.act.FilmAct;
import cn.elvevan.moviedate.act.FilmsAct;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.PublishAppointmentAct;
import cn.elvevan.moviedate.act.UserImagesAct;
import cn.elvevan.moviedate.application.MovieApplication;
import cn.elvevan.moviedate.model.Ad;
import cn.elvevan.moviedate.model.Fans;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.model.FilmHomeRecoment;
import cn.elvevan.moviedate.model.FilmRecoment;
import cn.elvevan.moviedate.model.Home;
import cn.elvevan.moviedate.model.HomeRecoment;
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
import com.pageturning.PageTurningView;
import com.pickerview.OptionsPickerView;
import com.simpleview.listview.XListView;

import image.ImageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the bar, the panel and the adapter's rows, taps on list items, pull-refresh
 * and load-more callbacks from the list, and the answer of the exit-registration dialog.
 */
public class FilmAppointmentFragment extends BaseListFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener, OnRefreshListener, TipDialog.TipDialogListener {

  private TextView sexText;
  private TextView timeText;
  private TextView movieNameText;
  private View emptyView;
  private OptionsPickerView timePicker;
  private OptionsPickerView sexPicker;
  private OptionsPickerView namePicker;
  private OptionsPickerView activePicker;
  private TextView filterLabelText;
  private LinearLayout selectLayout;
  private LinearLayout filterLayout;
  private TextView selectSexText;
  private TextView selectTimeText;
  private TextView selectNameText;
  private TextView locationText;
  /**
   * Picker contents. Index 0 of each list is the catch-all entry, which clears that filter.
   */
  private ArrayList sexOptions;
  private ArrayList timeOptions;
  private ArrayList filmNameOptions;
  /**
   * These only tell the shared FilterPickListener which picker fired. They are not query values.
   */
  private final int FILTER_SEX = -1;
  private final int FILTER_NAME = -2;
  private final int FILTER_TIME = -3;
  private final int PAGE_SIZE = 10;
  /**
   * Request tags. onApiSuccess and onRequestFailed compare the returned tag against these to
   * choose how to handle an answer.
   */
  private final String TAG_QUERY = "QUERY";
  private final String TAG_FILMS = "FILMS";
  private final String TAG_REFRESH = "refresh";
  private final String TAG_REGISTRATION = "REGISTERATION";
  private final String TAG_MORE = "MORE";
  private final String TAG_EXIT = "exit";
  /**
   * Holds appointments together with the fan and film recommendation cards inserted between them.
   * The adapter is built on this same instance, so it must be edited in place and never replaced.
   */
  private LinkedList appointmentList;
  private ArrayList adBanners;
  private PageTurningView adPager;
  private JSONArray filmsJson;
  /**
   * The 1-based page number sent with the next list request. Refresh resets it, load-more raises
   * it, and a failed load-more lowers it again.
   */
  private int page = 1;
  private int filmId = -1;
  /**
   * A value of -1 in any of these means no filter, and buildQueryParams then leaves that parameter
   * out.
   */
  private int sexFilter = -1;
  private long datingTime = -1;
  private double longitude = -1;
  private double latitude = -1;
  private HomeAdapter adapter;
  /**
   * Set by any picker choice and cleared by each parse, so closing the panel refreshes only when a
   * filter changed since the last answer.
   */
  private boolean filterChanged = false;
  /**
   * Starts true, so load-more does nothing until the first page has arrived and parseAppointments
   * has judged its size.
   */
  private boolean lastPage = true;
  /**
   * Set by onPrepare and consumed by the next onHiddenChanged that shows the fragment.
   */
  private boolean needRefresh = false;
  private String submitBanner;
  /**
   * The screen height in pixels, used as the slide distance so the panel starts and ends fully off
   * screen.
   */
  private int filterPanelHeight;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // rootView must be inflated before the setup calls below, because they look up views in it.
    // setListeners also starts the first requests.
    rootView = inflater.inflate(R.layout.frag_filmappointment, container, false);
    initViews();
    initData();
    setListeners();
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void initViews() {
    super.initViews();
    sexText = (TextView) rootView.findViewById(R.id.tvSex);
    timeText = (TextView) rootView.findViewById(R.id.tvTime);
    movieNameText = (TextView) rootView.findViewById(R.id.tvMovieName);
    // The base class supplies the loaded content view, and here it is taken as the pull-to-refresh
    // list.
    listView = (XListView) loadedView;
    // An empty footer text hides the idle load-more hint.
    listView.setFootHitNormalText("");
    filterLayout = (LinearLayout) rootView.findViewById(R.id.loFilter);
    selectLayout = (LinearLayout) findView(R.id.loSelect);
    selectSexText = (TextView) findView(R.id.tvSelectSex);
    selectTimeText = (TextView) findView(R.id.tvSelectTime);
    selectNameText = (TextView) findView(R.id.tvSelectName);
    locationText = (TextView) findView(R.id.tvLocation);
    filterLabelText = (TextView) findView(R.id.tvLbl);
    emptyView = findView(R.id.loEmpty);
  }
  private void addBannerHeader() {
    // The list keeps the banner row of its first full query; a later one adds none.
    if (listView.getHeaderViewsCount() > 1)
      return;
    // With ads, one page per ad goes into a looping pager that turns every 10 000 ms. Without ads,
    // a 10 dp spacer holds the same header slot, so the header count stays the same either way.
    if (adBanners.size() > 0) {
      View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_ads, null);
      adPager = (PageTurningView) headerView.findViewById(R.id.viewpage);
      ArrayList views = new ArrayList<>();
      DisplayImageOptions options = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
      for (int i = 0; i < adBanners.size(); i++) {
        Ad item = (Ad) adBanners.get(i);
        ImageView adImage = new ImageView(getActivity());
        adImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image view's tag carries the ad's link url for the click listener to read.
        adImage.setTag(item.getUrl());
        ImageLoader.getInstance().displayImage(item.getImage(), adImage, options);
        adImage.setOnClickListener(new WebLinkClickListener(this));
        views.add(adImage);
      }
      adPager.setCanLoop(true);
      adPager.setPages(views);
      adPager.setPageIndicator(new int[] { R.drawable.ic_indicator_n,
          R.drawable.ic_indicator_p });
      adPager.startTurning(10 * 1000);
      listView.addHeaderView(headerView);
    } else {
      LinearLayout box = new LinearLayout(getActivity());
      box.setBackgroundResource(R.color.app_bg);
      box.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
          getActivity(), 10)));
      listView.addHeaderView(box);
    }
  }

  @Override
  protected void initData() {
    super.initData();
    // Wires the bar, panel labels and list to this fragment. Pull-to-refresh and load-more go to
    // onRefresh and onLoadMore.
    locationText.setOnClickListener(this);
    filterLayout.setOnClickListener(this);
    selectSexText.setOnClickListener(this);
    selectTimeText.setOnClickListener(this);
    selectNameText.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    listView.setPullRefreshEnable(this);
    listView.setPullLoadEnable(this);
  }

  @Override
  protected void setListeners() {
    // Reads the stored location and creates appointmentList before any request is sent, because
    // parseAppointments adds to that list when an answer arrives.
    longitude = User.getInstance().getLongitude();
    latitude = User.getInstance().getLatitude();
    filterPanelHeight = DensityUtil.getScreenHeight(getActivity());
    appointmentList = new LinkedList<>();
    super.setListeners();
    // A logged-out user sees the location prompt instead of the filter bar. onRelocated later sets
    // this according to the login state.
    if (!User.getInstance().isLoggedIn()) {
      locationText.setVisibility(View.VISIBLE);
      filterLayout.setVisibility(View.GONE);
    }
    // The hot-film answer fills the name picker. The list query (TAG_QUERY) brings the first page
    // together with the banner data.
    sendRequest("http://api.cinemeet.example:8028/film/list-hot-film", User.getInstance().getUserId(),
        User.getInstance().getToken(), null, "GET", TAG_FILMS, typeList);
    sendRequest("http://api.cinemeet.example:8028/v2/dating/list-all", User.getInstance().getUserId(),
        User.getInstance().getToken(), buildQueryParams(), "GET", TAG_QUERY, typeDefault);
  }

  /**
   * Builds the list query from the current fields and omits every filter still at -1. For example,
   * page 2 with filmId 7 and no other filter gives page=2, page_size=10 and film_id=7, plus city,
   * lng and lat when those are known.
   */
  private RequestParams buildQueryParams() {
    RequestParams queryParams = new RequestParams();
    queryParams.put("page", page);
    queryParams.put("page_size", PAGE_SIZE);
    if (filmId != -1)
      queryParams.put("film_id", filmId);
    if (datingTime != -1)
      queryParams.put("dating_time", datingTime);
    if (sexFilter != -1)
      queryParams.put("sex", sexFilter);
    // The city code is read fresh on every request, so a change of city applies to the next page
    // without resetting any field here.
    int cityId = User.getInstance().getCityCode();
    if (cityId != -1)
      queryParams.put("city", cityId);
    if (longitude != -1)
      queryParams.put("lng", longitude);
    if (latitude != -1)
      queryParams.put("lat", latitude);
    return queryParams;
  }

  @Override
  public void onApiSuccess(String tag, NoticeInfo result) {
    // Each answer carries two JSON strings. getSummary holds the main payload and getUrl holds the
    // extras, such as banners, fan cards, recommended films and the is_global flag.
    if (TextUtils.equals(tag, TAG_QUERY)) {
      // Banners are parsed first so the header view is added to the list before parseAppointments
      // gives it an adapter.
      parseBanners(result.getUrl());
      parseAppointments(result.getSummary(), result.getUrl(), false);
      showGuideTip();
    } else if (TextUtils.equals(tag, TAG_FILMS)) {
      // The name list is rebuilt with the catch-all entry at index 0, so picker index i maps to
      // filmsJson entry i - 1.
      filmNameOptions = new ArrayList<>();
      filmNameOptions.add("不限影片");
      parseFilms(result.getSummary());
    } else if (TextUtils.equals(tag, TAG_REFRESH)) {
      // A refresh clears the list before adding page 1, while a load-more answer appends to the
      // current list.
      parseAppointments(result.getSummary(), result.getUrl(), true);
      listView.stopRefresh(null);
      updateGlobalHint(result.getUrl());
    } else if (TextUtils.equals(tag, TAG_MORE)) {
      parseAppointments(result.getSummary(), result.getUrl(), false);
      listView.stopLoadMore();
    } else if (TextUtils.equals(tag, TAG_REGISTRATION)) {
      // The server's notification is copied into local chat history as a sent message. A second
      // message is added only when the notification carries reminder text.
      SysNotification notification = new SysNotification();
      notification.fromJson(result.getSummary());
      sendRegistrationMessage(notification);
      if (!TextUtils.isEmpty(notification.getMessage())) {
        ChatManager.getInstance().importMessage(buildReminderMessage(notification));
      }
      // selectedAppointment is the row whose register button opened the dialog. Marking it applied
      // and notifying the adapter redraws that row's state.
      selectedAppointment.setApplied(true);
      adapter.notifyDataSetChanged();
      showToast(header, "已经成功报名约会，\n对方将收到提醒并留意到你。", TYPE_SUCCESS);
    } else if(TextUtils.equals(tag, TAG_EXIT)) {
      // Reached after onTipDialogSure posts the cancel request for the same selectedAppointment.
      selectedAppointment.setApplied(false);
      adapter.notifyDataSetChanged();
      showToast(header, "已经成功退出报名~", TYPE_SUCCESS);
    }
  }

  private void sendRegistrationMessage(SysNotification notification) {
    // The message is built as a received-type message and then switched to the SEND direction. It
    // is addressed from the current user to the appointment's owner, stamped with the notification
    // time, marked read, and handed to ChatManager.importMessage.
    EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
    TextMessageBody message = new TextMessageBody(notification.getContent());
    msg.addBody(message);
    msg.setFrom(User.getInstance().getUserId());
    msg.setUnread(false);
    msg.setTo(String.valueOf(selectedAppointment.getUserId()));
    msg.setMsgTime(notification.getTime());
    msg.direct = EMMessage.Direct.SEND;
    // These attributes carry the notification type and its dating extras along with the text.
    msg.setAttribute("HX_KEY_TYPE", notification.getType());
    msg.setAttribute("HX_KEY_DATING", notification.getExtras());
    ChatManager.getInstance().importMessage(msg);
  }
  private EMMessage buildReminderMessage(SysNotification notification) {
    // Built the same way as the registration message but without attributes, with the reminder
    // text as its body. The caller imports it.
    EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
    TextMessageBody message = new TextMessageBody(notification.getMessage());
    msg.addBody(message);
    msg.setFrom(User.getInstance().getUserId());
    msg.setUnread(false);
    msg.setTo(String.valueOf(selectedAppointment.getUserId()));
    msg.setMsgTime(notification.getTime());
    msg.direct = EMMessage.Direct.SEND;
    return msg;
  }
  private void showGuideTip() {
    // The popup appears only when the user has a positive like count and the chat screen is not
    // visible. It gets its own DismissHandler, which receives an empty message 2000 ms later.
    int count = User.getInstance().getLikeCount();
    if (count > 0 && !MovieApplication.getInstance().getChatVisible()) {
      final RegistrationTipPopup popup = new RegistrationTipPopup(
          getActivity(), count);
      popup.showAtLocation(header, Gravity.CENTER, 0, 0);
      Handler handler = new DismissHandler(this, popup);
      handler.sendEmptyMessageDelayed(0, 2000);
    }
  }
  private void updateGlobalHint(String data) {
    try {
      JSONObject json = new JSONObject(data);
      boolean isGlobal = json.optBoolean("is_global", false);
      // Only logged-in users get this hint. For logged-out users, the location prompt in the same
      // view is left untouched.
      if (User.getInstance().isLoggedIn()) {
        if (isGlobal) {
          locationText.setVisibility(View.VISIBLE);
          locationText.setText("所在城市暂无约会，以下是附近城市的约会");
        } else {
          locationText.setVisibility(View.GONE);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  private void parseBanners(String data) {
    try {
      updateGlobalHint(data);
      // The list is reset on every query, so adBanners reflects only the latest answer.
      adBanners = new ArrayList<>();
      JSONObject json = new JSONObject(data);
      // getJSONObject and getJSONArray throw when their key is missing. The catch then skips the
      // remaining banners and addBannerHeader, and submitBanner keeps its last value.
      JSONObject obj = json.getJSONObject("submit_banner");
      submitBanner = obj.optString("image", "");
      JSONArray adsArray = json.getJSONArray("ad_banner");
      int count = adsArray.length();
      for (int i = 0; i < count; i++) {
        Ad ad = new Ad();
        ad.fromJson(adsArray.getString(i));
        adBanners.add(ad);
      }
      // This adds the list's header view, once. With no ads, a 10 dp spacer stands in for the
      // pager.
      addBannerHeader();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestFailed(String tag, String error) {
    // Only the register and exit actions report failures. Failed list loads stay silent; a failed
    // refresh or load-more stops its indicator, and the page that failed is asked again next time.
    if (TextUtils.equals(tag, TAG_REGISTRATION) || TextUtils.equals(tag, TAG_EXIT)) {
      showToast(header, error, TYPE_ERROR);
    } else if (TextUtils.equals(tag, TAG_REFRESH)) {
      listView.stopRefresh(null);
    } else if (TextUtils.equals(tag, TAG_MORE)) {
      page--;
      listView.stopLoadMore();
    }
  }

  private void parseAppointments(String datingData, String extrasData, boolean cleared) {
    try {
      // Any parsed answer counts as applying the current filters, so closing the panel afterwards
      // does not refresh again.
      filterChanged = false;
      if (cleared) {
        appointmentList.clear();
      }
      JSONArray jsonArray = new JSONArray(datingData);
      int length = jsonArray.length();
      // A full page is exactly PAGE_SIZE rows. Any other count, including 0, marks
      // the last page and stops further load-more requests.
      if (length != PAGE_SIZE) {
        lastPage = true;
      } else {
        lastPage = false;
      }
      FilmAppointment item;
      // Each row is rebuilt from its own JSON text, and rows are appended after whatever the list
      // already holds.
      for (int i = 0; i < length; i++) {
        item = new FilmAppointment();
        item.fromJson(jsonArray.getJSONObject(i).toString());
        appointmentList.add(item);
      }
      JSONObject extras = new JSONObject(extrasData);
      JSONArray fansArray = extras.getJSONArray("hot_film_fans");
      int extraCount = fansArray.length();
      // Fan cards go at indices 3, 6 and 8, counted from the head of appointmentList. Cards that
      // would fall past the page's rows are appended instead. Higher indices are inserted first so
      // the lower ones stay valid. With 10 cleared rows a0 to a9 and three cards, the result is a0
      // a1 a2 c1 a3 a4 a5 c2 a6 a7 c3 a8 a9.
      if (extraCount == 1) {
        HomeRecoment fansCard = new HomeRecoment();
        fansCard.fromJson(fansArray.getString(0));
        if (length > 3) {
          appointmentList.add(3, fansCard);
        } else {
          appointmentList.addLast(fansCard);
        }
      } else if (extraCount == 2) {
        HomeRecoment fansCard1 = new HomeRecoment();
        fansCard1.fromJson(fansArray.getString(0));
        HomeRecoment fansCard2 = new HomeRecoment();
        fansCard2.fromJson(fansArray.getString(1));
        // With two cards and 10 rows, c2 goes in at 6 first and c1 at 3 next, which leaves c1 at
        // index 3 and c2 shifted to index 7.
        if (length > 6) {
          appointmentList.add(6, fansCard2);
          appointmentList.add(3, fansCard1);
        } else if (length > 3) {
          appointmentList.add(3, fansCard1);
          appointmentList.addLast(fansCard2);
        } else {
          appointmentList.addLast(fansCard1);
          appointmentList.addLast(fansCard2);
        }
      } else if (extraCount >= 3) {
        HomeRecoment fansCard1 = new HomeRecoment();
        fansCard1.fromJson(fansArray.getString(0));
        HomeRecoment fansCard2 = new HomeRecoment();
        fansCard2.fromJson(fansArray.getString(1));
        HomeRecoment fansCard3 = new HomeRecoment();
        fansCard3.fromJson(fansArray.getString(2));
        // With 7 or 8 rows, only c1 and c2 fit inside the rows and c3 is appended.
        if (length > 8) {
          appointmentList.add(8, fansCard3);
          appointmentList.add(6, fansCard2);
          appointmentList.add(3, fansCard1);
        } else if (length > 6) {
          appointmentList.add(6, fansCard2);
          appointmentList.add(3, fansCard1);
          appointmentList.addLast(fansCard3);
        } else if (length > 3) {
          appointmentList.add(3, fansCard1);
          appointmentList.addLast(fansCard2);
          appointmentList.addLast(fansCard3);
        } else {
          appointmentList.addLast(fansCard1);
          appointmentList.addLast(fansCard2);
          appointmentList.addLast(fansCard3);
        }
      }
      JSONArray filmsArray = extras.getJSONArray("recommend_film");
      
      if (filmsArray.length() > 0) {
        FilmHomeRecoment filmRecoment = new FilmHomeRecoment();
        // One card is built from the whole recommend_film array text, not from a single element.
        filmRecoment.fromJson(extras.getString("recommend_film"));
        if (length > 2) {
          appointmentList.add(2, filmRecoment);
        } else {
          // With 2 or fewer rows, the card goes at index length. For example, 1 row gives index 1,
          // right after that row, and 0 rows gives index 0.
          appointmentList.add(length, filmRecoment);
        }
      }
      // Cards alone keep the list visible. The empty view shows only when appointmentList holds
      // nothing at all.
      if (appointmentList.size() > 0) {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The adapter is created once, on the first non-empty parse, and takes the submit banner
        // image at that moment. Later parses only notify it.
        if (adapter == null) {
          adapter = new HomeAdapter(appointmentList);
          adapter.setClickListener(this);
          adapter.setAddImageUrl(submitBanner);
          listView.setAdapter(adapter);
        } else {
          adapter.notifyDataSetChanged();
        }
      } else {
        showEmpty();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Hides the list and shows the empty layout with the no-data text from resources.
   */
  private void showEmpty() {
    emptyView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
    tvEmpty.setText(getActivity().getString(R.string.no_data_tip));
  }

  @Override
  protected void onPrepare() {
    // The refresh is deferred until onHiddenChanged next reports the fragment as shown.
    needRefresh = true;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      // needRefresh is cleared after the request is sent, so only one refresh runs per onPrepare.
      if (needRefresh) {
        onRefresh();
        needRefresh = false;
      }
    }
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onRefresh() {
    // Starting again from page 1 with lastPage false lets load-more work again after the answer
    // arrives. The TAG_REFRESH answer clears the old rows.
    lastPage = false;
    page = 1;
    sendRequest("http://api.cinemeet.example:8028/v2/dating/list-all", User.getInstance().getUserId(),
        User.getInstance().getToken(), buildQueryParams(), "GET", TAG_REFRESH, typeList);
  }

  @Override
  public void onLoadMore() {
    if (!lastPage) {
      // The page is raised before the request so buildQueryParams sends the next page.
      // onRequestFailed lowers it again if that request fails.
      page++;
      sendRequest("http://api.cinemeet.example:8028/v2/dating/list-all", User.getInstance().getUserId(),
          User.getInstance().getToken(), buildQueryParams(), "GET", TAG_MORE, typeList);
    } else {
      listView.stopLoadMore();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.loFilter:
        // Closing the panel restores the filter icon, dismisses any open picker, and slides the
        // panel up by a full screen height over 600 ms before hiding it.
        if (selectLayout.getVisibility() == View.VISIBLE) {
          filterLabelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter, 0);
          if (activePicker != null) {
            if (activePicker.isShowing()) {
              activePicker.dismiss();
            }
          }
          TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -filterPanelHeight);//当前位置移动到指定位置
          animation.setDuration(600l);//设置动画持续时间
          selectLayout.startAnimation(animation);
          selectLayout.setVisibility(View.GONE);
          // autoRefresh asks the list to start a refresh, so a changed filter reloads from page 1.
          if (filterChanged) {
            listView.autoRefresh();
          }
        } else {
          // Opening the panel makes it visible first, then slides it from one screen height above
          // down to -10 dp.
          filterLabelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
          selectLayout.setVisibility(View.VISIBLE);
          TranslateAnimation animation = new TranslateAnimation(0, 0, -filterPanelHeight,
              DensityUtil.dip2px(getActivity(),-10));//当前位置移动到指定位置
          animation.setDuration(600l);//设置动画持续时间
          selectLayout.startAnimation(animation);
        }
        break;
      case R.id.ivAvatar:
        // In each row case, the tapped view's tag holds that row's model, which gives the id for
        // the next activity. Without a token, the host is cast to MainAct to open login.
        if (User.getInstance().hasToken()) {
          selectedAppointment = (FilmAppointment) view.getTag();
          Intent intent = new Intent(getActivity(), UserImagesAct.class);
          intent.putExtra("ID", selectedAppointment.getUserId());
          startActivity(intent);
          ActivityAnimator.startRight(getActivity());
        } else {
          ((MainAct) getActivity()).openLogin();
        }
        break;
      // The publish screen is started for a result, so onActivityResult can reload the list after
      // a successful post.
      case R.id.ivAdd:
        if (User.getInstance().hasToken()) {
          Intent intent = new Intent();
          intent.setClass(getActivity(), PublishAppointmentAct.class);
          startActivityForResult(intent, Constants.REQUEST_ADD);
          ActivityAnimator.startBottom(getActivity());
        } else {
          ((MainAct) getActivity()).openLogin();
        }
        break;
      case R.id.tvMovieFans:
        if (User.getInstance().hasToken()) {
          HomeRecoment fan = (HomeRecoment) view.getTag();
          Intent intent = new Intent(getActivity(), FilmAct.class);
          intent.putExtra("ID", fan.getId());
          startActivity(intent);
          ActivityAnimator.startRight(getActivity());
        } else {
          ((MainAct) getActivity()).openLogin();
        }
        break;
      case R.id.lo1:
      case R.id.lo2:
      case R.id.lo3:
        if (User.getInstance().hasToken()) {
          Fans item = (Fans) view.getTag();
          Intent intent = new Intent(getActivity(), UserImagesAct.class);
          intent.putExtra("ID", String.valueOf(item.getId()));
          startActivity(intent);
          ActivityAnimator.startRight(getActivity());
        } else {
          ((MainAct) getActivity()).openLogin();
        }
        break;
      case R.id.loFilm1:
      case R.id.loFilm2:
      case R.id.loFilm3:
        // Recommended-film taps open the film screen without a login check, unlike the other row
        // actions.
        FilmRecoment filmRecoment = (FilmRecoment) view.getTag();
        Intent intent = new Intent(getActivity(), FilmAct.class);
        intent.putExtra("ID", filmRecoment.getId());
        startActivity(intent);
        ActivityAnimator.startRight(getActivity());
        break;
      case R.id.tvMore:
        openActivity(FilmsAct.class);
        ActivityAnimator.startRight(getActivity());
        break;
      case R.id.tvSelectSex:
        // Each picker is built once on first use and reused after that. activePicker tracks the
        // one on screen, so at most one picker is shown at a time.
        if (sexPicker == null) {
          sexPicker = new OptionsPickerView(getActivity());
          sexOptions = new ArrayList<>();
          Collections.addAll(sexOptions, getResources().getStringArray(R.array.sex));
          sexPicker.setPicker(sexOptions);
          sexPicker.setOnoptionsSelectListener(new FilterPickListener(FILTER_SEX));
        }
        if (activePicker != null) {
          if (activePicker.isShowing()) {
            activePicker.dismiss();
          }
        }
        activePicker = sexPicker;
        sexPicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        break;
      case R.id.tvSelectTime:
        if (timePicker == null) {
          // The time options are the catch-all entry, today, tomorrow, and five dated days from
          // fillDateOptions: eight entries in all. They are fixed when the picker is first built.
          timeOptions = new ArrayList<>();
          timeOptions.add("不限时间");
          timeOptions.add("今天");
          timeOptions.add("明天");
          fillDateOptions();
          timePicker = new OptionsPickerView(getActivity());
          timePicker.setPicker(timeOptions);
          timePicker.setOnoptionsSelectListener(new FilterPickListener(FILTER_TIME));
        }
        if (activePicker != null) {
          if (activePicker.isShowing()) {
            activePicker.dismiss();
          }
        }
        activePicker = timePicker;
        timePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        break;
      case R.id.tvSelectName:
        // The film names come with the hot-film answer; until then there is nothing to pick.
        if (filmNameOptions == null)
          break;
        if (namePicker == null) {
          namePicker = new OptionsPickerView(getActivity());
          namePicker.setPicker(filmNameOptions);
          namePicker.setOnoptionsSelectListener(new FilterPickListener(FILTER_NAME));
        }
        if (activePicker != null) {
          if (activePicker.isShowing()) {
            activePicker.dismiss();
          }
        }
        activePicker = namePicker;
        namePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        break;
      case R.id.tvLocation:
        // Tapping the location text restarts locating only for logged-out users. For logged-in
        // users, it shows the nearby-city hint and does nothing when tapped.
        if (!User.getInstance().isLoggedIn()) {
          ((MainAct) getActivity()).restartLocation();
        }
        break;
      case R.id.tvRegistration:
        if (User.getInstance().hasToken()) {
          selectedAppointment = (FilmAppointment) view.getTag();
          // The same button registers for an appointment or, once applied, offers to leave it.
          if (!selectedAppointment.isApplied()) {
            showRegistrationDialog();
          } else {
            showCancelDialog();
          }
        } else {
          ((MainAct) getActivity()).openLogin();
        }
        break;
    }
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both cases run only on RESULT_OK. Any other result just reaches the superclass.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case Constants.REQUEST_ADD:
          // With an empty list there may be no adapter or header yet, so a full TAG_QUERY runs to
          // parse banners and build them. Otherwise a normal refresh is enough.
          if (appointmentList.size() == 0) {
            sendRequest("http://api.cinemeet.example:8028/v2/dating/list-all", User.getInstance().getUserId(),
                User.getInstance().getToken(), buildQueryParams(), "GET", TAG_QUERY, typeDefault);
          } else {
            listView.autoRefresh();
          }
          break;
        case Constants.REQUEST_REGISTERATION:
          // When the detail screen returns no KEY_DATAS extra, the row's current applied state is
          // kept.
          boolean flag = data.getBooleanExtra("KEY_DATAS", selectedAppointment.isApplied());
          selectedAppointment.setApplied(flag);
          adapter.notifyDataSetChanged();
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Shared between the click handlers, which set it from a tapped row's tag or list position, and
   * the dialogs and register or exit answers, which act on it later.
   */
  FilmAppointment selectedAppointment;

  private void showRegistrationDialog() {
    // Logs an analytics event before the registration dialog opens.
    Analytics.onEvent(getActivity(), "date_enter_ready");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(true);
    final AlertDialog dialog = builder.create();
    // The dialog is shown before its window gets the custom layout. Clearing FLAG_ALT_FOCUSABLE_IM
    // lets the text field in that layout bring up the keyboard.
    dialog.show();
    Window window = dialog.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    window.setContentView(R.layout.dialog_registration_dating);
    TextView tvSubmit = (TextView) window.findViewById(R.id.tvSubmit);
    TextView tvNickName = (TextView) window.findViewById(R.id.tvNickName);
    ImageView ivAvatar = (ImageView) window.findViewById(R.id.ivAvatar);
    ImageView ivClose = (ImageView) window.findViewById(R.id.ivClose);
    EditText etContent = (EditText) window.findViewById(R.id.etContent);
    ImageLoader.getInstance()
        .displayImage(
            selectedAppointment.getPic(),
            ivAvatar,
            ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
    tvNickName.setText(Html.fromHtml(String
        .format(getString(R.string.redy_registration_dating), selectedAppointment.getUsername())));
    // The submit listener gets the text field and the dialog. The close listener gets only the
    // dialog.
    tvSubmit.setOnClickListener(new ApplySubmitListener(this, etContent, dialog));
    ivClose.setOnClickListener(new CancelClickListener(this, dialog));
  }

  private TipDialog cancelDialog;

  private void showCancelDialog() {
    // The confirm dialog is created once and reused. Its sure button leads to onTipDialogSure.
    if (cancelDialog == null) {
      cancelDialog = new TipDialog(getActivity(), this);
      cancelDialog.setMessage("退出报名？");
    }
    cancelDialog.show();
  }

  private void fillDateOptions() {
    // Adds the dates 2 to 6 days from now. Each date comes from a fresh Calendar, so the five
    // entries follow tomorrow in order and line up with the day offsets used by
    // FilterPickListener.
    for (int i = 2; i < 7; i++) {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DATE, i);
      timeOptions.add(DateUtil.formatDate(calendar.getTimeInMillis()));
    }
  }
  private void parseFilms(String data) {
    try {
      // filmsJson keeps the full film objects, so a picker index can later be mapped back to a
      // film id. A film without a name adds an empty entry, which keeps the indices aligned.
      filmsJson = new JSONArray(data);
      JSONObject json;
      int length = filmsJson.length();
      for (int i = 0; i < length; i++) {
        json = new JSONObject(filmsJson.getJSONObject(i).toString());
        String name = json.optString("film_name", "");
        filmNameOptions.add(name);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    if (User.getInstance().hasToken()) {
      // The list has two rows above the data (the pull header and the ad or spacer header), so the
      // tap position is shifted by 2. Taps on those rows become negative and are ignored, as is a
      // tap on the footer row, past the list. Only type 1 rows are appointments; the inserted
      // recommendation cards are skipped.
      position -= 2;
      if (position >= 0 && position < appointmentList.size()
          && ((Home) appointmentList.get(position)).getType() == 1) {
        selectedAppointment = (FilmAppointment) appointmentList.get(position);
        Intent intent = new Intent(getActivity(), AppointmentDetailAct.class);
        intent.putExtra("ID", selectedAppointment.getId());
        startActivityForResult(intent, Constants.REQUEST_REGISTERATION);
        ActivityAnimator.startRight(getActivity());
      }
    } else {
      ((MainAct) getActivity()).openLogin();
    }
  }

  /**
   * One instance per picker, keyed by the filter constant. Every choice updates both the bar label
   * and the panel label, sets the matching query field, and marks the filters as changed.
   */
  private class FilterPickListener implements OptionsPickerView.OnOptionsSelectListener {
    int filterType;

    public FilterPickListener(int type) {
      filterType = type;
    }

    @Override
    public void onOptionsSelect(int optionIndex, int option2, int option3) {
      switch (filterType) {
        case FILTER_SEX:
          sexText.setText((CharSequence) sexOptions.get(optionIndex));
          selectSexText.setText((CharSequence) sexOptions.get(optionIndex));
          // Index 0 is the catch-all, stored as -1 and left out of the query. Any other index is
          // sent as the sex value itself.
          sexFilter = optionIndex == 0 ? -1 : optionIndex;
          break;
        case FILTER_NAME:
          movieNameText.setText((CharSequence) filmNameOptions.get(optionIndex));
          selectNameText.setText((CharSequence) filmNameOptions.get(optionIndex));
          if (optionIndex != 0) {
            JSONObject json;
            try {
              // The name list has one extra entry at its head, so option 3 reads filmsJson entry
              // 2. A film without an id gives -1, which means no film filter.
              json = new JSONObject(filmsJson.getJSONObject(optionIndex - 1).toString());
              filmId = json.optInt("id", -1);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          } else {
            filmId = -1;
          }
          break;
        case FILTER_TIME:
          timeText.setText((CharSequence) timeOptions.get(optionIndex));
          selectTimeText.setText((CharSequence) timeOptions.get(optionIndex));
          if (optionIndex != 0) {
            // Option 1 (today) sends the current Unix time in seconds, and each later option adds
            // one day. For example, option 4 gives now + 3 × 86 400 = now + 259 200 seconds,
            // matching the date fillDateOptions built for three days ahead.
            datingTime = System.currentTimeMillis() / 1000 + (optionIndex - 1) * 24 * 60 * 60;
          } else {
            datingTime = -1;
          }
          break;
      }
      // The new values are only stored here. The list reloads when the panel is closed.
      filterChanged = true;
    }
  }

  @Override
  protected void onRelocated() {
    // After locating again, the bar matches the login state: the location prompt when logged out,
    // the filters when logged in.
    if (!User.getInstance().isLoggedIn()) {
      locationText.setVisibility(View.VISIBLE);
      filterLayout.setVisibility(View.GONE);
    } else {
      filterLayout.setVisibility(View.VISIBLE);
      locationText.setVisibility(View.GONE);
    }
    super.onRelocated();
  }
  @Override
  public void onTipDialogSure() {
    // Posts the cancel request for the row whose button opened the dialog. Its TAG_EXIT answer
    // clears the applied mark, and a failure shows the error text.
    RequestParams params = new RequestParams("dating_id", selectedAppointment.getId());
    sendRequest("http://api.cinemeet.example:8028/dating/cancel-apply", User.getInstance().getUserId(),
        User.getInstance().getToken(), params, "POST", TAG_EXIT, typeReport);
  }

  @Override
  public void onTipDialogCancel() {}
}

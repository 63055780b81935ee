/*
 * Edits the signed-in user's profile one field at a time. Startup loads the city list and sends an
 * untagged GET; its reply fills every row from the User singleton and keeps the profession array.
 * Tapping a row opens a bottom picker over a fading mask, or starts a text or city screen. Each
 * confirmed choice sends a single-field POST tagged with a key. onApiSuccess matches that key to
 * refresh the row and User, using selectedIndex, which the picker listener sets just before
 * sending.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.City;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;
import com.loopj.android.http.RequestParams;
import com.pickerview.OptionsPickerView;
import com.pickerview.TimePickerView;
import app.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息编辑页面。
 */
public class PersonalEditAct extends BaseNetSwipeBackAct implements View.OnClickListener, HeaderBar.HeaderBarListener {

	// 请求标识，请求返回时用这些key区分是哪一项修改
	private final String nickKey = "nick";
	/**
	 * Tags passed to request and returned as the method argument of onApiSuccess, which uses them
	 * to pick the row to update; any unmatched method falls through to applyUserInfo.
	 */
	private final String birthdayKey = "birthday";
	private final String heightKey = "height";
	private final String studyKey = "stu";
	private final String occupationKey = "occupation";
	private final String salaryKey = "salary";
	private final String houseKey = "hourse";
	private final String carKey = "car";
	private final String hometownKey = "hometown";
	private final String lifeKey = "life";

	/**
	 * Passed to ItemSelectListener to choose which field a picked index is sent as.
	 */
	private static final int MODE_HEIGHT = 0;
	private static final int MODE_CAR = 1;
	private static final int MODE_SALARY = 2;
	private static final int MODE_EDUCATION = 3;
	private static final int MODE_HOUSE = 4;
	private static final int MODE_OCCUPATION = 5;

	private HeaderBar headerBar;

	private TextView nickNameView;
	private TextView ageView;
	private TextView heightView;
	private TextView educationView;
	private TextView occupationView;
	private TextView salaryView;
	private TextView houseView;
	private TextView carView;
	private TextView hometownView;
	private TextView lifeView;

	/** 半透明的阴影蒙板 */
	View maskView;
	/** 当前打开的选择器 */
	private PopupWindow currentPopup;

	/**
	 * Picker contents, filled lazily when a row is first tapped (carList by applyUserInfo); the
	 * picked index is looked up in the same list on success, so a list must not change between
	 * sending and the reply.
	 */
	private ArrayList heightList;
	private ArrayList carList;
	private ArrayList educationList;
	private ArrayList occupationList;
	private ArrayList salaryList;
	private ArrayList houseList;
	private ArrayList cityList;

	/**
	 * Array of profession objects with "id" and "content", parsed from the startup reply; it stays
	 * null until that reply arrives, and the occupation row ignores taps until then.
	 */
	private JSONArray professionJson;

	private OptionsPickerView heightPicker;
	private OptionsPickerView carPicker;
	private OptionsPickerView salaryPicker;
	private OptionsPickerView educationPicker;
	private OptionsPickerView housePicker;
	private OptionsPickerView occupationPicker;
	private TimePickerView birthdayPicker;

	/**
	 * Values sent in the nickname and city requests, kept so onApiSuccess can show and store
	 * exactly what was sent.
	 */
	private String nickName;
	private int hometownCode;
	private int lifeCode;
	/**
	 * 选择器中最近选中的列表索引，请求成功后据此更新显示
	 */
	private int selectedIndex;

	/**
	 * Birthday in seconds since the epoch, as sent to the server; multiplied by 1000 for display.
	 */
	long birthday;

	/**
	 * Set only by a successful nickname change; finish reports RESULT_OK to the caller only when
	 * it is true.
	 */
	private boolean edited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personaledit);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		nickNameView = (TextView) findViewById(R.id.tvNickName);
		ageView = (TextView) findViewById(R.id.tvAge);
		heightView = (TextView) findViewById(R.id.tvHeight);
		educationView = (TextView) findViewById(R.id.tvEducation);
		occupationView = (TextView) findViewById(R.id.tvOccupation);
		salaryView = (TextView) findViewById(R.id.tvSalary);
		houseView = (TextView) findViewById(R.id.tvHouse);
		carView = (TextView) findViewById(R.id.tvCar);
		hometownView = (TextView) findViewById(R.id.tvHometown);
		lifeView = (TextView) findViewById(R.id.tvLife);
		maskView = findViewById(R.id.loMask);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		nickNameView.setOnClickListener(this);
		ageView.setOnClickListener(this);
		heightView.setOnClickListener(this);
		educationView.setOnClickListener(this);
		occupationView.setOnClickListener(this);
		salaryView.setOnClickListener(this);
		houseView.setOnClickListener(this);
		carView.setOnClickListener(this);
		hometownView.setOnClickListener(this);
		lifeView.setOnClickListener(this);
		headerBar.setHeaderBarListener(this);
		maskView.setOnClickListener(this);
	}

	/**
	 * Routes a reply by its tag and updates both the row text and the User singleton, so User
	 * matches the server only after success; a failed request leaves both unchanged.
	 */
	@Override
	public void onApiSuccess(String method, NoticeInfo data) {
		if (TextUtils.equals(method, nickKey)) {
			edited = true;
			nickNameView.setText(nickName);
			User.getInstance().setNickname(nickName);
			showShortToast(headerBar.getHeaderView(), "修改昵称成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, hometownKey)) {
			hometownView.setText(cityNameOf(hometownCode));
			User.getInstance().setHometown(hometownCode);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, lifeKey)) {
			lifeView.setText(cityNameOf(lifeCode));
			User.getInstance().setLocation(lifeCode);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, birthdayKey)) {
			ageView.setText(DateUtil.format(birthday * 1000, "yyyy-MM-dd"));
			User.getInstance().setBirthday(birthday);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, heightKey)) {
			// Height text is like "172cm"; dropping the last two characters gives "172", which is
			// parsed and stored as the stature.
			heightView.setText((String) heightList.get(selectedIndex));
			int stature = Integer.parseInt(((String) heightList.get(selectedIndex))
					.substring(0, ((String) heightList.get(selectedIndex)).length() - 2));
			User.getInstance().setStature(stature);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, carKey)) {
			carView.setText((String) carList.get(selectedIndex));
			// The car index itself is the stored value, matching what MODE_CAR sent as "iscar".
			User.getInstance().setIscar(selectedIndex);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, studyKey)) {
			String s = (String) educationList.get(selectedIndex);
			educationView.setText(s);
			User.getInstance().setEducation(s);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, houseKey)) {
			String s = (String) houseList.get(selectedIndex);
			houseView.setText(s);
			User.getInstance().setHousing(s);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, salaryKey)) {
			String s = (String) salaryList.get(selectedIndex);
			salaryView.setText(s);
			User.getInstance().setSalary(s);
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else if (TextUtils.equals(method, occupationKey)) {
			String s = (String) occupationList.get(selectedIndex);
			occupationView.setText(s);
			try {
				// Stores the whole profession object as a JSON string, not just the id that was
				// sent.
				User.getInstance().setProfession(professionJson.get(selectedIndex).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showShortToast(headerBar.getHeaderView(), "修改成功", TYPE_SUCCESS);
		} else
			applyUserInfo(data.getSummary());

	}

	/**
	 * Handles the startup reply: builds carList, fills each row from User and parses content as
	 * the profession array; empty values show the placeholder text and unknown city codes show it
	 * via cityNameOf.
	 */
	private void applyUserInfo(String content) {

		carList = new ArrayList<String>();
		Collections.addAll(carList, getResources().getStringArray(R.array.car));

		User user = User.getInstance();
		nickNameView.setText(user.getNickname());
		ageView.setText(DateUtil.format(user.getBirthday() * 1000L, "yyyy-MM-dd"));
		heightView.setText(user.getStature() + "cm");
		educationView.setText(valueOrUnselected(user.getEducation()));
		occupationView.setText(valueOrUnselected(user.getProfessionContent()));
		salaryView.setText(valueOrUnselected(user.getSalary()));
		houseView.setText(valueOrUnselected(user.getHousing()));
		// An iscar of -1 means no choice; other values index carList, for example 0 shows its
		// first entry.
		int car = user.getIscar();
		if (car != -1)
			carView.setText((String) carList.get(car));
		else
			carView.setText("未选择");
		hometownView.setText(cityNameOf(user.getHometown()));
		lifeView.setText(cityNameOf(user.getLocation()));
		// A parse failure leaves professionJson null, which keeps the occupation picker disabled.
		try {
			professionJson = new JSONArray(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiError(int errorCode, String method, String reason) {
		showShortToast(headerBar.getHeaderView(), reason, TYPE_ERROR);
	}

	/**
	 * Treats null, empty and the literal string "null" as unset, returning the placeholder text.
	 */
	private String valueOrUnselected(String s) {
		if (TextUtils.isEmpty(s) || "null".equals(s))
			return "未选择";
		else
			return s;
	}

	@Override
	protected void initData() {
		super.initData();
		// Loaded before the request so cityNameOf has data when the reply reaches applyUserInfo.
		cityList = City.loadCities(getApplicationContext(), "citylist");
		// Sent with no tag, so its reply takes the else branch of onApiSuccess.
		request("http://api.service.example:8028/user/list-user-profession", null, "GET");
	}

	/**
	 * One instance per picker, fixed to a mode; it turns a picked index into the matching request
	 * field.
	 */
	private class ItemSelectListener implements OptionsPickerView.OnOptionsSelectListener {
		int mode;

		public ItemSelectListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onOptionsSelect(int index, int option2, int option3) {
			RequestParams params = new RequestParams();
			// Saved before sending so onApiSuccess can read the same entry when the reply comes
			// back.
			selectedIndex = index;
			switch (mode) {
			case MODE_HEIGHT:
				// Sends the number without the "cm" suffix, for example "165cm" becomes "165".
				params.put("stature", String.valueOf(
						Integer.parseInt(((String) heightList.get(index)).substring(0, ((String) heightList.get(index)).length() - 2))));
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", heightKey, typeReport);
				break;
			case MODE_CAR:
				params.put("iscar", String.valueOf(index));
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", carKey, typeReport);
				break;
			case MODE_SALARY:
				params.put("salary", (String) salaryList.get(index));
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", salaryKey, typeReport);
				break;
			case MODE_EDUCATION:
				params.put("education", (String) educationList.get(index));
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", studyKey, typeReport);
				break;
			case MODE_HOUSE:
				params.put("housing", (String) houseList.get(index));
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", houseKey, typeReport);
				break;
			case MODE_OCCUPATION:
				String id;
				try {
					// The picked index maps to the same position in professionJson, because
					// occupationList was built from it in order; the server gets the object's id,
					// or "-1" if it is missing or unreadable.
					JSONObject profession = new JSONObject(professionJson.get(index).toString());
					id = profession.optString("id", "-1");
				} catch (JSONException e) {
					e.printStackTrace();
					id = "-1";
				}
				params.put("profession", id);
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", occupationKey, typeReport);
				break;
			}
		}
	}

	/**
	 * Builds 50 entries from "150cm" to "199cm", so index = height - 150.
	 */
	private ArrayList buildHeightList() {
		heightList = new ArrayList<String>();
		for (int i = 150; i < 200; i++) {
			heightList.add(i + "cm");
		}
		return heightList;
	}

	/**
	 * Shared by every picker: fades the mask out over 300 ms and then hides it.
	 */
	PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			Animation a = new AlphaAnimation(1.0f, 0.0f);
			a.setDuration(300);
			maskView.startAnimation(a);
			maskView.setVisibility(View.GONE);
		}

	};

	@Override
	public void onClick(View v) {
		// Picker rows build their picker on first use, preselect the current value and set
		// currentPopup; the shared block after the switch then shows it and fades the mask in.
		switch (v.getId()) {
		case R.id.tvNickName:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), EditTextAct.class);
			Bundle extras = new Bundle();
			extras.putString("KEY_EDIT_TEXT_TITLE", "修改昵称");
			extras.putString("KEY_EDIT_TEXT_CONTENT", nickNameView.getText().toString());
			intent.putExtras(extras);
			startActivityForResult(intent, 1003);
			ActivityAnimator.startBottom(this);
			break;
		case R.id.tvAge:
			// Years run from 1950 to the current year.
			if (birthdayPicker == null) {
				birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
				birthdayPicker.setRange(1950, DateUtil.getYear(System.currentTimeMillis()));
				birthdayPicker.setOnTimeSelectListener(dateSetListener);
				birthdayPicker.setOnDismissListener(dismissListener);
			}
			String birthdayText = ageView.getText().toString();
			currentPopup = birthdayPicker;
			// Opens preset to the shown date unless the row still holds the select text; the later
			// shared block skips showing it again because it is already showing.
			if (!TextUtils.equals(birthdayText, getString(R.string.select)))
				birthdayPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0, DateUtil.parseDate(birthdayText, "yyyy-MM-dd"));
			else
				birthdayPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0, null);
			break;
		case R.id.tvHeight:
			if (heightPicker == null) {
				heightPicker = new OptionsPickerView(this);
				heightPicker.setPicker(buildHeightList());
				heightPicker.setOnDismissListener(dismissListener);
				heightPicker.setOnoptionsSelectListener(new ItemSelectListener(MODE_HEIGHT));
			}
			// Converts stature to a list index, for example 172 gives 22.
			heightPicker.setSelectOptions(User.getInstance().getStature() - 150);
			currentPopup = heightPicker;
			break;
		case R.id.tvCar:
			// carList exists only after the startup reply, so taps before then do nothing.
			if (carList == null)
				return;
			if (carPicker == null) {
				carPicker = new OptionsPickerView(this);
				carPicker.setPicker(carList);
				carPicker.setOnoptionsSelectListener(new ItemSelectListener(MODE_CAR));
				carPicker.setOnDismissListener(dismissListener);
			}
			// Uses the stored iscar value directly as the index.
			carPicker.setSelectOptions(User.getInstance().getIscar());
			currentPopup = carPicker;
			break;
		case R.id.tvSalary:
			if (salaryPicker == null) {
				salaryList = new ArrayList<String>();
				Collections.addAll(salaryList, getResources().getStringArray(R.array.salary));
				salaryPicker = new OptionsPickerView(this);
				salaryPicker.setPicker(salaryList);
				salaryPicker.setOnoptionsSelectListener(new ItemSelectListener(MODE_SALARY));
				salaryPicker.setOnDismissListener(dismissListener);
			}
			// indexOfValue falls back to the first entry when the stored salary is not in the
			// list.
			salaryPicker.setSelectOptions(indexOfValue(salaryList, User.getInstance().getSalary()));
			currentPopup = salaryPicker;
			break;
		case R.id.tvEducation:
			if (educationPicker == null) {
				educationList = new ArrayList<String>();
				Collections.addAll(educationList, getResources().getStringArray(R.array.education));
				educationPicker = new OptionsPickerView(this);
				educationPicker.setPicker(educationList);
				educationPicker.setOnoptionsSelectListener(new ItemSelectListener(MODE_EDUCATION));
				educationPicker.setOnDismissListener(dismissListener);
			}
			educationPicker.setSelectOptions(indexOfValue(educationList, User.getInstance().getEducation()));
			currentPopup = educationPicker;
			break;
		case R.id.tvOccupation:
			// Ignored until the profession array has been parsed.
			if (professionJson == null)
				return;
			if (occupationPicker == null) {
				loadProfessions();
				occupationPicker = new OptionsPickerView(this);
				occupationPicker.setPicker(occupationList);
				occupationPicker.setOnoptionsSelectListener(new ItemSelectListener(MODE_OCCUPATION));
				occupationPicker.setOnDismissListener(dismissListener);
			}
			occupationPicker.setSelectOptions(indexOfValue(occupationList, User.getInstance().getProfessionContent()));
			currentPopup = occupationPicker;
			break;
		case R.id.tvHouse:
			if (housePicker == null) {
				houseList = new ArrayList<String>();
				Collections.addAll(houseList, getResources().getStringArray(R.array.house));
				housePicker = new OptionsPickerView(this);
				housePicker.setPicker(houseList);
				housePicker.setOnoptionsSelectListener(new ItemSelectListener(MODE_HOUSE));
				housePicker.setOnDismissListener(dismissListener);
			}
			housePicker.setSelectOptions(indexOfValue(houseList, User.getInstance().getHousing()));
			currentPopup = housePicker;
			break;
		// Tapping the mask closes the open picker and returns early, skipping the show-and-fade
		// block below.
		case R.id.loMask:
			if (currentPopup.isShowing()) {
				currentPopup.dismiss();
			}
			return;
		case R.id.tvHometown:
			intent = new Intent(this, CityChooseAct.class);
			startActivityForResult(intent, 1015);
			ActivityAnimator.startRight(this);
			break;
		case R.id.tvLife:
			intent = new Intent(this, CityChooseAct.class);
			startActivityForResult(intent, 1016);
			ActivityAnimator.startRight(this);
			break;
		}
		// Only picker rows reach here; the nickname and city rows open other screens instead.
		if (v.getId() != R.id.tvNickName && v.getId() != R.id.tvLife && v.getId() != R.id.tvHometown) {
			if (!currentPopup.isShowing()) {
				currentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			maskView.setVisibility(View.VISIBLE);
			Animation a = new AlphaAnimation(0.0f, 1.0f);
			a.setDuration(300);
			maskView.startAnimation(a);
		}
	}

	/** 生日选择的响应事件 */
	private TimePickerView.OnTimeSelectListener dateSetListener = new TimePickerView.OnTimeSelectListener() {

		// Converts milliseconds to seconds, and the request sends the value as an int.
		@Override
		public void onTimeSelect(Date date) {
			RequestParams params = new RequestParams();
			birthday = date.getTime() / 1000;
			params.put("birthday", (int) birthday);
			request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
					User.getInstance().getToken(), params, "POST", birthdayKey, typeReport);
		}
	};

	/**
	 * Takes each profession's "content" in array order, using an empty string when it is missing,
	 * so list positions match professionJson positions.
	 */
	private void loadProfessions() {
		try {

			occupationList = new ArrayList<String>();
			for (int i = 0; i < professionJson.length(); i++) {
				JSONObject json = (JSONObject) professionJson.get(i);
				occupationList.add(json.optString("content", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first position whose text equals value, or 0 when none does, so pickers open at
	 * their first entry.
	 */
	private int indexOfValue(ArrayList list, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals((String) list.get(i), value))
				return i;
		}
		return 0;
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	/**
	 * While a picker is open, Back is consumed and does nothing; it closes the screen only when no
	 * picker is showing.
	 */
	@Override
	public void onBackPressed() {
		if (currentPopup == null || !currentPopup.isShowing()) {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		if (edited)
			setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Linear search of cityList by code; returns the placeholder text when no city matches.
	 */
	private String cityNameOf(int value) {
		int n = cityList.size();
		for (int i = 0; i < n; i++) {
			City city = (City) cityList.get(i);
			if (value == city.getCityCode())
				return city.getName();
		}
		return "未选择";
	}

	/**
	 * Request codes 1003, 1015 and 1016 match those started in onClick; the result's value is sent
	 * to the server, and rows update only in onApiSuccess.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1003:
				nickName = data.getStringExtra("KEY_EDIT_TEXT_CONTENT");
				RequestParams params = new RequestParams();
				params.put("username", nickName);
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", nickKey, typeReport);
				break;
			case 1015:
				// A missing extra gives -1, which is still sent as the hometown code.
				hometownCode = data.getIntExtra("KEY_DATAS", -1);
				params = new RequestParams();
				params.put("hometown", hometownCode);
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", hometownKey, typeReport);
				break;
			case 1016:
				lifeCode = data.getIntExtra("KEY_DATAS", -1);
				params = new RequestParams();
				params.put("location", lifeCode);
				request("http://api.service.example:8028/user/mod-user-info", User.getInstance().getUserId(),
						User.getInstance().getToken(), params, "POST", lifeKey, typeReport);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

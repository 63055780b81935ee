/*
 * Shows the signed-in user's directors, performers and styles as label chips and lets each of
 * these categories be edited in PersonalHobbiesEditAct. At start two requests run: one for the
 * catalogue of every item that can be chosen, which is read into name-to-id maps, and one for the
 * user's own names in each category. The four key arrays are parallel, so an index from 0 to 3
 * means the same category in mine, catalogue, layouts and the save parameters. When an edit
 * returns, the names are mapped back to ids through the catalogue and all categories are posted
 * together.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.loopj.android.http.RequestParams;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的兴趣爱好：导演、演员、类型可编辑，保存为 film/collect-film-info 的 id 列表
 */
public class PersonalHobbiesAct extends BaseNetSwipeBackAct implements
		HeaderBar.HeaderBarListener, View.OnClickListener {

	/**
	 * Tags that tell onApiSuccess which reply has arrived; the save reply matches neither branch
	 * and is ignored there.
	 */
	private static final String TAG_MINE = "mine", TAG_ALL = "all", TAG_SAVE = "save";
	/** summary keys of film/list-other-interest-info, the request codes that edit them and their catalogue keys */
	private static final String[] MINE_KEYS = { "directors", "performers", "styles", "films" };
	private static final String[] ALL_KEYS = { "film_directors", "film_performers", "film_styles", "films" };
	private static final String[] NAME_KEYS = { "name", "name", "style", "film_name" };
	private static final String[] ID_PARAMS = { "fdids", "fpids", "fsids", "fids" };

	private HeaderBar headerBar;
	/**
	 * Indexed like MINE_KEYS; the fourth layout shows the films category, which has no edit
	 * button.
	 */
	private FlowLayout[] layouts;
	/**
	 * Holds one name list per MINE_KEYS entry and stays empty until the user's list arrives.
	 */
	private ArrayList<ArrayList<String>> mine = new ArrayList<ArrayList<String>>();
	/** name -> id of every director, performer, style and film that can be chosen */
	private ArrayList<LinkedHashMap<String, String>> catalogue = new ArrayList<LinkedHashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personalhobbies);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		layouts = new FlowLayout[] { (FlowLayout) findViewById(R.id.loDirector),
				(FlowLayout) findViewById(R.id.loActor), (FlowLayout) findViewById(R.id.loStyle),
				(FlowLayout) findViewById(R.id.loContent) };
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
		findViewById(R.id.ivEditDirector).setOnClickListener(this);
		findViewById(R.id.ivEditActor).setOnClickListener(this);
		findViewById(R.id.ivEditStyle).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		headerBar.setTitle(getString(R.string.my_hobbies));
		// The catalogue uses the list type, so it leaves the views alone; only the user's own
		// list, loaded with the default type, drives the loading and content views.
		request("http://api.service.example:8028/film/list-hot-film-info", null, null, null, "GET", TAG_ALL, typeList);
		request("http://api.service.example:8028/film/list-other-interest-info", User.getInstance().getUserId(),
				User.getInstance().getToken(), new RequestParams("uid", User.getInstance().getUserId()), "GET",
				TAG_MINE, typeDefault);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo notice) {
		try {
			if (TextUtils.equals(tag, TAG_MINE)) {
				// If the summary lacks one of the keys, a JSONException is printed and the method
				// stops before showHobbies, leaving mine holding only the lists added before that
				// key.
				JSONObject summary = new JSONObject(notice.getSummary());
				mine.clear();
				for (int i = 0; i < MINE_KEYS.length; i++) {
					JSONArray names = summary.getJSONArray(MINE_KEYS[i]);
					ArrayList<String> list = new ArrayList<String>();
					for (int j = 0; j < names.length(); j++)
						list.add(names.getString(j));
					mine.add(list);
				}
				showHobbies();
			} else if (TextUtils.equals(tag, TAG_ALL)) {
				JSONObject summary = new JSONObject(notice.getSummary());
				catalogue.clear();
				for (int i = 0; i < ALL_KEYS.length; i++) {
					JSONArray rows = summary.getJSONArray(ALL_KEYS[i]);
					// Keyed by display name, so when two rows share a name the later row's id
					// wins; the insertion order keeps the server's order for the edit screen's
					// choices.
					LinkedHashMap<String, String> ids = new LinkedHashMap<String, String>();
					for (int j = 0; j < rows.length(); j++)
						ids.put(rows.getJSONObject(j).getString(NAME_KEYS[i]), rows.getJSONObject(j).getString("id"));
					catalogue.add(ids);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showHobbies() {
		for (int i = 0; i < layouts.length; i++) {
			layouts[i].removeAllViews();
			for (String name : mine.get(i)) {
				TextView label = new TextView(this);
				label.setText(name);
				label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_label, 0, 0, 0);
				label.setCompoundDrawablePadding(10);
				label.setPadding(0, 0, 40, 30);
				label.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layouts[i].addView(label);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than the director and actor buttons counts as style (index 2); the films
		// category (index 3) is never edited here.
		int index = v.getId() == R.id.ivEditDirector ? 0 : v.getId() == R.id.ivEditActor ? 1 : 2;
		// Editing waits until both requests have filled their lists, because the edit screen is
		// given both the user's names and the catalogue's choices.
		if (mine.isEmpty() || catalogue.isEmpty())
			return;
		Intent intent = new Intent(this, PersonalHobbiesEditAct.class);
		intent.putExtra(Constants.KEY_HOBBY_TITLE, getString(index == 0 ? R.string.like_director
				: index == 1 ? R.string.like_actor : R.string.like_style));
		intent.putStringArrayListExtra(Constants.KEY_HOBBY_DATAS, mine.get(index));
		intent.putStringArrayListExtra(Constants.KEY_HOBBY_EDIT, new ArrayList<String>(catalogue.get(index).keySet()));
		// Request codes run on from the director code, so onActivityResult recovers the category
		// as requestCode minus that base.
		startActivityForResult(intent, Constants.REQUEST_HOBBY_DIRECTOR_EDIT + index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, base + 1 gives index 1 (performers); a code outside 0 to 2 belongs to some
		// other request and is ignored.
		int index = requestCode - Constants.REQUEST_HOBBY_DIRECTOR_EDIT;
		if (resultCode != Activity.RESULT_OK || data == null || index < 0 || index > 2)
			return;
		mine.set(index, data.getStringArrayListExtra(Constants.KEY_HOBBY_DATAS));
		showHobbies();
		RequestParams params = new RequestParams();
		// Every save sends all four categories, each as a comma-joined list of ids, and drops any
		// name that is not in the catalogue. For example, two known directors with ids 3 and 7
		// become fdids=3,7; a category with no ids sends an empty string.
		for (int i = 0; i < ID_PARAMS.length; i++) {
			ArrayList<String> ids = new ArrayList<String>();
			for (String name : mine.get(i))
				if (catalogue.get(i).containsKey(name))
					ids.add(catalogue.get(i).get(name));
			params.put(ID_PARAMS[i], TextUtils.join(",", ids));
		}
		// The report type leaves the views as they are; the chips already show the edited names
		// before the server replies.
		request("http://api.service.example:8028/film/collect-film-info", User.getInstance().getUserId(),
				User.getInstance().getToken(), params, "POST", TAG_SAVE, typeReport);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}
}

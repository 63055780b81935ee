/*
 * Edits one category's name list received from PersonalHobbiesAct. A swipe menu removes a name,
 * and the add button offers the catalogue names not yet chosen. Leaving by the system back key or
 * the header's back always returns the list with RESULT_OK.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * 编辑一类兴趣爱好：左滑删除，添加可选项；返回时带回编辑后的名称列表
 */
public class PersonalHobbiesEditAct extends BaseSwipeBackAct implements HeaderBar.HeaderBarListener,
		View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, DialogInterface.OnClickListener {

	private HeaderBar headerBar;
	private SwipeMenuListView listView;
	private ArrayList<String> hobbies;
	private ArrayList<String> choices;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hobbiesedit);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		listView = (SwipeMenuListView) findViewById(R.id.listView);
	}

	@Override
	protected void initListeners() {
		headerBar.setHeaderBarListener(this);
		listView.setMenuCreator(new PersonalHobbiesEditMenuCreator(this));
		listView.setOnMenuItemClickListener(this);
		findViewById(R.id.ivAdd).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		headerBar.setTitle(getIntent().getStringExtra(Constants.KEY_HOBBY_TITLE));
		hobbies = getIntent().getStringArrayListExtra(Constants.KEY_HOBBY_DATAS);
		// The adapter wraps hobbies directly, so removals and additions change that list itself
		// and only need notifyDataSetChanged to show.
		adapter = new ArrayAdapter<String>(this, R.layout.holder_hobbies, R.id.tvName, hobbies);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		hobbies.remove(position);
		adapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onClick(View v) {
		choices = new ArrayList<String>(getIntent().getStringArrayListExtra(Constants.KEY_HOBBY_EDIT));
		// Choices are rebuilt on each tap from the full catalogue minus the current names, so a
		// removed name is offered again; the dialog's which then indexes this same list.
		choices.removeAll(hobbies);
		new AlertDialog.Builder(this).setItems(choices.toArray(new String[choices.size()]), this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Names are only added from choices, which excludes current names, so the list gains no
		// duplicates this way.
		hobbies.add(choices.get(which));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Routed through onBackClick so that the system back key also returns the edited list
		// rather than leaving without a result.
		onBackClick();
	}

	@Override
	public void onBackClick() {
		Intent data = new Intent();
		data.putStringArrayListExtra(Constants.KEY_HOBBY_DATAS, hobbies);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onRightClick() {
	}
}

/*
 * Shows one page of push messages and pulls more on demand, while subclasses decide the title, the
 * data source and what selecting a message or tapping the state button does. onCreate finds views
 * and adds a spacer header, then wires listeners, then loads page 0 through the abstract
 * loadMessages. Every load goes through appendMessages, which grows the shared messages list and
 * sets noMoreData when a page comes back short. onLoadMore asks for the next offset until that
 * flag is set. The state button and onNewIntent both clear the list and reload from offset 0. When
 * the screen was opened from a push, finishing it also launches MainAct.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter2.PushMessageAdapter;
import app.util.DensityUtil;
import refresh.OnLoadMoreListener;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

/**
 * PushMessage Page
 */

public abstract class PushMsgAct extends BaseSwipeBackAct implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener {
    private RefreshListView listView;
    private TextView tvHead;
    private TextView tvState;
    private ImageView ivBack;

    /**
     * Rows requested per page; it is also the expected size of a full page in appendMessages.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Zero-based page counter; the offset sent to loadMessages is PAGE_SIZE times this value.
     */
    private int pageIndex = 0;

    private ArrayList messages;
    private PushMessageAdapter adapter;

    /**
     * Set once a short page arrives and cleared only by a reload from offset 0, so onLoadMore
     * stops requesting after the last page.
     */
    private boolean noMoreData = false;
    /**
     * Read from the boolean "KEY_DATAS" intent extra and used by finish to decide whether MainAct
     * must be launched.
     */
    private boolean openedFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_pushmessage);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        listView = (RefreshListView) findViewById(R.id.listView);
        tvState = (TextView) findViewById(R.id.tvState);
        tvHead = (TextView) findViewById(R.id.tvHead);
        ivBack = (ImageView) findViewById(R.id.ivBack);

        initHeader();
    }

    @Override
    protected void initData() {
        // Defaults to false when the extra is absent, so a normal launch just closes on finish.
        openedFromPush = getIntent().getBooleanExtra("KEY_DATAS", false);

        tvHead.setText(getTitleText());
        tvState.setVisibility(getStateVisibility());

        messages = new ArrayList();
        ArrayList msgs = loadMessages(PAGE_SIZE, 0);
        appendMessages(msgs);

        // The adapter is only created when the first page has rows; otherwise the empty view is
        // shown and the adapter stays null until a reload creates it.
        if (messages.size() > 0) {
            adapter = new PushMessageAdapter(messages, this);
            listView.setAdapter(adapter);
        } else {
            this.showEmptyView();
        }
    }

    /**
     * A null page is ignored and leaves noMoreData as it was. An empty first page sets noMoreData
     * because 0 differs from PAGE_SIZE, so onLoadMore then does nothing.
     */
    private void appendMessages(ArrayList messages) {
        if (messages != null) {
            this.messages.addAll(messages);

            // a short page means there is nothing more to load
            if (messages.size() != PAGE_SIZE) {
                noMoreData = true;
            }
        }
    }

    /**
     * Adds a full-width spacer row 10dp tall, converted to pixels by DensityUtil, in the app
     * background colour above the messages.
     */
    private void initHeader() {
        LinearLayout loTemp = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 10.0F));
        loTemp.setBackgroundResource(R.color.app_bg);
        loTemp.setLayoutParams(params);

        listView.addHeaderView(loTemp);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);

        tvState.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclasses may override this to hide the state button; by default it is visible.
     */
    protected int getStateVisibility() {
        return View.VISIBLE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reduces the list position by two before indexing the adapter, because positions also
        // count rows placed ahead of the messages, such as the spacer header.
        final PushMessage msg = (PushMessage) adapter.getItem(position - 2);
        onMessageSelected(msg);
    }

    @Override
    public void onLoadMore() {
        if (!noMoreData) {
            pageIndex++;

            // Offsets advance by whole pages: after two loads pageIndex is 2 and the request
            // starts at 20.
            ArrayList msgs = loadMessages(PAGE_SIZE, PAGE_SIZE * pageIndex);
            appendMessages(msgs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivAvatar:
                // Expects the tapped avatar view to carry its PushMessage as its tag.
                PushMessage msg = (PushMessage) v.getTag();
                intent = new Intent(this, UserImagesAct.class);
                intent.putExtra("ID", String.valueOf(msg.getUid()));
                startActivity(intent);
                ActivityAnimator.startRight(this);
                break;
            case R.id.ivBack:
                this.setResult(Activity.RESULT_OK);
                this.finish();
                break;
            case R.id.tvState:
                // Runs the subclass action before reloading, so the reload sees whatever that
                // action changed.
                onStateClick();

                messages.clear();
                pageIndex = 0;
                noMoreData = false;
                // Creates the adapter lazily, because it is still null when the first load was
                // empty.
                if (adapter == null) {
                    adapter = new PushMessageAdapter(messages, this);
                    listView.setAdapter(adapter);
                }

                ArrayList msgs = loadMessages(PAGE_SIZE, 0);
                appendMessages(msgs);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void showEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
        ((TextView) view.findViewById(R.id.tvEmpty)).setText("还木有消息~");
        // The view is added to the list's parent hidden; setEmptyView then shows it only while the
        // list has no adapter or no rows.
        view.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(view);
        listView.setEmptyView(view);
    }


    protected abstract void onStateClick();

    protected abstract String getTitleText();

    /**
     * Must return up to pageSize messages starting at pageStart, or null; a list shorter than
     * pageSize marks the end of the data.
     */
    protected abstract ArrayList loadMessages(int pageSize, int pageStart);

    protected abstract void onMessageSelected(PushMessage msg);

    @Override
    protected void onNewIntent(Intent intent) {
        // Resets the paging state so the new intent shows the list again from its first page.
        pageIndex = 0;
        int pageStart = pageIndex * PAGE_SIZE;

        messages.clear();
        noMoreData = false;
        if (adapter == null) {
            adapter = new PushMessageAdapter(messages, this);
            listView.setAdapter(adapter);
        }
        ArrayList msgs = loadMessages(PAGE_SIZE, pageStart);
        appendMessages(msgs);
        adapter.notifyDataSetChanged();
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
        // Launches MainAct before the push screen finishes, so the user does not leave the app
        // with nothing behind this screen.
        if (openedFromPush) {// 跳转Main
            launchActivity(MainAct.class);
        }
        super.finish();
    }
}

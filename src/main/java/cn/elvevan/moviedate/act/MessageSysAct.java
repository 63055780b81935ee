/*
 * Shows the current user's system messages of type "-1" in a paged, pull-to-load list and follows
 * links embedded in them. initData loads the first page, and onLoadMore appends the next one while
 * noMore is false. onNewIntent starts again from page zero. The messages list is shared with the
 * adapter, so each change is followed by notifyDataSetChanged. Tapping the header row opens a chat
 * with the customer account. finish can send the user on to the main screen when the starting
 * intent asked for it.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter2.SystemMessageAdapter;
import cn.elvevan.moviedate.R;
import app.dao.PushMessageDao;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

public class MessageSysAct extends BaseSwipeBackAct implements View.OnClickListener, refresh.OnLoadMoreListener {

    private RefreshListView listView;
    private ImageView backButton;
    private SystemMessageAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced
     * after initData.
     */
    private ArrayList messages;
    private final int pageSize = 10;
    private int page = 0;
    /**
     * Set once a page comes back shorter than pageSize and cleared only by onNewIntent.
     */
    private boolean noMore = false;
    private RelativeLayout directorLayout;
    /**
     * Taken from the starting intent's KEY_DATAS flag and read in finish.
     */
    private boolean returnToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_system_msg);
        initViews();
        initListeners();
        initData();
    }

    /**
     * A full page leaves noMore false, so when the last page holds exactly 10 rows, one extra load
     * returns 0 rows and only then sets it. A null result changes nothing, noMore included.
     */
    private void appendMessages(ArrayList datas) {
        if (datas != null) {
            messages.addAll(datas);
            if (datas.size() != pageSize) {
                noMore = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            setResult(RESULT_OK);
            finish();
        } else if (v.getId() == R.id.tvComment) {
            // The view's tag holds the message's link text; an empty tag means the message has no
            // link.
            String url = (String) v.getTag();
            if (!"".equals(url)) { //系统消息可能包含有链接
                openLink(url);
            }
        } else if (v.getId() == R.id.loDirector) {
            // The header row opens a chat with the customer account, passing state "-7".
            Intent intent = new Intent(this, MessageChatAct.class);
            intent.putExtra("ID", Constants.CUSTOMER_ID);
            intent.putExtra("KEY_STATE", "-7");
            startActivity(intent);
            ActivityAnimator.startRight(this);
        }
    }

    /**
     * Tags are checked in a fixed order: url, movie, topic, recm, salon. The first one found wins,
     * and everything after it up to the end becomes the payload. For example "see [topic]42" opens
     * the salon detail screen with ID 42. Apart from [url], the payload must be a plain whole
     * number for Long.parseLong.
     */
    private void openLink(String url) {
        int urlTag = url.indexOf("[url]");
        int movieTag = url.indexOf("[movie]");
        int topicTag = url.indexOf("[topic]");
        int recmTag = url.indexOf("[recm]");
        int salonTag = url.indexOf("[salon]");

        if (urlTag != -1) { // 含有的是超链接
            String uriStr = url.substring(urlTag + "[url]".length(), url.length());
            Intent intent = new Intent(this, WebViewAct.class);
            intent.putExtra("KEY_DATAS", uriStr);
            startActivity(intent);
            ActivityAnimator.startRight(this);
        } else if (movieTag != -1) { // 内容包含的电影活动的ID
            String movieId = url.substring(movieTag + "[movie]".length(), url.length());
            Intent intent = new Intent(this, FilmAct.class);
            intent.putExtra("ID", Long.parseLong(movieId));
            startActivity(intent);
            ActivityAnimator.startRight(this);
        } else if (topicTag != -1) { // 话题ID
            String topicId = url.substring(topicTag + "[topic]".length(), url.length());
            Intent intent = new Intent(this, SalonDetailAct.class);
            intent.putExtra("ID", Long.parseLong(topicId));
            startActivity(intent);
            ActivityAnimator.startRight(this);
        } else if (recmTag != -1) { //电影推荐
            String recmId = url.substring(recmTag + "[recm]".length(), url.length());
            Intent intent = new Intent(this, FilmColumnAct.class);
            intent.putExtra("ID", Long.parseLong(recmId));
            startActivity(intent);
            ActivityAnimator.startRight(this);
        } else if (salonTag != -1) { //沙龙活动
            String salonId = url.substring(salonTag + "[salon]".length(), url.length());
            Intent intent = new Intent(this, SalonColumnAct.class);
            intent.putExtra("ID", Long.parseLong(salonId));
            startActivity(intent);
            ActivityAnimator.startRight(this);
        }
    }

    @Override
    protected void initViews() {
        listView = (RefreshListView) findViewById(R.id.listView);
        backButton = (ImageView) findViewById(R.id.ivBack);
        directorLayout = (RelativeLayout) findViewById(R.id.loDirector);
    }

    @Override
    protected void initData() {
        // Read only from the intent that created the screen; onNewIntent does not call setIntent,
        // so a later intent leaves this unchanged.
        returnToMain = getIntent().getBooleanExtra("KEY_DATAS", false);
        messages = new ArrayList();
        appendMessages(fetchMessages(pageSize, 0));
        // With no rows, no adapter is made and the empty view is shown instead. Messages are
        // marked read only when at least one was loaded.
        if (messages.size() > 0) {
            adapter = new SystemMessageAdapter(messages, this);
            listView.setAdapter(adapter);
            PushMessageDao.getInstance(this).markReadByType("-1");
        } else {
            showEmptyView();
        }
    }


    private ArrayList fetchMessages(int limit, int offset) {
        return PushMessageDao.getInstance(this).listByType("-1", User.getInstance().getUserId(), limit, offset);
    }

    /**
     * The empty view is added next to the list, hidden at first; once it is the list's empty view,
     * the list shows it while there is no adapter or the adapter is empty.
     */
    private void showEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText("还木有消息~");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        directorLayout.setOnClickListener(this);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        if (!noMore) {
            // Pages are zero-based, so page 2 reads from offset 20.
            page++;
            appendMessages(fetchMessages(pageSize, page * pageSize));
            // adapter is created by the first load that had rows (initData or onNewIntent); an
            // empty one sets noMore, so this is not reached without it.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reloads from the first page, load-more on again.
        page = 0;
        int offset = page * pageSize;
        messages.clear();
        noMore = false;
        appendMessages(fetchMessages(pageSize, offset));
        // the first load made no adapter when it was empty
        if (adapter == null) {
            adapter = new SystemMessageAdapter(messages, this);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // The parent's onNewIntent runs only after the reload.
        super.onNewIntent(intent);
    }

    @Override
    public void finish() {
        // Launching the main screen comes before super.finish, while this activity can still start
        // it.
        if (returnToMain) {
            launchActivity(MainAct.class);
        }
        super.finish();
    }
}

/*
 * Shows the about screen. The back icon closes the activity, and the text link opens the fixed
 * Weibo URL through an ACTION_VIEW intent. onCreate sets the layout and runs initViews before
 * initListeners, because the listeners attach to the views that initViews looks up.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvevan.moviedate.R;

public class AboutAct extends BaseSwipeBackAct implements View.OnClickListener{
	private TextView sinaView;
	private ImageView backView;
	private final String weiboUrl = "http://weibo.example/demoapp";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_app);
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
    	sinaView = (TextView) findViewById(R.id.tvSina);
    	backView = (ImageView) findViewById(R.id.ivBack);
    }

    @Override
    protected void initData() {
    	
    }

    @Override
    protected void initListeners() {
    	backView.setOnClickListener(this);
    	sinaView.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Any click other than the back icon is treated as the link, since only these two views
		// are given this listener.
		if(v.getId() == R.id.ivBack) {
			finish();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(weiboUrl));
			startActivity(intent);
		}
	}

}

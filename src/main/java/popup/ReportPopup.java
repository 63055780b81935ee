/*
 * A full-width popup that offers three report reasons plus cancel. The constructor inflates the
 * layout, finds the four text views and sets this popup as their click listener. onClick turns the
 * tapped reason into a Constants type code for the listener, or reports cancel, and then
 * dismisses.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.Constants;

public class ReportPopup extends PopupWindow implements View.OnClickListener{
	
	private View contentView;
	
	private TextView liarText;
	
	private TextView adsText;
	
	private TextView attactsText;
	
	private TextView cancelText;
	
	private Context context;
	
	private ReportListener listener;
	
	public ReportPopup(Context context) {
		super(context);
		this.context=context;
		initWindow();
		findViews();
		bindListeners();
		initData();
		}
	
	private void initWindow(){
		contentView=LayoutInflater.from(context).inflate(R.layout.pw_reports, null);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		// Unlike PullbackPopup, the animation style is fixed here once, so every exit uses the
		// same one.
		setAnimationStyle(R.style.selectImageAct);
		setOutsideTouchable(true);
		setContentView(contentView);
		setFocusable(true);
		}	
	private void findViews(){
		liarText=(TextView)contentView.findViewById(R.id.tvLiar);
		adsText=(TextView)contentView.findViewById(R.id.tvAds);
		attactsText=(TextView)contentView.findViewById(R.id.tvAttacts);
		cancelText=(TextView)contentView.findViewById(R.id.tvCancel);
		}
	private void bindListeners(){
		liarText.setOnClickListener(this);
		adsText.setOnClickListener(this);
		attactsText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		}
	private void initData(){
		
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvLiar:
			if(listener!=null){
				listener.onReport(Constants.TYPE_LIAR);
				}
			break;
		case R.id.tvAds:
			if(listener!=null){
				listener.onReport(Constants.TYPE_ADS);
				}
			break;
		case R.id.tvAttacts:
			if(listener!=null){
				listener.onReport(Constants.TYPE_ATTACT);
				}
			break;
		// Any view other than the three reasons, cancel included, reports onCancel.
		default:
			if(listener!=null){
				listener.onCancel();
				}
			}
		// Dismiss runs after the callback in every case.
		dismiss();
		}
	public ReportListener getListener() {
		return listener;
		}
	public void setListener(ReportListener listener) {
		this.listener = listener;
		}
	/**
	 * onReport receives TYPE_LIAR, TYPE_ADS or TYPE_ATTACT, and onCancel fires for any other tap.
	 */
	public static interface ReportListener{
		public void onCancel();
		public void onReport(int type);
		}
	}

/*
 * A full-width popup that offers all, male and female filters plus cancel, and reports the choice
 * through a listener. The constructor runs its steps in order: inflate the layout, look up the
 * views, attach this popup as their click listener, then set the labels. onClick maps the tapped
 * view to a gender value, and every tap dismisses the popup.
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

public class GenderSelectPopup extends PopupWindow implements View.OnClickListener{
	
	private View contentView;
	
	private TextView allText;
	
	private TextView manText;
	
	private TextView girlText;
	
	private TextView cancelText;
	
	private Context context;
	
	private GenderSelectListener listener;
	
	public GenderSelectPopup(Context context) {
		super(context);
		this.context=context;
		initWindow();
		// findViews needs the contentView made by initWindow, and bindListeners and initData need
		// the views that findViews finds.
		findViews();
		bindListeners();
		initData();
		}
	
	private void initWindow(){
		contentView=LayoutInflater.from(context).inflate(R.layout.pw_reports, null);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set together with outside-touchable so that a touch outside the window
		// closes it.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.selectImageAct);
		setOutsideTouchable(true);
		setContentView(contentView);
		setFocusable(true);
		}	
	private void findViews(){
		// The ids keep the report layout's names: tvLiar is the "all" row, tvAds is male and
		// tvAttacts is female.
		allText=(TextView)contentView.findViewById(R.id.tvLiar);
		manText=(TextView)contentView.findViewById(R.id.tvAds);
		girlText=(TextView)contentView.findViewById(R.id.tvAttacts);
		cancelText=(TextView)contentView.findViewById(R.id.tvCancel);
		}
	private void bindListeners(){
		allText.setOnClickListener(this);
		manText.setOnClickListener(this);
		girlText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		}
	// Reuses the report layout with gender choices
	private void initData(){
		allText.setText(context.getString(R.string.all));
		manText.setText(context.getString(R.string.man));
		girlText.setText(context.getString(R.string.girl));
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvLiar:
			if(listener!=null){
				// 0 stands for "all"; male and female use the Constants values.
				listener.onGenderSelected(0);
				}
			break;
		case R.id.tvAds:
			if(listener!=null){
				listener.onGenderSelected(Constants.MALE);
				}
			break;
		case R.id.tvAttacts:
			if(listener!=null){
				listener.onGenderSelected(Constants.FEMALE);
				}
			break;
			}
		// Cancel matches no case, so it reaches only this dismiss and fires no callback. Every
		// choice also closes the popup.
		dismiss();
		}
	public GenderSelectListener getListener() {
		return listener;
		}
	public void setListener(GenderSelectListener listener) {
		this.listener = listener;
		}
	/**
	 * Receives 0, Constants.MALE or Constants.FEMALE.
	 */
	public static interface GenderSelectListener{
		public void onGenderSelected(int gender);
		}
	}

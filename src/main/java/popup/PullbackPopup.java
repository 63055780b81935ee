/*
 * A full-width popup with two action buttons and a cancel button, reporting which action was
 * tapped to a listener. Callers set the labels with setTexts after construction. Each tap picks
 * the exit animation first, then calls the listener, then dismisses, so the chosen style applies
 * to this closing.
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

public class PullbackPopup extends PopupWindow implements View.OnClickListener{
	private View contentView;
	
	private TextView firstText;
	
	private TextView secondText;
	
	private TextView cancelText;
	
	private Context context;
	
	private PullbackListener listener;
	
	public PullbackPopup(Context context) {
		super(context);
		this.context=context;
		initWindow();
		findViews();
		bindListeners();
		initData();
		}
	
	private void initWindow(){
		contentView=LayoutInflater.from(context).inflate(R.layout.pw_pullback, null);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(contentView);
		setFocusable(true);
		}	
	private void findViews(){
		// The layout's ids are reused: tvLiar is the first action and tvAds the second.
		firstText=(TextView)contentView.findViewById(R.id.tvLiar);
		secondText=(TextView)contentView.findViewById(R.id.tvAds);
		cancelText=(TextView)contentView.findViewById(R.id.tvCancel);
		}
	private void bindListeners(){
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		}
	private void initData(){
		
		}
	// One text hides the second button, two texts fill both
	public void setTexts(String[] btns){
		// An array of any other length changes nothing, and a null array throws. Once hidden, the
		// second button is never made visible again by a later call.
		if(btns.length==1){
			firstText.setText(btns[0]);
			secondText.setVisibility(View.GONE);
			}else if(btns.length==2){
				firstText.setText(btns[0]);
				secondText.setText(btns[1]);
				}
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvLiar:
			// The second button closes with its own animation style; the first button and cancel
			// share one.
			setAnimationStyle(R.style.selectImageAct);
			if(listener!=null){
				listener.onFirstClicked();
				}
			break;
		case R.id.tvAds:
			setAnimationStyle(R.style.pwStartBottomFinishFade);
			if(listener!=null){
				listener.onSecondClicked();
				}
			break;
		// Cancel only sets the animation and closes; the listener is not called.
		case R.id.tvCancel:
			setAnimationStyle(R.style.selectImageAct);
			break;
			}
		dismiss();
		}
	public void setListener(PullbackListener listener) {
		this.listener = listener;
		}
	/**
	 * Callbacks for the two action buttons; cancel has none.
	 */
	public static interface PullbackListener{
		public void onFirstClicked();
		public void onSecondClicked();
		}
	}

/*
 * Shows short colored message banners as a PopupWindow dropped below a given view and hides them
 * after a set time. One shared instance holds the popup. show stores the context, message and
 * duration and creates or restyles the popup. display then shows it and posts a delayed message to
 * DismissHandler, which closes and clears it. show must come before display, because display uses
 * the popup that show creates. While a banner is up, later display calls do nothing, so a new show
 * only changes the current banner's text and style.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvevan.moviedate.R;

public class ToastManager {
	
	/**
	 * Durations in milliseconds, used as the delay of the dismiss message.
	 */
	public static final long DURATION_SHORT=2000;
	
	public static final long DURATION_LONG=4000;
	
	/**
	 * Style types for applyStyle; any other value keeps the default look.
	 */
	public static final int TYPE_NORMAL=1;
	
	public static final int TYPE_FAILURE=-1;
	
	public static final int TYPE_WARNING=0;
	
	private static ToastManager instance;
	
	private Context context;
	
	private View contentView;
	
	private TextView textView;
	
	private Handler handler;
	
	private String message;
	
	private long duration=0;
	
	/**
	 * Package-visible so DismissHandler can close and clear it; null means the next show builds a
	 * new popup.
	 */
	PopupWindow popupWindow;
	
	/**
	 * True from display until a dismissal, blocking a second show and a second timer.
	 */
	boolean showing=false;
	
	private void createPopup(int type){
		if(popupWindow==null){
			popupWindow=new PopupWindow(getContext());
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.white));
			popupWindow.setOutsideTouchable(false);
			popupWindow.setAnimationStyle(R.style.toast_anim_style);
			// The layout is inflated only for a new popup; a reused popup keeps its content view.
			contentView=LayoutInflater.from(getContext()).inflate(R.layout.toast_warnning, null);
			applyStyle(type);
			popupWindow.setContentView(contentView);
			}else{
				applyStyle(type);
				}
		}
	private void applyStyle(int type){
		// Reads the message that show stored, so show must set message before it calls
		// createPopup.
		textView=(TextView)contentView.findViewById(R.id.tvShowText);
		textView.setText(message);
		// The plain look of toast_warnning, for a popup that showed another type before
		textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		contentView.setBackgroundColor(Color.parseColor("#CC333333"));
		// Failure and warning add a left icon and their own background, while normal keeps the
		// reset look.
		switch(type){
			case TYPE_FAILURE:
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_falure_tip,0,0,0);
				contentView.setBackgroundColor(Color.parseColor("#e57263"));
				break;
			case TYPE_WARNING:
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warnning_tip,0,0,0);
				contentView.setBackgroundColor(Color.parseColor("#e9935f"));
				break;
			case TYPE_NORMAL:
				break;
			}
		}
	public static ToastManager show(Context context,int messageResId,long duration,int type){
		return show(context,context.getString(messageResId),duration,type);
		}
	public static ToastManager show(Context context,String message,long duration,int type){
		if(instance==null){
			// The return value is ignored because getInstance assigns the static field itself.
			getInstance(context);
			}
		// Every call overwrites the shared context, message and duration, so the latest show wins.
		instance.context=context;
		instance.message=message;
		instance.duration=duration;
		instance.createPopup(type);
		return instance;
		}
	private static synchronized ToastManager getInstance(Context context){
		if(instance==null){
			instance=new ToastManager();
			}
		return instance;
		}
	public void display(View root){
		if(!showing){
			popupWindow.showAsDropDown(root);
			if(handler==null){
				handler=new DismissHandler(this);
				}
			// Hides the popup once the duration has passed
			handler.sendEmptyMessageDelayed(0, getDuration());
			}
		// Set even when already showing; with the check above, a second display within the
		// duration is ignored.
		showing=true;
		}
	/**
	 * Does the same clearing as DismissHandler, so the next show creates a new popup.
	 */
	public void dismiss(){
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow=null;
			showing=false;
			}
		}
	public long getDuration() {
		return duration;
		}
	public String getMessage() {
		return message;
		}
	public void setMessage(String message) {
		this.message = message;
		}
	public Context getContext() {
		return context;
		}
	public void setContext(Context context) {
		this.context = context;
		}
	}

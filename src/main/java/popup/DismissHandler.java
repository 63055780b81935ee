/*
 * Runs when the delayed message fires, closing ToastManager's popup and clearing its state so the
 * next display can show again.
 */
package popup;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler{
	final ToastManager toastManager;
	DismissHandler(ToastManager toastManager){
		this.toastManager=toastManager;
		}
	@Override
	public void handleMessage(Message msg) {
		if(toastManager.popupWindow!=null){
			toastManager.popupWindow.dismiss();
			toastManager.popupWindow=null;
			toastManager.showing=false;
			}
		}
	}

/*
 * Base for the app's activities. It wraps ToastManager so subclasses can show short or long toasts
 * anchored to a view, and keeps the latest toast so onDestroy can dismiss it. It also reports
 * resume and pause to Analytics and plays a right-slide exit animation after finish() unless a
 * subclass overrides playFinishAnimation.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.view.View;

import analytics.Analytics;

import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.lordebex.activity.BaseActivity;

import popup.ToastManager;

public abstract class BaseAct extends BaseActivity {

   /**
    * Holds only the most recent toast; each new toast replaces the reference.
    */
   protected ToastManager toast;
   /**
    * Type codes passed through to ToastManager.show.
    */
   public static final int TYPE_ERROR = -1;
   public static final int TYPE_SUCCESS = 1;
   public static final int TYPE_WARNING = 0;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
   }

   protected void showShortToast(View view, String message, int type) {
       showToast(view, message, ToastManager.DURATION_SHORT, type);
   }

   private void showToast(View view, String message, long duration, int type) {
       toast = ToastManager.show(getApplicationContext(), message, duration, type);
       toast.display(view);
   }

   protected void showShortToastRes(View view, int resId, int type) {
       showShortToast(view, getString(resId), type);
   }

   protected void showLongToast(View view, String message, int type) {
       showToast(view, message, ToastManager.DURATION_LONG, type);
   }

   protected void showLongToastRes(View view, int resId, int type) {
       showLongToast(view, getString(resId), type);
   }

   @Override
   protected void onDestroy() {
       if (toast != null) {
           toast.dismiss();
       }
       super.onDestroy();
   }

   @Override
   public void finish() {
       // The exit animation runs after super.finish(), so a subclass override changes only the
       // animation, not the finish itself.
       super.finish();
       playFinishAnimation();
   }

   /**
    * 销毁全常用说从右向左滑动，特殊动画Activity进行重载
    */
   protected void playFinishAnimation() {
       ActivityAnimator.finishRight(this);
   }

   @Override
   protected void onResume() {
       super.onResume();
       Analytics.onResume(this);
   }

   @Override
   protected void onPause() {
       super.onPause();
       Analytics.onPause(this);
   }
}

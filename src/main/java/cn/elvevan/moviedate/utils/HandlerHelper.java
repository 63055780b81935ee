/*
 * A lazily created process-wide instance holds one Handler and one String that separate components
 * can set and read. getInstance hands creation to a synchronized method that checks for null
 * again. onDestroy clears both fields and the instance, so the next getInstance builds a new
 * object whose getters return null until they are set again.
 */
package cn.elvevan.moviedate.utils;

import android.os.Handler;

public class HandlerHelper {

    private static HandlerHelper instance = null;

    private Handler mHandler;

    private String data;

    private HandlerHelper() {

    }

    public static HandlerHelper getInstance() {
        if (instance == null) {
            getHandlerHelper();
        }
        return instance;
    }

    private static synchronized HandlerHelper getHandlerHelper() {
        if (instance == null) {
            instance = new HandlerHelper();
        }
        return instance;
    }

    public void setHandler(Handler handler) {

        if (this.mHandler != handler) {
            mHandler = handler;
        }

    }

    public Handler getHandler() {
        return mHandler;
    }

    public void onDestroy() {
        this.mHandler = null;
        this.data = null;
        instance = null;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

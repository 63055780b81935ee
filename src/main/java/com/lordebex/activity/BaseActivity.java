package com.lordebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * activity base view
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/** 
     * 抽象方法:初化始化view
     */
    protected  abstract void initViews();
	/** 
     * 抽象方法: 初始化数据
     */
	protected abstract void initData();
	/** 
     * 抽象方法: 初始化监听器
     */
	protected abstract void initListeners();
	
	/** 
     * short message
     */
    protected void showShortToast(int msgId) {
        Toast.makeText(this, getString(msgId), Toast.LENGTH_SHORT).show();
    }
    
    /** 
     * short message
     */
    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /** 
     * long message
     */
    protected void showLongToast(int msgId) {
        Toast.makeText(this, getString(msgId), Toast.LENGTH_LONG).show();
    }

    /** 
     * long message
     */
    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    /** 
     * no extra data parameter, just start a new activity
     */
    public void launchActivity(Class<?> clz) {
        launchActivity(clz, null);
    }

    /** 
     * with extra data in bundle
     */
    @SuppressWarnings("rawtypes")
	protected void launchActivity(Class clz, Bundle data) {
        Intent i = new Intent();
        i.setClass(this, clz);
        if (null != data) {
            i.putExtras(data);
        }
        startActivity(i);
    }

    /** 
     * no extra data in intent
     */
    protected void launchAction(String action) {
        launchAction(action, null);
    }

    /** 
     * with extra data in intent
     */
    protected void launchAction(String action, Bundle data) {
        Intent i = new Intent();
        i.setAction(action);
        if (null != data) {
            i.putExtras(data);
        }
      startActivity(i);
	}
}

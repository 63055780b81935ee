/*
 * Starts the push, image loading, chat, preferences, map and sharing libraries once, when the
 * process's Application is created. It also keeps process-wide state: the running instance, a
 * shared ChatConfig, and flags that other code sets and reads for the current activity and whether
 * a chat screen is visible.
 */
package cn.elvevan.moviedate.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;
import cn.elvevan.moviedate.utils.SharedPreferenceUtil;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;

public class MovieApplication extends Application{

	private static MovieApplication instance;
	
	/**
	 * Created when the class loads, before onCreate runs, but only initialised inside onCreate.
	 */
	public static ChatConfig chatConfig = new ChatConfig();
	
	/**
	 * These are plain holders; nothing in this class updates them, so callers set and read them.
	 */
	private boolean active = false;
	private Activity currentActivity;
	private boolean chatVisible = false;

    public static MovieApplication getInstance() {
        if (null == instance) {
        	instance = new MovieApplication();
        }
        return instance;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance returns the Application the system created rather than
		// building a new one.
		instance = this;

		JPushInterface.setDebugMode(true);
		
		//初始化极光推送
		JPushInterface.init(this);
		// The image loader is set up before the chat configuration is initialised.
		initImageLoader();
		
		//初始化环信聊天配置
		chatConfig.init(this);

		//初始化SharedPreference
		SharedPreferenceUtil.init(this);
		
		//初始化百度地图节点
		SDKInitializer.initialize(this);
		
		//ShareSDK
		ShareSDK.initSDK(this);
	}

	//初始化图片加载器
	protected void initImageLoader(){
		ImageLoaderConfiguration imageLoaderConf = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(imageLoaderConf);
	}
	
	
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public boolean getChatVisible() {
		return chatVisible;
	}

	public void setChatVisible(boolean chatVisible) {
		this.chatVisible = chatVisible;
	}
	
}

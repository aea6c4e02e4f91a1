/*
 * Process-wide singleton that owns the app's services: config, database helper, settings, message
 * senders and receiver, location finder, tick thread, splash image manager and event dispatcher.
 * The constructor only wires events. Everything else is built in init(context, config, handler),
 * so getters such as getDBHelper or getSettings return null until init has run. It also holds
 * shared UI state (current activity, HTML5 full-screen video view and its callback, game name),
 * the server time, and a base URL cached from Settings. The static flags are global switches.
 */
package com.seldaro.yxgl.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;

import com.seldaro.common.UncaughtExceptionLoger;
import com.seldaro.yxgl.data.DBHelper;
import com.seldaro.yxgl.data.Settings;
import com.seldaro.yxgl.event.EventController;
import com.seldaro.yxgl.event.EventDispatcher;
import com.seldaro.yxgl.protocol.ReceiveMessageHandle;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgl.protocol.SendThirdMessageHandle;
import com.seldaro.yxgllib.data.SplashImageManager;

/**
 * 引擎管理器
 * 程序中的所有引擎将由其进行管理
 */
public class AppEngine {
    public static final int ACTION_GET_GEO_INFO = -100;
    public static final boolean IS_LAND = false;
    public static int mOfflineMsgNum = 0;
    /**
     * Static fields are not reset by init, so they keep their values for the life of the process.
     */
    public static boolean bGetConfigSuc = false;
    public static boolean bIsAdLimit = true;  //广告总开关
    public static boolean bIsShopLimit = true;  //商城开关
    public static boolean bIsGonglueLimit = true; //攻略开关
    public static boolean bIsVideoLimit = true; //视频功能开关
    public static boolean bIsCommunityLimit = true; //帖子开关

    /**
     * Server time in seconds; 0 means not yet known.
     */
    private int mSvrTime = 0;
    private boolean mIsLightMode = false;
    private static AppEngine mInstance;
    private Handler mHandler;
    private Handler mCommonHandler;
    private AppConfigBase mAppConfig;
    private Settings mSettings;
    private Context mContext;
    private Activity mCurrActivity;

    private DBHelper mDBHelper;
    private LocationFinder mLocationFinder;
    private SplashImageManager mSplashImaManager;
    private AppTick mAppTick;

    private SendThirdMessageHandle mThirdSender;

    private SendMessageHelper mSender;
    private ReceiveMessageHandle mReceiveMessageHandler;

    private EventDispatcher mEventDispatcher;
    private EventController  mEventController;

    private Typeface mCustomTypeface;

    private View mHtml5VideoView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private String mBaseUrl;
    /**
     * Created lazily on first use, with no locking.
     */
    public static AppEngine getInstance(){
        if(mInstance == null)
            mInstance = new AppEngine();
        return mInstance;
    }

    //记录当前游戏的名字
    private String mCurrentGameName;

    private AppEngine() {
        // The controller is registered as the dispatcher's listener here, so events reach it
        // before init runs.
        mEventDispatcher = EventDispatcher.getInstance(null);
        mEventController = EventController.getInstance();
        mEventDispatcher.setListener(mEventController);
    }

    public void init(Context context, AppConfigBase app_config, Handler handler) {
        //初始化成员
        mContext = context;
        // Two handlers: MainHandler receives this engine's own messages, for example those AppTick
        // posts, and the handler passed in is the one returned by getCommonHandler.
        mHandler = new MainHandler();
        mCommonHandler = handler;
        mAppConfig = app_config;

        //初始化DB
        mDBHelper = new DBHelper(mContext);
        //初始化设置
        mSettings = new Settings(mContext, mHandler);
        mThirdSender = new SendThirdMessageHandle();
        //初始化协议
        mReceiveMessageHandler = new ReceiveMessageHandle();
        mSender = new SendMessageHelper();

        // Read once here; getLightMode does not see later changes to the stored setting.
        mIsLightMode = mSettings.getLightModeFlag();
        mLocationFinder = new LocationFinder(mContext);
        // The AppTick constructor starts its thread at once, and that thread posts to mHandler,
        // which is already set above.
        mAppTick = new AppTick();

        //初始化闪屏图片功能
        mSplashImaManager = new SplashImageManager(mContext);

        //如果有自定义字体，在这里设置
        mCustomTypeface = Typeface.DEFAULT;
        UncaughtExceptionLoger.getInstance().init();
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    public EventController getEventController() {
        return mEventController;
    }

    public Context getContext(){
        return mContext;
    }

    public Activity getCurrActivity() {
        return mCurrActivity;
    }

    public void setCurrActivity(Activity activity) {
        mCurrActivity = activity;
    }

    /**
     * 客户端向其他模块发送消息用的handle
     */
    public Handler getCommonHandler(){
        return mCommonHandler;
    }

    /**
     * 自己接收消息用的handle
     */
    public Handler getMainHandler(){
        return mHandler;
    }

    public AppConfigBase getAppConfig(){
        return mAppConfig;
    }

    public void setAppConfig(AppConfigBase app_config){
        mAppConfig = app_config;
    }

    public DBHelper getDBHelper(){
        return mDBHelper;
    }
    //获取GPS管理器
    public LocationFinder getLocationFinder() {
        return mLocationFinder;
    }

    public Settings getSettings(){
        return mSettings;
    }

    public SendMessageHelper getSendMessageHandler() {
        return mSender;
    }

    public SplashImageManager getSplashImaManager() {
        return mSplashImaManager;
    }

    //获取第三方登录模块
    public SendThirdMessageHandle getSendThirdMessageHandler() {
        return mThirdSender;
    }

    public ReceiveMessageHandle getReceiveMessageHandler() {
        return mReceiveMessageHandler;
    }

    public AppTick getAppTick() {
        return mAppTick;
    }

    public void onLowMemory(){
    }

    public boolean getLightMode(){
        return mIsLightMode;
    }

    public int getCurrentSvrTime() {
        int now_time = mSvrTime;
        // A value of 0 or below falls back to the device clock in seconds. For example,
        // 1700000000123 ms becomes 1700000000.
        if(now_time <= 0)
            now_time = (int)(System.currentTimeMillis()/1000);
        return now_time;
    }

    public String getBaseUrl() {
        // Cached after the first non-empty read. While the cached value is null or empty, each
        // call reads Settings again.
        if(TextUtils.isEmpty(mBaseUrl))
            mBaseUrl = AppEngine.getInstance().getSettings().getBaseUrl();
        return mBaseUrl;
    }

    public String getDownloadUrl(int requestCityId, String fileName) {
        // With base B, city 12 and "a.zip", the result is B + "/city_12/a.zip".
        return getBaseUrl() + "/city_" + requestCityId + "/" + fileName;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
        // Also saved to Settings, so getBaseUrl can read it again once the in-memory copy is
        // empty.
        AppEngine.getInstance().getSettings().setBaseUrl(baseUrl);
    }

    public void setCurrentSvrTime(int t) {
        mSvrTime = t;
    }

    public Typeface getCustomTypeface() {
        return mCustomTypeface;
    }

    public View getHtml5VideoView() {
        return mHtml5VideoView;
    }

    public void setHtml5VideoView(View mHtml5VideoView) {
        this.mHtml5VideoView = mHtml5VideoView;
    }

    public WebChromeClient.CustomViewCallback getCustomViewCallback() {
        return mCustomViewCallback;
    }

    public void setCustomViewCallback(WebChromeClient.CustomViewCallback mCustomViewCallback) {
        this.mCustomViewCallback = mCustomViewCallback;
    }

    public String getCurrentGameName() {
        return mCurrentGameName;
    }

    public void setCurrentGameName(String currentGameName) {
        this.mCurrentGameName = currentGameName;
    }
}

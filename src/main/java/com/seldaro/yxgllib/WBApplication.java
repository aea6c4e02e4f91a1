/*
 * Application class that sets up shared services when the process starts: AppEngine, the image
 * loader, Umeng push registration and analytics, and a Volley request queue. Custom push messages
 * are handed to the main thread, parsed into PushDataInfo and, when PushManager allows, shown as a
 * notification that opens the app's MainActivity with the data attached. Adding or removing the
 * user's push alias runs on AppThreadPoolService. getSelf gives static access to the instance once
 * onCreate has run.
 */
package com.seldaro.yxgllib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ds.xmpp.XMPPConfigureInfo;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.data.PushDataInfo;
import com.seldaro.yxgllib.engine.AppThreadPoolService;
import com.seldaro.yxgllib.engine.CommonHandler;
import com.seldaro.yxgllib.manager.PushManager;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.WLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

public class WBApplication extends MultiDexApplication {

    /**
     * Null until the end of onCreate, where it is created with defaultNetworkThreadPoolSize (5)
     * network threads.
     */
    public RequestQueue mRequestQueue;

    private static WBApplication mInstance;

    private int defaultNetworkThreadPoolSize = 5;

    private PushAgent mPushAgent;

    private XMPPConfigureInfo mXMPPConfigureInfo;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static final String UMENG_PUSH_ALIAS_TAG = "wanba";

    @Override
    public void onCreate() {
        super.onCreate();
        // AppEngine is set up before anything else here, with a CommonHandler on the main looper.
        AppEngine.getInstance().init(this, new WBAppConfig(this), new CommonHandler(Looper.getMainLooper()));
        mInstance = this;
        ImageLoaderUtils.initImageLoader(this);

        mPushAgent = PushAgent.getInstance(this);
        // The device token is only logged, and a failed registration is ignored.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device_token
                WLog.d("good", "device_token:" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

        mInstance = this;
        MobclickAgent.setDebugMode(true);

        // Installs the custom message handler on the mPushAgent created above.
        registerUmengPush();

        mRequestQueue = Volley.newRequestQueue(this, defaultNetworkThreadPoolSize);
    }

    /**
     * 注册允许接收友盟推送
     */
    private void registerUmengPush() {
        // 有关自定义处理UMeng推送信息的处理
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Moves handling of each custom message onto the main looper through mHandler.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 对于自定义消息，PushSDK默认只统计送达。 若开发者需要统计点击和忽略,则需手动调用统计方法。
                        dealCustomUmengPushInfo(context, msg);
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

    }

    /**
     * 处理自定义的推送信息
     *
     * @param context
     * @param msg
     */
    private void dealCustomUmengPushInfo(Context context, UMessage msg) {

        WLog.d("good", "msg.custom" + msg.custom);
        // A null or empty custom payload is ignored.
        if (!TextUtils.isEmpty(msg.custom)) {
            WLog.d("phil", "custom: " + msg.custom);
            PushDataInfo pushDataInfo = CommonUtils.parsePushDataInfo(msg.custom);

            // Shows the notification and records a click only when the payload parses and
            // PushManager says pushes may be shown.
            if (pushDataInfo != null && pushDataInfo != null && PushManager.getInstance().getIsNeedShowPush()) {
                showNotication(context, pushDataInfo);

                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            }
        }
    }

    /**
     * Fills a new DisplayMetrics from the default display on every call.
     */
    public DisplayMetrics getMetrics() {
        Context context = this;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm;
    }

    private void registThridPartInfo() {
    }

    public XMPPConfigureInfo getXMPPConfigureInfo() {
        return mXMPPConfigureInfo;
    }

    public void setXMPPConfigureInfo(XMPPConfigureInfo xmppConfigureInfo) {
        this.mXMPPConfigureInfo = xmppConfigureInfo;
    }

    /**
     * Returns true on the first running process whose name equals packageName, false if none
     * match.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据{@link PushDataInfo}弹出通知栏
     *
     * @param context
     * @param pushDataInfo
     */
    private void showNotication(Context context, PushDataInfo pushDataInfo) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Looks up a drawable named "icon" in the app's own package; without it iconId is 0 and no
        // notification is shown.
        int iconId = context.getResources().getIdentifier("icon", "drawable", getPackageName());

        int resourceId = context.getResources().getIdentifier("app_name", "string",
                getPackageName());

        // Starts from the library's app_name and switches to the host package's "app_name" string
        // when one is found.
        String appName = getString(R.string.app_name);
        if (resourceId > 0) {
            appName = getString(resourceId);
        }
        if (iconId > 0) {
            Notification n = new Notification(iconId, pushDataInfo.mContent,
                    System.currentTimeMillis());

            Intent intent = new Intent();
            // The target class name is the package name plus ".ui.MainActivity".
            intent.setComponent(new ComponentName(getPackageName(), getPackageName()
                    + ".ui.MainActivity"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The parsed push data goes to MainActivity under the "key_pushdata" extra.
            intent.putExtra("key_pushdata", pushDataInfo);

            // Request code 0 with FLAG_ONE_SHOT: the intent can fire once; FLAG_UPDATE_CURRENT lets
            // the newest push's extras replace those of an earlier one that was not opened.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            n.setLatestEventInfo(context, appName, pushDataInfo.mContent, pi);
            n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            // Android reads this as wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
            n.vibrate = new long[] {
                    0, 100, 200, 300
            };
            // The notification disappears once the user taps it.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            // A fixed id of 1 means each new push replaces the one already shown.
            nm.notify(1, n);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public static WBApplication getSelf() {
        return mInstance;
    }

    /**
     * 为本地用户添加标签
     *
     * @param userId 用户的uid
     */
    public void asynAddAlias(final int userId) {
        // The alias is the uid as text under type "wanba"; the result is only logged and
        // exceptions are printed.
        AppThreadPoolService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    mPushAgent.addAlias(String.valueOf(userId), UMENG_PUSH_ALIAS_TAG,
                            new UTrack.ICallBack() {

                                @Override
                                public void onMessage(boolean isSuccess, String arg1) {
                                    WLog.d("goodadd", isSuccess ? "ture" : "false");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 移除本地用户的标签
     *
     * @param userId 用户uid
     */
    public void asynRemoveAlias(final int userId) {
        // Mirrors asynAddAlias, removing the same uid-and-type pair.
        AppThreadPoolService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    mPushAgent.removeAlias(String.valueOf(userId), UMENG_PUSH_ALIAS_TAG,
                            new UTrack.ICallBack() {

                                @Override
                                public void onMessage(boolean isSuccess, String arg1) {
                                    WLog.d("goodremove", isSuccess ? "ture" : "false");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

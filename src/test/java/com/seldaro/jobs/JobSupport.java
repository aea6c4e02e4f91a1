package com.seldaro.jobs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ds.xmpp.extend.dm.DmXmppService;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.tools.MD5Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import CSProtocol.CSProto;

import java.util.function.BooleanSupplier;

import replacement.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the replacement server on this machine (where GlobalConfig's default
 * server base points) and a main looper that runs until the replies that a screen waits for are in.
 */
public final class JobSupport {

    private JobSupport() {
    }

    /** On replacement.server.port (default 18080); a run beside others gives it and server.base with -D. */
    public static void startServer() throws Exception {
        ReplacementServer.start();
        // as in a new process: the lists' double-tap guard keeps no tap of an earlier test, whose clock ran further
        java.lang.reflect.Field lastTap = com.seldaro.common.Utils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run for a while, for replies that the test does not wait on. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app's bindService(DmXmppService) reach a created DmXmppService, as the system would;
     * Robolectric binds no service by itself (it hands the connection a null binder).
     */
    public static void bindXmppService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DmXmppService.class);
        DmXmppService service = Robolectric.buildService(DmXmppService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DmXmppService.class), service.onBind(intent));
    }

    /** Logs a seeded account in as WanbaLoginActivity does: the md5 of the password, then LoginManager. */
    public static CSProto.UserLoginSC login(String mobile, String password) throws InterruptedException {
        final AtomicReference<CSProto.UserLoginSC> reply = new AtomicReference<>();
        HttpHelper.userLoginWithPhoneNumber(mobile, MD5Utils.getMD5String(password).toLowerCase(),
                new WanbaResultCallBack<CSProto.UserLoginSC>() {
                    @Override
                    public void onCallback(CSProto.UserLoginSC data) {
                        reply.set(data);
                    }

                    @Override
                    public void netErroCallBack() {
                        throw new AssertionError("login: network error");
                    }
                });
        waitFor("login reply", () -> reply.get() != null);
        if (reply.get().getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
            LoginManager.getInstance().handleLoginResult(reply.get());
        }
        return reply.get();
    }
}

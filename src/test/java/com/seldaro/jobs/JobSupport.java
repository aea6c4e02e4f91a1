package com.seldaro.jobs;

import android.os.Looper;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.tools.MD5Utils;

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

    public static void startServer() throws Exception {
        ReplacementServer.start(18080);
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

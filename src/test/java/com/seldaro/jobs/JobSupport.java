package com.seldaro.jobs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ds.xmpp.extend.dm.DmXmppService;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.tools.MD5Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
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
    private static final java.util.List<ServiceController<DmXmppService>> BOUND = new java.util.ArrayList<>();

    /**
     * Run before each test. It ends the previous test's chat services, starts the server and
     * clears the app's static state, so a test never sees another test's login, taps or bindings.
     */
    public static void startServer() throws Exception {
        // as the system does once an earlier test's screens are gone: their chat services end
        for (ServiceController<DmXmppService> left : BOUND) {
            try {
                left.destroy();
            } catch (RuntimeException alreadyDestroyed) {
                // destroyed by its own test
            }
        }
        // Clearing the list after the loop leaves it holding only the current test's bindings.
        BOUND.clear();
        ReplacementServer.start();
        // as in a new process: the lists' double-tap guard keeps no tap of an earlier test, whose clock ran further
        java.lang.reflect.Field lastTap = com.seldaro.common.Utils.class.getDeclaredField("sLastClickTime");
        lastTap.setAccessible(true);
        // The receiver is null because the field is static. If a later test's clock reads below
        // the last tap, that test's first tap would be taken as a double tap.
        lastTap.setLong(null, 0);
        // nobody logged in yet
        LoginManager.getInstance().setIsLogin(false);
        LoginManager.getInstance().setUserInfo(null);
        LoginManager.getInstance().setUserDetail(null);
    }

    /** Runs the main looper, its clock kept with the wall clock, until the condition holds; fails after the timeout. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 15 s limit is wall time, not looper time. Server replies and chat stanzas arrive on
        // other threads in real time.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            // Each step moves the looper clock 20 ms and runs the tasks now due. The sleep below
            // then gives the other threads the same 20 ms, so the two clocks stay close.
            looper.idleFor(Duration.ofMillis(20));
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
            // idle() runs only the tasks already due and does not move the looper clock, unlike
            // waitFor.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app's bindService(DmXmppService) reach a created DmXmppService, as the system would;
     * Robolectric binds no service by itself (it hands the connection a null binder). Its controller
     * destroys it as the system does once the app has unbound (which closes its chat connection).
     */
    public static ServiceController<DmXmppService> bindXmppService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DmXmppService.class);
        // create() runs onCreate. The controller goes into BOUND so that the next startServer
        // destroys the service.
        ServiceController<DmXmppService> controller = Robolectric.buildService(DmXmppService.class, intent).create();
        BOUND.add(controller);
        DmXmppService service = controller.get();
        // The app's connection gets the service's own binder, not the null binder Robolectric
        // hands out by default.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DmXmppService.class), service.onBind(intent));
        return controller;
    }

    /** Runs one of the app's requests (HttpHelper ...) and waits for its reply. */
    public static <T> T reply(java.util.function.Consumer<WanbaResultCallBack<T>> request) throws InterruptedException {
        final AtomicReference<T> reply = new AtomicReference<>();
        request.accept(new WanbaResultCallBack<T>() {
            @Override
            public void onCallback(T data) {
                reply.set(data);
            }

            @Override
            public void netErroCallBack() {
                throw new AssertionError("network error");
            }
        });
        // A null reply is the same as no reply here, so a request whose reply data is null times
        // out.
        waitFor("reply", () -> reply.get() != null);
        return reply.get();
    }

    /** Logs a seeded account in as WanbaLoginActivity does: the md5 of the password, then LoginManager. */
    public static CSProto.UserLoginSC login(String mobile, String password) throws InterruptedException {
        CSProto.UserLoginSC reply = reply(cb -> HttpHelper.userLoginWithPhoneNumber(mobile,
                MD5Utils.getMD5String(password).toLowerCase(), cb));
        // Only a successful login goes into LoginManager. The reply is returned either way, so
        // callers can check its rcode.
        if (reply.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
            LoginManager.getInstance().handleLoginResult(reply);
        }
        return reply;
    }

    /** The first list inside a view. */
    public static ListView listIn(View v) {
        // Depth-first search in child order. Returns null when no list is found.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Rows of the list's own adapter, without headers and footers. */
    public static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // A list with no adapter counts as zero rows.
        return a == null ? 0 : a.getCount();
    }
}

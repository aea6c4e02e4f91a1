/*
 * Drives the account screens end to end under Robolectric against ReplacementServer, which
 * JobSupport.startServer starts before each test. Each test clicks real views and fills EditTexts.
 * It follows screen changes by taking the next started Intent from the Robolectric shadow and
 * building that activity from it, so the order of clicks matches a user's path. Server work runs
 * asynchronously, so results are awaited by polling through JobSupport.waitFor for a toast, an
 * Intent or a field of the server's State. They are then checked against the server's stored
 * account and against LoginManager's in-memory login.
 */
package com.seldaro.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.login.ChangePasswordActivity;
import com.seldaro.yxgllib.login.LoginManager;
import com.seldaro.yxgllib.login.RegisterEditUserInfoActivity;
import com.seldaro.yxgllib.login.WabbaRegisterActivity;
import com.seldaro.yxgllib.login.WanbaFindBackPasswordActivity;
import com.seldaro.yxgllib.login.WanbaLoginActivity;
import com.seldaro.yxgllib.tools.MD5Utils;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.seldaro.yxgllib.ui.ChooseAreaActivity;
import com.seldaro.yxgllib.ui.EditUserInfoActivity;
import com.seldaro.yxgllib.ui.EditUserInfoInputActivity;
import com.seldaro.yxgllib.ui.SettingActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import CSProtocol.CSProto;
import replacement.server.ReplacementServer;
import replacement.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2..J6: registering, logging in and out, passwords, third-party sign-in and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    /** J2: mine tab, login screen, phone and code, nickname, password and avatar; the mine tab then shows the user. */
    @Test
    public void newUserRegistersFromTheMineTab() throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        // Lets pending startup work of the main screen run before the mine tab is tapped.
        JobSupport.settle(300);
        main.findViewById(R.id.fansrel_mine).performClick();
        TextView myName = (TextView) main.findViewById(R.id.my_name);
        // While logged out, the name slot shows the login prompt text, and tapping it opens the
        // login screen.
        assertEquals("立即登录", myName.getText().toString());
        myName.performClick();
        WanbaLoginActivity login = start(main, WanbaLoginActivity.class);
        login.findViewById(R.id.register).performClick();
        WabbaRegisterActivity register = start(login, WabbaRegisterActivity.class);

        // The number is built from the clock, so each run registers a different account.
        String mobile = freshMobile();
        register.findViewById(R.id.getCode).performClick();
        // With the number field still empty, the refusal toast is already there after the click,
        // so assertToast checks it without waiting.
        assertToast(R.string.empty_phone_number);
        text(register, R.id.inputNum, mobile);
        register.findViewById(R.id.getCode).performClick();
        waitToast(R.string.get_registercode_suc);
        // The server keeps the last code it issued for each number, which lets the test read the
        // code a phone would receive.
        String code = ReplacementServer.lastCode(mobile);
        // Chooses a code that differs from the issued one: if the issued code is 000000 it types
        // 111111, otherwise 000000, so the next step must be rejected.
        text(register, R.id.inputCode, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.nextStation).performClick();
        waitToast(R.string.wrong_register_code);
        text(register, R.id.inputCode, code);
        register.findViewById(R.id.nextStation).performClick();
        // The register screen starts the profile step only after the right code, and waitStart
        // polls for that Intent.
        RegisterEditUserInfoActivity info = waitStart(register, RegisterEditUserInfoActivity.class);

        info.findViewById(R.id.registerLogin).performClick();
        assertToast(R.string.nickname_cant_empty);
        // The nickname ends with the number's last four digits; for example, 13756789012 gives
        // 新人9012.
        String nick = "新人" + mobile.substring(7);
        text(info, R.id.inputUserNum, nick);
        text(info, R.id.inputCode, "pass1234");
        info.findViewById(R.id.headPic).performClick();
        // Tapping the head picture starts a picker. Answering that Intent with RESULT_OK and a
        // file URI hands the activity a freshly written blue image, as if the user had chosen it.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(info, Color.BLUE))));
        info.findViewById(R.id.registerLogin).performClick();
        // When registration finishes, the app returns to the main screen; after that the server
        // record and the local login are compared.
        waitStart(info, BottomMainActivity.class);

        State.User user = ReplacementServer.state().account(mobile);
        assertEquals(nick, user.nickname);
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(user.uid, LoginManager.getInstance().getLoginUserInfo().getUid());
        // The uploaded portrait must have reached the server and be fetchable from the URL stored
        // with the account.
        assertImageServed(user.portrait);
        // myName belongs to the first main screen, so this checks that the screen refreshed its
        // mine tab after the login.
        assertEquals(nick, myName.getText().toString());
    }

    /** J3: a wrong then the right password, the stored-sid login at the next start, logout from the settings. */
    @Test
    public void loginWithPasswordThenSidAtNextStartThenLogout() throws Exception {
        WanbaLoginActivity login = Robolectric.buildActivity(WanbaLoginActivity.class).setup().get();
        // This number with test123 is an account the server already holds, with uid 2001 as
        // asserted below.
        text(login, R.id.inputUserNum, "13900000001");
        text(login, R.id.inputCode, "wrong999");
        login.findViewById(R.id.login).performClick();
        waitToast(R.string.login_fail_not_match);
        assertFalse(LoginManager.getInstance().isLogin());
        text(login, R.id.inputCode, "test123");
        login.findViewById(R.id.login).performClick();
        Intent next = waitIntent(login, BottomMainActivity.class);
        // The login screen marks the main screen it opens as coming from login.
        assertTrue(next.getBooleanExtra(BottomMainActivity.FROM_LOGIN_ACTIVITY, false));
        assertEquals(2001, LoginManager.getInstance().getLoginUserInfo().getUid());

        // next start of the program: only the stored sid
        LoginManager.getInstance().setIsLogin(false);
        LoginManager.getInstance().setUserInfo(null);
        // With the in-memory login cleared, only the session id kept in settings is left, so the
        // new main screen must log in with it; waitFor polls until it has.
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        JobSupport.waitFor("sid login", () -> LoginManager.getInstance().isLogin());
        assertEquals(2001, LoginManager.getInstance().getLoginUserInfo().getUid());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.logout_btn).performClick();
        waitStart(setting, WanbaLoginActivity.class);
        assertTrue(main.isFinishing());
        // Logout resets the stored session id to an empty string rather than null, so a later
        // start has no sid to log in with.
        assertEquals("", AppEngine.getInstance().getSettings().getUserSessionId());
    }

    /** J3: a stored sid that the server no longer knows: the expiry message, the login screen, the main screen closes. */
    @Test
    public void storedSidTheServerNoLongerKnowsSendsToLogin() throws Exception {
        AppEngine.getInstance().getSettings().setUserId(2001);
        // A user id paired with a session id the server has no record of, so the sid login at the
        // main screen's start fails.
        AppEngine.getInstance().getSettings().setUserSeesionId("forgotten0session0id0000000000000");
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        waitToast(R.string.login_time_expire);
        assertTrue(main.isFinishing());
        assertFalse(LoginManager.getInstance().isLogin());
        // The login screen is started through the application, so its Intent is read from the
        // application's shadow rather than the activity's.
        assertEquals(WanbaLoginActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** J4: find back the password with a code, set a new one; the old one stops working. */
    @Test
    public void findBackPasswordWithCodeSetsANewOne() throws Exception {
        // The account is made over HTTP with the app's own request helpers, so this test starts at
        // the login screen with a known old password.
        String mobile = registerByHttp("oldpass1");
        WanbaLoginActivity login = Robolectric.buildActivity(WanbaLoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        WanbaFindBackPasswordActivity find = start(login, WanbaFindBackPasswordActivity.class);
        text(find, R.id.inputNum, mobile);
        find.findViewById(R.id.getCode).performClick();
        waitToast(R.string.get_registercode_suc);
        text(find, R.id.inputCode, ReplacementServer.lastCode(mobile));
        find.findViewById(R.id.findPassword).performClick();
        ChangePasswordActivity change = waitStart(find, ChangePasswordActivity.class);
        text(change, R.id.inputCode, "newpass2");
        change.findViewById(R.id.done).performClick();
        waitToast(R.string.change_password_suc);

        // Checks the change on the server's side, apart from the screens: the old password is
        // refused and the new one is accepted.
        assertEquals(CSProto.eResultCode.RESULT_CODE_MISMATCH, JobSupport.login(mobile, "oldpass1").getRcode());
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.login(mobile, "newpass2").getRcode());

        // a code asked for on an earlier visit of the screen is used on a new one
        WanbaFindBackPasswordActivity first = Robolectric.buildActivity(WanbaFindBackPasswordActivity.class).setup().get();
        text(first, R.id.inputNum, mobile);
        // showedToast matches any toast shown since the last reset, so resetting stops the earlier
        // success toast from satisfying this wait.
        ShadowToast.reset();
        first.findViewById(R.id.getCode).performClick();
        waitToast(R.string.get_registercode_suc);
        // The first screen is closed, so the code must come from the server's record and not from
        // state held by the screen that asked for it.
        first.finish();
        WanbaFindBackPasswordActivity later = Robolectric.buildActivity(WanbaFindBackPasswordActivity.class).setup().get();
        text(later, R.id.inputNum, mobile);
        text(later, R.id.inputCode, ReplacementServer.lastCode(mobile));
        later.findViewById(R.id.findPassword).performClick();
        ChangePasswordActivity again = waitStart(later, ChangePasswordActivity.class);
        text(again, R.id.inputCode, "newpass3");
        // Cleared again so that only the toast from this second change counts.
        ShadowToast.reset();
        again.findViewById(R.id.done).performClick();
        waitToast(R.string.change_password_suc);
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.login(mobile, "newpass3").getRcode());
    }

    /** J5: Weibo, QQ and WeChat sign-in go to their stand-ins, which don't succeed by themselves: the user stays logged out. */
    @Test
    public void thirdPartySignInsEndLoggedOut() throws Exception {
        // Registers these two packages with the shadow PackageManager so that the app finds them
        // installed; no package is added for the qq button.
        for (String app : new String[] {"com.sina.weibo", "com.tencent.mm"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        WanbaLoginActivity login = Robolectric.buildActivity(WanbaLoginActivity.class).setup().get();
        login.findViewById(R.id.weibo).performClick();
        login.findViewById(R.id.qq).performClick();
        // The dialog shown by the qq tap must be closed once that sign-in is cancelled.
        Dialog progress = ShadowDialog.getLatestDialog();
        JobSupport.settle(200);
        assertFalse(progress.isShowing());                  // QQ's cancel
        login.findViewById(R.id.wechat).performClick();
        // The wechat tap sends an auth request, and the last one recorded must ask for the
        // user-info scope.
        List<BaseReq> sent = WXAPIFactory.getSentRequestsForTests();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(sent.size() - 1)).scope);
        JobSupport.settle(200);
        assertFalse(LoginManager.getInstance().isLogin());
        // The session id may be null if it was never set, so it is mapped to an empty string
        // before the comparison.
        assertEquals("", nullToEmpty(AppEngine.getInstance().getSettings().getUserSessionId()));
        // None of the three taps started a screen.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    /** J6: nickname, sex, signature, city and a new avatar reach the server's profile. */
    @Test
    public void editProfileAndAvatar() throws Exception {
        String mobile = registerByHttp("pass1234");
        // Set on the server before login, so the profile that the edit screen loads already holds
        // a birthday, which later takes part in the no-change check.
        ReplacementServer.state().account(mobile).birth = 631152000;     // a birthday set before
        JobSupport.login(mobile, "pass1234");
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        // The avatar upload needs an upload token, which the main screen fetches after it starts;
        // this waits until settings holds one.
        JobSupport.waitFor("upload token", () -> !AppEngine.getInstance().getSettings().getQiniuUploadToken().isEmpty());
        main.findViewById(R.id.fansrel_mine).performClick();
        main.findViewById(R.id.change_userinfo).performClick();
        EditUserInfoActivity edit = start(main, EditUserInfoActivity.class);
        TextView nickView = (TextView) edit.findViewById(R.id.edtNickName);
        // The edit screen fills its fields from the profile asynchronously, so editing before this
        // would race the load.
        JobSupport.waitFor("profile", () -> nickView.getText().length() > 0);

        edit.findViewById(R.id.rlChangeHead).performClick();
        // Answers the picker Intent opened by the head row with a red image file, which the screen
        // then uploads.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(edit, Color.RED))));
        State.User user = ReplacementServer.state().account(mobile);
        // The server's portrait becomes a URL on the server's base once the upload and the profile
        // update have landed.
        JobSupport.waitFor("portrait", () -> user.portrait.startsWith(ReplacementServer.baseUrl()));
        assertImageServed(user.portrait);

        String nick = "改名" + mobile.substring(7);
        input(edit, R.id.edtNickName, nick);
        input(edit, R.id.edtSign, "新的签名");
        edit.findViewById(R.id.sex).performClick();
        // Tapping sex opens a dialog whose choices are rows inside content_layout.
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout);
        rows.getChildAt(1).findViewById(R.id.content).performClick();       // female
        edit.findViewById(R.id.fromWhere).performClick();
        ChooseAreaActivity area = start(edit, ChooseAreaActivity.class);
        // Picking a province lists its cities. Picking the city closes the area screen and writes
        // both names, joined with no separator, into fromWhere.
        tapArea(area, R.id.province_view, "四川省");
        tapArea(area, R.id.city_view, "成都市");
        assertTrue(area.isFinishing());
        assertEquals("四川省成都市", ((TextView) edit.findViewById(R.id.fromWhere)).getText().toString());
        // Saving sends the edited profile, after which the server's record holds each new value.
        edit.findViewById(R.id.sure).performClick();
        waitToast(R.string.hint_adduserinfo_suc);

        assertEquals(nick, user.nickname);
        assertEquals("新的签名", user.signature);
        assertEquals(CSProto.eSex.E_Sex_F_VALUE, user.sex);
        assertEquals("四川省成都市", user.location);
        assertEquals(nick, LoginManager.getInstance().getLoginUserInfo().getNickname());
        // A new edit screen loads the profile from the server, so its fields show what was stored.
        EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView kept = (TextView) again.findViewById(R.id.fromWhere);
        JobSupport.waitFor("the location read back", () -> "四川省成都市".equals(kept.getText().toString()));
        // Reset so that the earlier success toast cannot satisfy the next wait.
        ShadowToast.reset();
        again.findViewById(R.id.sure).performClick();
        waitToast(R.string.no_edit_info);       // nothing changed, the birthday included
        input(again, R.id.edtSign, "");       // a signature may be cleared
        ShadowToast.reset();
        again.findViewById(R.id.sure).performClick();
        waitToast(R.string.hint_adduserinfo_suc);
        // An emptied signature is stored on the server as an empty string.
        assertEquals("", user.signature);
        EditUserInfoActivity third = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // A third screen reads the profile back once more and must show the cleared signature.
        JobSupport.waitFor("the profile read back", () -> "四川省成都市".equals(
                ((TextView) third.findViewById(R.id.fromWhere)).getText().toString()));
        assertEquals("", ((TextView) third.findViewById(R.id.edtSign)).getText().toString());
    }

    /** Taps the row of an area list (ProvinceAreaView, CityAreaView) that shows the name. */
    private static void tapArea(ChooseAreaActivity area, int list, String name) {
        // Each area list keeps its rows under contentLayout, and each row shows its name in a tag
        // TextView; the first row whose name matches is clicked.
        ViewGroup rows = (ViewGroup) area.findViewById(list).findViewById(R.id.contentLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tag)).getText().toString())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError(name + " not listed");
    }

    // ------------------------------------------------------------------ helpers

    /** Edits one field through EditUserInfoInputActivity, as a tap on the field does. */
    private static void input(EditUserInfoActivity edit, int field, String value) throws Exception {
        // Tapping a field on the edit screen opens the input screen for it.
        edit.findViewById(field).performClick();
        EditUserInfoInputActivity in = start(edit, EditUserInfoInputActivity.class);
        // Gives the input screen time to set up before its text is replaced.
        JobSupport.settle(400);
        text(in, R.id.input, value);
        in.findViewById(R.id.sure).performClick();
        // Once sure is tapped, the edit screen's field must already show the new value.
        assertEquals(value, ((TextView) edit.findViewById(field)).getText().toString());
    }

    /** A new account made through the app's own requests: code, check, register. */
    private static String registerByHttp(String password) throws Exception {
        // Registration is three requests in order: ask for a code, check the code read from the
        // server's record, then register; a failure at any step fails its assert.
        String mobile = freshMobile();
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.<CSProto.UserSendVCodeSC>reply(
                cb -> HttpHelper.getRegisterCode(CSProto.eSourcePage.SOURCE_PAGE_REGISTER, mobile, cb)).getRcode());
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.<CSProto.UserCheckVCodeSC>reply(
                cb -> HttpHelper.checkRegisterCode(mobile, ReplacementServer.lastCode(mobile), cb)).getRcode());
        // The password is sent as its lowercase MD5 hex, and the nickname is 用户 plus the number's
        // last four digits.
        assertEquals(CSProto.eResultCode.RESULT_CODE_SUCC, JobSupport.<CSProto.UserRegisterSC>reply(
                cb -> HttpHelper.userRegister(CSProto.eRegisterType.REGISTER_TYPE_MOBILE, mobile,
                        MD5Utils.getMD5String(password).toLowerCase(), "用户" + mobile.substring(7), null, cb)).getRcode());
        return mobile;
    }


    private static String freshMobile() {
        // 137 followed by eight zero-padded digits of the clock in microseconds; for example,
        // nanoTime 123456789012345 gives 123456789012, and mod 100000000 that is 56789012, so the
        // result is 13756789012.
        return "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    private static File picture(Activity a, int colour) throws Exception {
        // A 40 by 40 image filled with one colour is written as PNG to the cache directory under a
        // clock-based name, so each call makes a new file.
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(colour);
        File f = new File(a.getCacheDir(), "picked_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The portrait URL the profile names is served with the uploaded image. */
    private static void assertImageServed(String url) throws Exception {
        // The URL must point under the server's /img/ path, and fetching it must return a
        // non-empty body.
        assertTrue(url, url.startsWith(ReplacementServer.baseUrl() + "/img/"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static void assertToast(int res) {
        // Reads only the latest toast and does not wait, so it suits toasts that a click shows at
        // once.
        assertEquals(string(res), ShadowToast.getTextOfLatestToast());
    }

    private static void waitToast(int res) throws InterruptedException {
        // Polls until a toast with this text has been shown since the last ShadowToast reset.
        JobSupport.waitFor(string(res), () -> ShadowToast.showedToast(string(res)));
    }

    private static String string(int res) {
        // Resolves the resource through the app engine's context, so the text matches what the app
        // itself shows.
        return AppEngine.getInstance().getContext().getString(res);
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A start(Activity from, Class<A> cls) {
        // Taking the next started Intent removes it from the shadow, so each start can be read
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are ready when
        // it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent waitIntent(Activity from, Class<?> cls) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        try {
            // Each poll takes one started Intent; Intents for other classes are dropped, and the
            // loop ends at the first match.
            JobSupport.waitFor(cls.getSimpleName(), () -> {
                Intent i = shadowOf(from).getNextStartedActivity();
                if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    started.set(i);
                }
                return started.get() != null;
            });
        } catch (AssertionError e) {
            // On timeout, the last toast is added to the message, so the failure shows what the
            // screen last reported.
            throw new AssertionError(e.getMessage() + ", last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return started.get();
    }

    private static <A extends Activity> A waitStart(Activity from, Class<A> cls) throws InterruptedException {
        // Waits for the Intent and then builds the activity from it, as start does for starts that
        // happen at once.
        return Robolectric.buildActivity(cls, waitIntent(from, cls)).setup().get();
    }
}

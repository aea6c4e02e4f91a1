/*
 * Runs the anchor's live-streaming screen under Robolectric against ReplacementServer, with shadow
 * cameras at ids 0 and 1. Before each test, the anchor is logged in and the app's chat service is
 * bound. Each test opens the screen from the main screen's publish dialog and starts the show. It
 * then polls the server's State.Live record, the camera object and the chat list until the
 * expected change appears. A viewer is played by JobSupport calls plus a separate Jaxmpp client,
 * after which the anchor's session is restored; ending confirms a dialog, finishes the screen and
 * opens a summary of the server's figures.
 */
package com.seldaro.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.xmpp.extend.dm.DmXmppService;
import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.model.SetGiftAnchorSC;
import com.seldaro.yxgllib.model.XmppMiniInfo;
import com.seldaro.yxgllib.ui.AnchorLiveActivity;
import com.seldaro.yxgllib.ui.AnchorLiveEndAcitivty;
import com.seldaro.yxgllib.ui.BottomMainActivity;
import com.zaldato.kuplaycamera.ZaldaToCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Objects;

import replacement.server.ReplacementServer;
import replacement.server.State;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.xmpp.modules.muc.DefaultRoomsManager;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: an anchor goes live from the add button, a viewer comes, and ending shows the server's figures. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLiveJobTest {

    /**
     * Uid of the house under test; the server's live record and the push URL are both keyed by it.
     */
    private static final int ANCHOR = 1003;

    /**
     * Bound in setUp and destroyed in tearDown, so each test gets its own chat service.
     */
    private ServiceController<DmXmppService> xmpp;

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
        // The back camera sits at id 0 and the front camera at id 1, so the switch button can be
        // checked by the last opened id.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Logs in as the anchor before the chat service is bound.
        JobSupport.login("13800000003", "abc123");
        xmpp = JobSupport.bindXmppService();
    }

    @After
    public void tearDown() {
        // unbound by the screen's end, the chat service goes, and with it its connection to the room
        xmpp.destroy();
    }

    @Test
    public void anchorGoesLiveViewerComesAndEndShowsTheServersFigures() throws Exception {
        // The server's live record for the house, read directly by the waits below.
        State.Live house = ReplacementServer.state().live(ANCHOR);
        ActivityController<AnchorLiveActivity> screen = openAnchorLive(R.id.publish_live);
        AnchorLiveActivity anchor = screen.get();

        // a cover from the album, a title, no share
        String before = house.cover;
        // Tapping the cover opens a dialog whose second row leads to the album picker, as the
        // ACTION_PICK check confirms.
        anchor.findViewById(R.id.live_cover).performClick();
        ViewGroup choices = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.content_layout);
        choices.getChildAt(1).findViewById(R.id.content).performClick();
        Intent pick = shadowOf(anchor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = coverFile(anchor);
        // Answering the pick with a file URI makes the screen upload it, and the server's cover
        // changes once the upload lands.
        shadowOf(anchor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        JobSupport.waitFor("uploaded cover kept", () -> !Objects.equals(house.cover, before));
        String cover = house.cover;
        assertTrue(cover, cover.endsWith(md5(picture)));   // the upload is stored under the file's MD5
        anchor.findViewById(R.id.weibo).performClick();
        ((EditText) anchor.findViewById(R.id.liveName)).setText("今晚聊聊新剧");
        anchor.findViewById(R.id.startLive).performClick();

        // live is set when the show starts and beats counts heart-beats, so a positive count means
        // the screen kept reporting after starting.
        JobSupport.waitFor("live, with the room and a heart-beat", () -> house.live && house.beats > 0);
        assertEquals("今晚聊聊新剧", house.title);
        assertEquals(cover, house.cover);
        assertTrue(ZaldaToCamera.getInstance().isStarted());
        // The push URL carries the anchor's uid and the token the server issued for this show.
        assertTrue(ZaldaToCamera.getInstance().mLiveUrl.endsWith("/live/" + ANCHOR + "?token=" + house.token));
        assertEquals(View.VISIBLE, anchor.findViewById(R.id.rl_room_info).getVisibility());
        assertEquals(View.GONE, anchor.findViewById(R.id.edit_live_view).getVisibility());
        // The show starts on the back camera, and the switch button reopens the front one.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        anchor.findViewById(R.id.img_change_camara).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // The chat list is the first child of the chat area.
        ListView chat = (ListView) ((ViewGroup) anchor.findViewById(R.id.live_chat_area)).getChildAt(0);
        JobSupport.waitFor("anchor in the chat room", () -> chatLine(chat, anchor.getString(R.string.live_room_on_anchor_live)));

        // a viewer enters the house and its chat room and gives a gift of 5
        Jaxmpp viewer = viewerEntersAndGives("13900000001", "test123", 2);
        // The viewer's login replaced the app's session, so the anchor logs in again before the
        // screen makes its next requests.
        JobSupport.login("13800000003", "abc123");
        TextView audience = (TextView) anchor.findViewById(R.id.room_audience_num);
        // The audience count rises to 1 once the server has counted the viewer's entry.
        JobSupport.waitFor("viewer shown", () -> "1".equals(audience.getText().toString()));
        // The viewer's join appears in the chat under its nickname.
        assertTrue(chatLine(chat, ReplacementServer.state().user(2001).nickname));

        anchor.findViewById(R.id.img_close).performClick();
        // Confirming the end dialog ends the show on the server and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        JobSupport.waitFor("ended", () -> !house.live && anchor.isFinishing());
        // Takes the finished activity through pause, stop and destroy, after which the camera must
        // be stopped.
        screen.pause().stop().destroy();
        assertFalse(ZaldaToCamera.getInstance().isStarted());
        Intent end = shadowOf(anchor).getNextStartedActivity();
        assertEquals(AnchorLiveEndAcitivty.class.getName(), end.getComponent().getClassName());
        AnchorLiveEndAcitivty summary = Robolectric.buildActivity(AnchorLiveEndAcitivty.class, end).setup().get();
        // The summary views are filled once the end figures arrive, so the wait checks both that
        // the view exists and that it has text.
        JobSupport.waitFor("summary", () -> summary.findViewById(R.id.watch_count) != null
                && ((TextView) summary.findViewById(R.id.watch_count)).getText().length() > 0);
        assertEquals("1", ((TextView) summary.findViewById(R.id.watch_count)).getText().toString());
        // The profit figure is the one the server reports for the gift given above.
        assertEquals("5", ((TextView) summary.findViewById(R.id.profit_value)).getText().toString());
        // The test closes the viewer's connection itself, because tearDown covers only the app's
        // service.
        viewer.disconnect();
    }

    @Test
    public void emptyTitleOnTheHorizontalEntryGoesLiveUnderTheDefaultTitle() throws Exception {
        State.Live house = ReplacementServer.state().live(ANCHOR);
        ActivityController<AnchorLiveActivity> screen = openAnchorLive(R.id.horizontal_publish_live);
        AnchorLiveActivity anchor = screen.get();
        View edit = anchor.findViewById(R.id.horizon_edit_live_view);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // The title field is left empty before starting.
        edit.findViewById(R.id.startLive_horizon).performClick();
        // the share prompt of the preset share target: start without sharing
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        TextView duration = (TextView) anchor.findViewById(R.id.tv_live_duration);
        // The duration label gets text only once the show's clock is running.
        JobSupport.waitFor("live, and the show's clock running", () -> house.live && duration.length() > 0);
        // With no title typed, the server receives the app's default title string.
        assertEquals(anchor.getString(R.string.taiyang_tv_live), house.title);

        // The back key acts like the close button and asks for confirmation before ending.
        anchor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        JobSupport.waitFor("ended", () -> !house.live && anchor.isFinishing());
        screen.pause().stop().destroy();
    }

    /** The add button of the main screen, then one of the live entries of its publish dialog. */
    private static ActivityController<AnchorLiveActivity> openAnchorLive(int entry) throws Exception {
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        main.findViewById(R.id.rel_add).performClick();
        JobSupport.waitFor("publish dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(entry) != null);
        Dialog add = ShadowDialog.getLatestDialog();
        // Drains the Intents the main screen queued on its own, so the next Intent read is the one
        // the live entry starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened by itself
        }
        add.findViewById(entry).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AnchorLiveActivity.class.getName(), open.getComponent().getClassName());
        // Returned as a controller so that the test can later drive the screen through pause, stop
        // and destroy.
        return Robolectric.buildActivity(AnchorLiveActivity.class, open).setup();
    }

    /** Whether the chat list has a line with this content or from this nick. */
    private static boolean chatLine(ListView chat, String text) {
        // Each adapter item is a ChatItem, and a line matches by its content or by its sender's
        // nick.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            ChatItem item = (ChatItem) chat.getAdapter().getItem(i);
            if (text.equals(item.content) || text.equals(item.userNick)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(File f) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Hex of the MD5 digest with two lowercase digits per byte, so the 16 bytes give 32
        // characters, the form the cover URL must end with.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static File coverFile(Activity activity) throws Exception {
        // A fixed name in the cache directory, holding a 64 by 64 single-colour PNG.
        File f = new File(activity.getCacheDir(), "cover.png");
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * A viewer's device: its session, its entry of the house (the server counts it), its join of the
     * chat room with the library the app uses, and a gift.
     */
    private static Jaxmpp viewerEntersAndGives(String mobile, String password, int gift) throws Exception {
        // Logging in as the viewer replaces the app's current session, which the caller restores
        // afterwards.
        int viewer = JobSupport.login(mobile, password).getMiniInfo().getUid();
        // Entering the house returns the chat connection details that the viewer uses below.
        EntryLiveHouseInfoSC entry = JobSupport.reply(cb -> HttpHelper.getEntryLiveHouseInfo(ANCHOR, cb));
        SetGiftAnchorSC given = JobSupport.reply(cb -> HttpHelper.giveGift(gift, ANCHOR, cb));
        XmppMiniInfo x = entry.getXmpp_info();
        // A separate client with the multi-user chat module, configured from the details the
        // server returned.
        Jaxmpp client = new Jaxmpp();
        MucModule muc = client.getModulesManager().register(new MucModule(new DefaultRoomsManager()));
        ConnectionConfiguration c = client.getConnectionConfiguration();
        c.setServer(x.getXmpp_server());
        c.setPort(x.getXmpp_port());
        c.setUserJID(BareJID.bareJIDInstance(x.getXmpp_username(), x.getXmpp_domain()));
        c.setUserPassword(x.getXmpp_password());
        // login(true) connects synchronously, so the room join below follows an established
        // session.
        client.login(true);
        XmppUser user = new XmppUser();
        user.setUid(String.valueOf(viewer));
        user.setNick(x.getXmpp_nick());
        Extend extend = new Extend();
        extend.setUser(user);
        // Joins the house's chat room with the viewer's uid as room nick, and with an extension
        // carrying the uid and nick so that the anchor's chat list can show the viewer by
        // nickname.
        muc.join(x.getXmpp_live_chat_id(), x.getXmpp_room_domain(), user.getUid(), extend.toElement());
        // Returned so that the caller can disconnect it.
        return client;
    }
}

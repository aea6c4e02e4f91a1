/*
 * Drives the streaming player end to end: a URL typed on the launcher screen starts the player
 * screen, and the test builds that screen from the intent the launcher sent. It then steps through
 * play, pause, resume, a seek and a turn to landscape. Each step is checked by reading the views
 * back: the info text, the time labels and the seek bar. JobSupport polls or settles where the
 * player's start and seek finish asynchronously.
 */
package com.seldaro.jobs;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixsatro.streamingplayer.MainActivity;
import com.ixsatro.streamingplayer.MainPlayerActivity;
import com.seldaro.dq_library_union.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: the streaming player's launcher opens the player screen, which drives StreamingPlayer. */
@RunWith(RobolectricTestRunner.class)
public class StreamingPlayerJobTest {

    @Test
    public void urlOpensThePlayerWhichPlaysPausesResumesSeeksAndTurns() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText url = (EditText) main.findViewById(R.id.urlEditText);
        // Whitespace only, so the click must start nothing and getNextStartedActivity returns
        // null.
        url.setText("  ");
        main.findViewById(R.id.btnVod).performClick();
        assertNull("a blank url opens no player", shadowOf(main).getNextStartedActivity());

        url.setText("http://media.test/clip.mp4");
        main.findViewById(R.id.btnVod).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MainPlayerActivity.class.getName(), opened.getComponent().getClassName());

        // The captured intent is replayed into a new controller, so the player screen receives the
        // same extras the launcher put in it.
        ActivityController<MainPlayerActivity> controller = Robolectric.buildActivity(MainPlayerActivity.class, opened);
        MainPlayerActivity player = controller.setup().get();
        TextView info = (TextView) player.findViewById(R.id.txtInfo);
        String playing = player.getString(R.string.playing);
        // The test polls until the info text equals the playing string. The total-time label then
        // reads 01:00, so the clip is 60000 ms long and the 30000 set below is its midpoint.
        JobSupport.waitFor("playing", () -> playing.equals(info.getText().toString()));
        assertEquals("01:00", ((TextView) player.findViewById(R.id.txtAllTime)).getText().toString());

        View play = player.findViewById(R.id.btnPlay);
        play.performClick();
        assertEquals(player.getString(R.string.paused), info.getText().toString());
        play.performClick();
        assertEquals(playing, info.getText().toString());

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        assertTrue(seekBar.isEnabled());
        // Setting progress alone does not seek. The listener's onStopTrackingTouch is called by
        // hand, as a finished drag would call it, and 30000 ms then shows as 00:30.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        JobSupport.settle(200);
        assertEquals("00:30", ((TextView) player.findViewById(R.id.txtcurTime)).getText().toString());
        assertEquals(30000, seekBar.getProgress());

        RuntimeEnvironment.setQualifiers("+land");
        // Comparing controller.get() with the old instance checks that the activity survives the
        // configuration change rather than being recreated. It must also hide the background, set
        // the window fullscreen and keep playing.
        controller.configurationChange();
        assertEquals(player, controller.get());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.imgBg).getVisibility());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(playing, info.getText().toString());
    }
}

package com.seldaro.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a program of the manifest as its host would: the application, then the launcher activity
 * (-Dprogram=app or -Dprogram=player), lets the main looper run while replies come in, prints the
 * texts on the screen and writes target/start-PROGRAM.png. The replacement server is started first
 * on 18080, where the app's server setting points by default. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")   // a 720 x 1280 screen, the size of the picture
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Without -Dprogram the app is started; any value other than "player" also picks the app's
        // launcher.
        String program = System.getProperty("program", "app");
        // Started before the launch, so requests made while the activity is set up already find
        // the server.
        replacement.server.ReplacementServer.start(18080);
        Activity activity = launch(program);
        // The wait comes from -DwaitMillis and defaults to 4000 ms.
        runLooper(Long.getLong("waitMillis", 4000));
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        writePng(activity, new File("target/start-" + program + ".png"));
    }

    static Activity launch(String program) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        for (ResolveInfo info : launchers) {
            boolean player = info.activityInfo.name.startsWith("com.ixsatro.streamingplayer");
            // A launcher fits when "is it under the player package" agrees with "was player asked
            // for". The first launcher that fits wins.
            if (player == "player".equals(program)) {
                Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, new Intent(main).setClassName(info.activityInfo.packageName,
                        info.activityInfo.name)).setup().get();
            }
        }
        // Reached when the manifest has no launcher activity of the wanted kind.
        throw new IllegalStateException("no launcher for " + program);
    }

    /** Lets the main looper run for the given time, so that replies of background threads are handled. */
    public static void runLooper(long millis) throws InterruptedException {
        // Wall-clock time: idle() runs only what is already posted, and the sleep gives background
        // threads time to post their replies.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more pass handles replies posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only texts that show are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 360 x 640 dp at xhdpi (2 px per dp) gives 720 x 1280, the screen of the @Config
        // qualifiers.
        int width = 720, height = 1280;
        // Measured and laid out again at exactly the picture size, so the PNG is always 720 x 1280
        // and filled from the top left.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; an existing folder is not an error.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to " + file);
    }
}

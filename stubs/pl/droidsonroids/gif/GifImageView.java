/*
 * Stand-in of android-gif-drawable (pl.droidsonroids.gif), whose decoder is an Android native
 * library the JVM cannot load: only the members this app calls.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that shows a GifDrawable like any other drawable. */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        // A GIF given through src is not made a GifDrawable here, unlike the library.
        super(context, attrs);
    }
}

/*
 * Stand-in of android-gif-drawable (pl.droidsonroids.gif), whose decoder is an Android native
 * library the JVM cannot load: only the members this app calls.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {

    /** Called on the main thread when a loop of the animation has played. */
    void onAnimationCompleted();
}

/*
 * Builds a GifImageView from the application context and sets the raw placeholder resource. It
 * then prints the drawable's class, the class of the drawable it wraps and its intrinsic size in
 * pixels.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;

import org.cocos2dx.javascript.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shows the bundled GIF in a GifImageView and prints what the view holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GifViewExample {
    @Test
    public void showGif() {
        GifImageView view = new GifImageView(RuntimeEnvironment.getApplication());
        view.setImageResource(R.raw.placeholder);
        Drawable drawable = view.getDrawable();
        // The cast assumes setImageResource produced a GifDrawable; any other drawable throws
        // ClassCastException here.
        System.out.println("GifImageView shows " + drawable.getClass().getName() + " wrapping "
                + ((GifDrawable) drawable).getDrawable().getClass().getSimpleName() + ", "
                + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight() + " px");
    }
}

/*
 * Robolectric tests check that GifImageView gives a GifDrawable for raw GIF resources, whether
 * they are named in the src and background attributes, set through the resource setters or passed
 * as android.resource URIs, and gives the ordinary drawable for anything else. They also check
 * that a null URI or an id with no resource leaves no drawable, and that a raw resource is scaled
 * for screen density.
 */
package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import org.cocos2dx.javascript.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GifImageViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the attribute set an XML layout would give, so the two-argument constructor's
     * attribute handling runs without a layout file.
     */
    private GifImageView inflate(String src, String background) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, src)
                .addAttribute(android.R.attr.background, background)
                .build();
        return new GifImageView(context, attrs);
    }

    /**
     * Concatenating an int gives its decimal value as the last path segment, so the URI names the
     * resource by id rather than by type and name.
     */
    private static Uri uri(int id) {
        return Uri.parse("android.resource://org.cocos2dx.javascript/" + id);
    }

    @Test
    public void attributesBecomeGifDrawablesOrFallBack() {
        GifImageView view = inflate("@raw/placeholder", "@drawable/box");
        assertTrue(view.getDrawable() instanceof GifDrawable);
        assertTrue(view.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void settersGoThroughGifDrawablesOrFallBack() {
        GifImageView view = new GifImageView(context);
        view.setImageResource(R.raw.placeholder);
        view.setBackgroundResource(R.raw.placeholder);
        assertTrue(view.getDrawable() instanceof GifDrawable);
        assertTrue(view.getBackground() instanceof GifDrawable);

        // Setting a non-GIF resource afterwards must replace the GifDrawable, so no stale GIF is
        // kept.
        view.setImageResource(R.drawable.box);
        view.setBackgroundResource(R.drawable.box);
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        assertTrue(view.getBackground() instanceof ColorDrawable);

        view.setImageURI(uri(R.raw.placeholder));
        assertTrue(view.getDrawable() instanceof GifDrawable);
        view.setImageURI(uri(R.drawable.box));
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        view.setImageURI(null);
        assertNull(view.getDrawable());
    }

    @Test
    public void otherTypesAndMissingIdsAreLeftToImageView() {
        GifImageView view = inflate("@android:color/black", "@android:color/white");
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        assertTrue(view.getBackground() instanceof ColorDrawable);

        // An id with no resource behind it must leave the drawable null rather than throw.
        view.setImageResource(0x7f0fffff);
        assertNull(view.getDrawable());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void resourceIsScaledToScreenDensity() {
        // Under xhdpi the raw resource's density scale must be 2, and the intrinsic size of 32
        // checks that the drawable applies that scale.
        assertEquals(2f, GifViewUtils.getDensityScale(context.getResources(), R.raw.placeholder), 0f);
        GifImageView view = new GifImageView(context);
        view.setImageResource(R.raw.placeholder);
        assertEquals(32, view.getDrawable().getIntrinsicWidth());
        assertEquals(32, view.getDrawable().getIntrinsicHeight());
    }
}

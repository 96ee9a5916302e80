/*
 * ImageView that sends image and background resources, and image Uris, through GifViewUtils, which
 * tries to decode them as GifDrawable and reports whether that worked; on false, the ordinary
 * ImageView setter runs instead. Layout attributes are read only by the three-argument
 * constructor.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose src and background of type raw, drawable or mipmap are shown as GIF drawables;
 * what can't be decoded is set the ordinary way.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute ids that could not be decoded come back nonzero and are set the ordinary way.
        applyFallbacks(GifViewUtils.initImageView(this, attrs, defStyle, 0));
    }

    /**
     * Calls super directly, so a failed id is not tried as a GIF a second time through the
     * overrides.
     */
    private void applyFallbacks(GifViewUtils.InitResult result) {
        if (result.sourceResId > 0) {
            super.setImageResource(result.sourceResId);
        }
        if (result.backgroundResId > 0) {
            super.setBackgroundResource(result.backgroundResId);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (!GifViewUtils.setResource(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (!GifViewUtils.setResource(this, false, resId)) {
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (!GifViewUtils.setGifImageUri(this, uri)) {
            super.setImageURI(uri);
        }
    }
}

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
        a(f.a(this, attrs, defStyle, 0));
    }

    private void a(f.a result) {
        if (result.a > 0) {
            super.setImageResource(result.a);
        }
        if (result.b > 0) {
            super.setBackgroundResource(result.b);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (!f.a(this, true, resId)) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (!f.a(this, false, resId)) {
            super.setBackgroundResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (!f.a(this, uri)) {
            super.setImageURI(uri);
        }
    }
}

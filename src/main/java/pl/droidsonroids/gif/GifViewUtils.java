/*
 * Reads an ImageView's src and background attributes, decodes supported resources as GifDrawable,
 * applies them straight to the view, and reports which ids still need the ordinary setter. Each
 * setter returns true only after applying a drawable, so callers fall back on false. Resource
 * drawables are built at the scale from getDensityScale; Uri drawables are not scaled.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers that read GIF-related view attributes and apply drawables to an ImageView.
 */
@SuppressWarnings("WeakerAccess")
final class GifViewUtils {
    /**
     * Only these resource types are applied here; any other type gives 0.
     */
    static final List<String> SUPPORTED_RESOURCE_TYPE_NAMES = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * Reads src, then background, then freezesAnimation. The two id lookups already apply any
     * drawable they can decode, so the returned ids are only the ones left for the caller.
     */
    @NonNull
    static InitResult initImageView(ImageView view, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Without attributes, or in the layout editor, nothing is read or applied.
        if (attrs == null || view.isInEditMode()) {
            return new InitResult(0, 0, false);
        }

        int sourceResId = getResourceId(view, attrs, true);
        int backgroundResId = getResourceId(view, attrs, false);
        boolean freezesAnimation = isFreezingAnimation(view, attrs, defStyle, defStyleRes);
        return new InitResult(sourceResId, backgroundResId, freezesAnimation);
    }

    /**
     * Returns a nonzero id only for a supported type that failed to decode; an absent attribute,
     * another resource type, or a successful apply all give 0.
     */
    private static int getResourceId(ImageView view, AttributeSet attrs, boolean isSource) {
        final String attrName = isSource ? "src" : "background";
        // A default of 0 means the attribute is absent, so only positive ids are considered.
        final int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attrName, 0);
        if (id > 0) {
            // getResourceTypeName gives the type part of the resource name, such as drawable.
            String typeName = view.getResources().getResourceTypeName(id);
            if (SUPPORTED_RESOURCE_TYPE_NAMES.contains(typeName)) {
                // The id is returned only when applying it here fails; a successful apply yields
                // 0.
                if (!setResource(view, isSource, id)) {
                    return id;
                }
            }
        }
        return 0;
    }

    /**
     * isSource selects the image or the background. Decoding finishes before any setter runs, so a
     * failure cannot leave the view half changed.
     */
    static boolean setResource(@NonNull ImageView view, boolean isSource, @DrawableRes int id) {
        final Resources resources = view.getResources();
        if (resources == null) {
            return false;
        }
        // A missing resource or IOException leaves the view unchanged and yields false.
        try {
            final GifDrawable drawable = new GifDrawable(resources, id);

            if (isSource) {
                view.setImageDrawable(drawable);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // setBackground exists from API 16; older versions use the deprecated
                // setBackgroundDrawable.
                view.setBackground(drawable);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(drawable);
            }
            return true;
        } catch (IOException | Resources.NotFoundException ignore) {//fallback
        }
        return false;
    }

    static boolean isFreezingAnimation(@NonNull View view, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The TypedArray must be recycled once read; freezesAnimation defaults to false.
        final TypedArray attributes = view.getContext().obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, defStyleRes);
        boolean result = attributes.getBoolean(R.styleable.GifView_freezesAnimation, false);
        attributes.recycle();
        return result;
    }

    /**
     * A null uri or an IOException leaves the view unchanged and returns false.
     */
    static boolean setGifImageUri(ImageView view, Uri uri) {
        if (uri != null) {
            try {
                view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException ignore) {//fallback
            }
        }
        return false;
    }

    static float getDensityScale(@NonNull Resources resources, @DrawableRes @RawRes int id) {
        final TypedValue value = new TypedValue();
        // resolveRefs true follows references, so the density read is that of the resource finally
        // resolved.
        resources.getValue(id, value, true);
        int resourceDensity = value.density;
        // DENSITY_DEFAULT maps to 160 dpi; DENSITY_NONE maps to 0, which skips scaling.
        if (resourceDensity == TypedValue.DENSITY_DEFAULT) {
            resourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (resourceDensity == TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        }
        // densityDpi of the current display, for example 320 on an xhdpi screen.
        final int targetDensity = resources.getDisplayMetrics().densityDpi;

        // E.g. a 320 dpi resource on a 480 dpi screen gives 1.5; an unknown density on either side
        // gives 1.0.
        if (resourceDensity > 0 && targetDensity > 0) {
            return (float) targetDensity / resourceDensity;
        }

        return 1.0f;
    }

    /**
     * Result of initImageView: the ids the view must still set itself, with 0 meaning nothing to
     * do, plus the freezesAnimation attribute value.
     */
    static class InitResult {
        final int sourceResId;
        final int backgroundResId;
        final boolean freezesAnimation;

        InitResult(int sourceResId, int backgroundResId, boolean freezesAnimation) {
            this.sourceResId = sourceResId;
            this.backgroundResId = backgroundResId;
            this.freezesAnimation = freezesAnimation;
        }
    }
}

/*
 * Decodes a GIF, or any image ImageDecoder accepts, from a raw resource or a content Uri into the
 * drawable this DrawableWrapper wraps. Resource images are scaled from their density to the
 * screen's; Uri images keep their size.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A GIF (or any image) decoded by the platform's ImageDecoder; an animated one is started.
 */
final class GifDrawable extends DrawableWrapper {

    /**
     * A missing resource throws Resources.NotFoundException, an undecodable one IOException.
     */
    GifDrawable(@NonNull Resources resources, int id) throws IOException {
        super(decode(resources.openRawResource(id), GifViewUtils.getDensityScale(resources, id)));
    }

    GifDrawable(@NonNull ContentResolver resolver, @NonNull Uri uri) throws IOException {
        super(decode(resolver.openInputStream(uri), 1.0f));
    }

    /**
     * Reads the whole stream into memory and closes it before decoding. The header listener sets
     * the target size to the image size times scale, so a 100x60 GIF at scale 1.5 decodes at
     * 150x90. An animated result is started here, so it plays without the caller starting it.
     */
    private static Drawable decode(InputStream in, float scale) throws IOException {
        final byte[] bytes;
        try (InputStream s = in) {
            bytes = s.readAllBytes();
        }
        final Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)),
                (decoder, info, source) -> decoder.setTargetSize(Math.round(info.getSize().getWidth() * scale),
                        Math.round(info.getSize().getHeight() * scale)));
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        return drawable;
    }
}

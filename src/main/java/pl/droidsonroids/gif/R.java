package pl.droidsonroids.gif;

/**
 * Defines gif-specific resource identifiers.
 */
@SuppressWarnings("DefaultFileTemplate")
public final class R {
    public static final class styleable {
        /**
         * Each *_name constant is an index into the matching attribute array below.
         */
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = {2130837681, 2130837695};
        public static final int[] GifView = {2130837679};
    }
}

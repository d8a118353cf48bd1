package sound.audio.booster;

/**
 * The attribute sets that custom views read, from res/values/attrs.xml.
 */
public final class Attrs {
    public static final class Styleable {
        public static final int[] TypefacedTextView = R.styleable.TypefacedTextView;
    }
}

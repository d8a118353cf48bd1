package sound.audio.booster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView	{
	public TypefacedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the view keeps the default typeface.
		if (isInEditMode()) return;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, Attrs.Styleable.TypefacedTextView);
		// Index 0 is the first attribute of Attrs.Styleable.TypefacedTextView. It is null when
		// unset, which leaves the default typeface.
		String typefaceAssetPath = typedArray.getString(0);
		typedArray.recycle();
		
		if (typefaceAssetPath != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
            setTypeface(typeface);
        }
	}
}

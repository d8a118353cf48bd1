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

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
		// The typeface attribute is the font's asset path. It is null when
		// unset, which leaves the default typeface.
		String typefaceAssetPath = typedArray.getString(R.styleable.TypefacedTextView_typeface);
		typedArray.recycle();
		
		if (typefaceAssetPath != null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
            setTypeface(typeface);
        }
	}
}

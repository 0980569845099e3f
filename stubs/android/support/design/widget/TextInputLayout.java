// Stand-in for the Android support library's android.support.design.widget.TextInputLayout: a vertical
// LinearLayout around its EditText; setTypeface is kept for the hint, which the EditText shows itself.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private Typeface typeface;

    public TextInputLayout(Context context) { this(context, null); }
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public Typeface getTypeface() { return typeface; }
}

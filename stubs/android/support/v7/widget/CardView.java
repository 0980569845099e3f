// Stand-in for the Android support library's android.support.v7.widget.CardView: a plain FrameLayout (no
// rounded shadow).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) { super(context); }
    public CardView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setCardBackgroundColor(int color) { setBackgroundColor(color); }
}

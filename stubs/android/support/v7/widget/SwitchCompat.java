// Stand-in for the Android support library's android.support.v7.widget.SwitchCompat: the framework Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    public SwitchCompat(Context context) { super(context); }
    public SwitchCompat(Context context, AttributeSet attrs) { super(context, attrs); }
}

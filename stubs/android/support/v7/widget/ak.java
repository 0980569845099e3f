// Stand-in for the Android support library's android.support.v7.widget.DefaultItemAnimator under its obfuscated
// (ProGuard) name android.support.v7.widget.ak: no animations here.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}

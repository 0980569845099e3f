// Stand-in for the Android support library's android.support.v4.app.DialogFragment: a fragment that shows its view
// in a framework Dialog (or the Dialog that onCreateDialog gives) while it is started, and removes itself when
// dismissed.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    Dialog dialog;
    boolean cancelable = true, dismissed;
    public static final int STYLE_NORMAL = 0;
    int theme;

    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() { dismissInternal(); }
    public void dismissAllowingStateLoss() { dismissInternal(); }

    void dismissInternal() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        // The removal is committed as the real library commits it: later, on the main looper, so that
        // code running on after dismiss() still has its fragment manager.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (manager != null && added) manager.beginTransaction().remove(DialogFragment.this).commit();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }
    public void setStyle(int style, int theme) { this.theme = theme; }

    public Dialog getDialog() { return dialog; }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(getActivity(), theme); }

    @Override
    void performCreateView(ViewGroup parent) {
        if (containerId != 0) { super.performCreateView(parent); return; }
        dialog = onCreateDialog(null);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        view = onCreateView(LayoutInflater.from(host), null, null);
        if (view != null) {
            dialog.setContentView(view);
            onViewCreated(view, null);
        }
        onActivityCreated(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null && !dismissed) dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) dialog.hide();
    }

    @Override
    void performDestroyView() {
        super.performDestroyView();
        if (dialog != null) {
            Dialog d = dialog;
            dialog = null;
            dismissed = true;
            d.setOnDismissListener(null);
            d.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!dismissed) {
            dismissed = true;
            if (manager != null && added) manager.beginTransaction().remove(this).commit();
        }
    }
}

// Stand-in for the Android support library's android.support.v4.app.DialogFragment (obfuscated twin
// android.support.v4.b.l): a fragment that shows its view in a framework Dialog (or the Dialog that
// onCreateDialog gives) while it is started, and removes itself when dismissed.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0, STYLE_NO_TITLE = 1, STYLE_NO_FRAME = 2, STYLE_NO_INPUT = 3;
    Dialog dialog;
    boolean cancelable = true, dismissed, showsDialog = true;
    int theme;

    public void show(FragmentManager manager, String tag) { show((FragmentManager) manager, tag); }
    public void show(FragmentManager manager, String tag) {
        dismissed = false;
        manager.beginTransaction().add(this, tag).commit();
    }
    public int show(FragmentTransaction transaction, String tag) {
        dismissed = false;
        return transaction.add(this, tag).commit();
    }

    public void dismiss() { dismissInternal(); }
    public void dismiss() { dismiss(); }
    public void dismissAllowingStateLoss() { dismissInternal(); }
    public void dismissAllowingStateLoss() { dismissAllowingStateLoss(); }

    void dismissInternal() {
        if (dismissed) return;
        dismissed = true;
        if (dialog != null) dialog.dismiss();
        // The removal is committed as the real library commits it: later, on the main looper, so that
        // code running on after dismiss() still has its fragment manager.
        final FragmentBase self = this;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (self.manager != null && self.added) self.manager.beginTransaction().remove(self).commit();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }
    public void setCancelable(boolean cancelable) { setCancelable(cancelable); }
    public boolean isCancelable() { return cancelable; }
    public void setStyle(int style, int theme) { this.theme = theme; }
    public void setStyle(int style, int theme) { setStyle(style, theme); }
    public void setShowsDialog(boolean showsDialog) { this.showsDialog = showsDialog; }

    public Dialog getDialog() { return dialog; }
    public Dialog getDialog() { return dialog; }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(getActivity(), theme); }
    public Dialog onCreateDialog(Bundle savedInstanceState) { return onCreateDialog(savedInstanceState); }

    @Override
    void performCreateView(ViewGroup parent) {
        FragmentBase self = this;
        if (!showsDialog || self.containerId != 0) { FragmentBase.createView(this, parent); return; }
        dialog = onCreateDialog((Bundle) null);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        self.view = onCreateView(android.view.LayoutInflater.from(self.host), null, null);
        if (self.view != null) {
            dialog.setContentView(self.view);
            onViewCreated(self.view, null);
        }
        onActivityCreated((Bundle) null);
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
        FragmentBase.destroyView(this);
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
            FragmentBase self = this;
        if (self.manager != null && self.added) self.manager.beginTransaction().remove(this).commit();
        }
    }
}

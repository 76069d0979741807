/*
 * Shows a non-cancelable loading dialog with Log out and Update buttons and forwards their clicks
 * to a Callback set by the host. Update is enabled only while showButton is true. The alert exists
 * only after onCreateDialog, so showUpdateButton must not run before then.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixvoto.nestforms.R;

public class SynchronizeDataDialog extends DialogFragment {

    private boolean showButton = false;

    public interface Callback{
        void logout(boolean formsFolderOnly);
        void fullRefresh();
    }

    private AlertDialog alert;
    private Callback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        alert = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.loadingFormsServerInfoText))
                .setNegativeButton(getResources().getString(R.string.menuLogOut), null)
                .setPositiveButton("Update", null)
                .create();

        return alert;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Buttons exist only once the dialog is shown, so they are wired here. Setting their click
        // listeners directly, instead of through the builder, keeps the dialog from dismissing
        // itself on a click.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(showButton);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> updateForms());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> logout());
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * Only stores the flag. It takes effect on the button at the next onStart.
     */
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void showUpdateButton(boolean show){
        this.showButton = show;
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(showButton);
    }

    public void updateForms(){
        if(callback != null){
            // Disabling Update before the refresh stops a second press from starting another one.
            showUpdateButton(false);
            callback.fullRefresh();
        }
    }

    public void logout(){
        if(callback != null){
            // Passes false as formsFolderOnly.
            callback.logout(false);
        }
    }
}

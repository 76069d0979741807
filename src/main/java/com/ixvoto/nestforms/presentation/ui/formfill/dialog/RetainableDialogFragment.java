package com.ixvoto.nestforms.presentation.ui.formfill.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * A platform dialog fragment kept across configuration changes, so the fields set before show()
 * survive a rotation.
 */
public class RetainableDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed by its stale dismiss message.
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}

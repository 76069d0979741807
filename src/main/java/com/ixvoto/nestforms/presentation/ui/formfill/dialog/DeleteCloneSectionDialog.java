/*
 * Shows a confirmation dialog for removing a cloned section, and forwards a press of the delete
 * button to a Callback. The callback is set by show(), but if the host context implements
 * Callback, onAttach replaces it with that context.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.ixvoto.nestforms.R;

public class DeleteCloneSectionDialog extends RetainableDialogFragment {
    private static final String TAG = "delete_clonned_section_dialog";

    public interface Callback {
        void deleteCurrentClonnedSection();
    }

    /**
     * Stays null unless show() or onAttach sets it. The click handler checks for null, so without
     * a callback the delete button only closes the dialog.
     */
    Callback callback = null;

    public static void show(FragmentManager manager, Callback callback) {
        DeleteCloneSectionDialog dialog = new DeleteCloneSectionDialog ();
        dialog.callback = callback;
        dialog.show (manager, TAG);
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
        super.onAttach (context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder and every string come from getActivity(), so the fragment must be attached
        // when the framework creates the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(getActivity ().getString(R.string.confirmClonnedSectionRemoval))
                .setMessage(getActivity ().getString (R.string.confirmClonnedSectionRemovalMessage))
                .setPositiveButton(getActivity ().getString(R.string.responseDetailDeleteBtn), (dialogInterface, i) -> {
                    if (callback != null) {
                        callback.deleteCurrentClonnedSection ();
                    }
                })
                .setNegativeButton(getActivity ().getString(R.string.dialogCloseButtonText), null);
        return builder.create();
    }
}

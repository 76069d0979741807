/*
 * Shows a signature field as thumbnails of the response's stored files, plus one button whose role
 * depends on whether a signature exists. With no file the button opens drawing once the callback's
 * required-field check passes; with files it deletes the first file and asks the callback to
 * remove the lock.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.databinding.FiSignatureBinding;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.ResponseItemExtKt;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

class SignatureVH extends FormItemVH {

    private FiSignatureBinding binding;

    private boolean isLockPreviousFields;

    SignatureVH(LayoutInflater inflater, ViewGroup parent, ICallbackFormItem fragment) {
        super(R.layout.fi_signature, inflater, parent, fragment);
        binding = FiSignatureBinding.bind(itemView.findViewById(R.id.fiSignatureRoot));
    }

    @Override
    void initOptions(OptionsJson options) {
        this.isLockPreviousFields = options.isLockPreviousFields();
    }

    @Override
    void bindContent(final FormItem formItem) {
        // Clears earlier thumbnails first, since a recycled holder would otherwise add new ones
        // next to the old.
        binding.imagesList.removeAllViews();
        boolean hasPictures = false;
        for (FileNest file : formItem.getResponseItem().getFiles()) {
            LinearLayout imageButton = (LinearLayout) layoutInflater
                    .inflate(R.layout.signature_image, binding.imagesList, false);
            ImageView imageView = imageButton.findViewById(R.id.signatureImage);

            binding.imagesList.addView(imageButton);

            // Each thumbnail is decoded from storage scaled to fit 300 by 300 pixels.
            imageView.setImageBitmap(StorageFunctions.getScaledBitmapFromSD(300, 300, context, file.getId()));

            hasPictures = true;
        }
        if (!hasPictures) {
            binding.startDrawing.setText(R.string.signatureButtonText);
            binding.startDrawing.setOnClickListener(v -> {
                if (callback.checkRequiredFields(formItem)) {
                    callback.callDrawingIntent(formItem);
                }
            });
        } else {
            binding.startDrawing.setText(R.string.signatureRedoButtonText);
            binding.startDrawing.setOnClickListener(v -> {
                ResponseItemExtKt.deleteFile(formItem.getResponseItem(),
                        formItem.getResponseItem().getFiles().get(0), context);
                callback.removeLock(formItem);
            });
        }

        // A negative id is treated as a response item that has not been saved yet, so the callback
        // is told to save it.
        if (formItem.getResponseItem().getID() < 0) callback.responseItemUpdated(formItem.getResponseItem(), true);
    }

    @Override
    void updateItemLocked(boolean isLocked) {
        // A locked field hides the draw or redo button, while its thumbnails stay visible.
        final int visible = isLocked ? View.GONE : View.VISIBLE;
        binding.startDrawing.setVisibility(visible);
    }
}

package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.other.modules.formfill.AudioRecord;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

/**
 * Audio row: the record and play controls are built by AudioRecord, which also saves the
 * recording as the item's audio file.
 */
class AudioVH extends FormItemVH {
    private AudioRecord audioRecord;
    private FormItem boundItem;

    AudioVH(LayoutInflater inflater, ViewGroup parent, ICallbackFormItem fragment) {
        super(null, inflater, parent, fragment);
    }

    @Override
    void bindContent(FormItem formItem) {
        // A running recording of the same item keeps its widget, so a rebind does not cut it off.
        if (audioRecord != null && audioRecord == AudioRecord.activeRecording && formItem.equals(boundItem)) return;
        boundItem = formItem;
        baseBinding.featureContent.removeAllViews();
        audioRecord = new AudioRecord(context, baseBinding.featureContent, formItem, callback);
        baseBinding.featureContent.addView(audioRecord.getPlayerLayout());
    }

    @Override
    void updateItemLocked(boolean isLocked) {
        if (audioRecord == null) return;
        // A locked item can still be played back but not recorded again.
        audioRecord.getRecordButton().setVisibility(isLocked ? View.GONE : View.VISIBLE);
    }
}

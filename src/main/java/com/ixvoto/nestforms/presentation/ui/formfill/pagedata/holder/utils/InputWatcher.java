/*
 * Connects an EditText to a FormItem. After each edit it copies the whole text into the item's
 * response, notifies the form callback, rechecks calculated fields, refreshes conditional fields
 * when the item has any, and redraws the error indication. It has no item until update is called.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

/**
 * Writes typed text into the bound item's response and tells the form about the change, unless
 * blocked while the holder refills its views.
 */
public class InputWatcher implements TextWatcher {
    /**
     * Lets the owning holder redraw its error state after the response has changed.
     */
    public interface IErrorIndicatorUpdater {
        void updateErrorIndication(FormItem formItem);
    }

    private final EditText editText;
    private final ICallbackFormItem callback;
    private final IErrorIndicatorUpdater errorUpdater;
    private FormItem formItem;
    private boolean blocked;

    public InputWatcher(EditText editText, ICallbackFormItem callback, IErrorIndicatorUpdater errorUpdater) {
        this.editText = editText;
        this.callback = callback;
        this.errorUpdater = errorUpdater;
    }

    public void block() {
        blocked = true;
    }

    public void unblock() {
        blocked = false;
    }

    public void update(FormItem formItem) {
        this.formItem = formItem;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Edits are dropped while blocked or before any item is set, so text changes in those
        // windows leave the response untouched.
        if (blocked || formItem == null) return;
        formItem.getResponseItem().setValue(editText.getText().toString());
        // The value is stored first, so the calculated-field and conditional checks that follow
        // read the new text.
        callback.responseItemUpdated(formItem.getResponseItem(), true);
        callback.checkCalculatedField(formItem);
        if (formItem.hasConditionalItems()) {
            callback.refreshConditionalItems(formItem.getAllConditionalFields());
        }
        errorUpdater.updateErrorIndication(formItem);
    }
}

/*
 * A horizontal separator row whose content layout needs no data or lock handling, so it relies on
 * the wrapper alone; bindWrapper also hides its label.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

class SeparatorVH extends FormItemVH {

    SeparatorVH(LayoutInflater inflater, ViewGroup parent, ICallbackFormItem fragment) {
        super(R.layout.fi_horizontal_separator, inflater, parent, fragment);
    }

    @Override
    void bindContent(FormItem formItem) { }

    @Override
    void updateItemLocked(boolean isLocked) { }
}

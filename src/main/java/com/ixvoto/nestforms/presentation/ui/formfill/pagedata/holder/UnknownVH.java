/*
 * The fallback row that createVH returns for any unmatched view type; it shows the fi_unknown_item
 * layout inside the wrapper and binds nothing more.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;

class UnknownVH extends FormItemVH {

    UnknownVH(LayoutInflater inflater, ViewGroup parent, ICallbackFormItem fragment) {
        super(R.layout.fi_unknown_item, inflater, parent, fragment);
    }

    @Override
    void bindContent(FormItem formItem) { }

    @Override
    void updateItemLocked(boolean isLocked) { }
}

/*
 * Feeds the visible form items of one page into a RecyclerView, creating a view holder for each
 * item type and binding each item to it. Every lookup reads the page wrapper's visible-item list,
 * so setPageWrapper must be called before the RecyclerView queries the adapter. Changes to that
 * list appear only after a notify call. Check-required and locked flags are set on the items
 * themselves and take effect when holders bind again.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.other.modules.formfill.FormPageWrapper;
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem;
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.FormItemVH;

/**
 * This class handles populating FormItems into RecyclerView ViewHolders.
 */

public class PageListAdapter extends RecyclerView.Adapter<FormItemVH> {

    private LayoutInflater layoutInflater;
    private FormPageWrapper pageWrapper;

    private ICallbackFormItem callback;

    public PageListAdapter(Context context, ICallbackFormItem callback) {
        this.layoutInflater = LayoutInflater.from(context);
        this.callback = callback;
        // Stable ids come from each form item's id, so no two visible items may share an id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return pageWrapper.getVisibleFormItems().get(position).getId();
    }

    @Override
    public FormItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return FormItemVH.createVH(viewType, layoutInflater, parent, callback);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the item's type, and createVH receives it back as
        // viewType to choose the holder.
        return pageWrapper.getVisibleFormItems().get(position).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(FormItemVH holder, int position) {
        FormItem formItem = pageWrapper.getVisibleFormItems().get(position);
        holder.bind(formItem);
    }

    @Override
    public int getItemCount() {
        return pageWrapper.getVisibleFormItems().size();
    }

    public void requestFocus(FormItem formItem) {
    }

    /**
     * Sets check required flag for all form items returned by getVisibleFormItems() method.
     */
    public void setCheckRequired() {
        Stream.of(pageWrapper.getVisibleFormItems()).forEach(item -> item.setCheckRequired(true));
        notifyDataSetChanged();
    }

    /**
     * Searches the visible items in order using equals, and returns -1 when the item is not
     * currently visible.
     */
    public int getPosition(FormItem formItem) {
        for (int pos = 0; pos < pageWrapper.getVisibleFormItems().size(); ++pos) {
            if (pageWrapper.getVisibleFormItems().get(pos).equals(formItem)) {
                return pos;
            }
        }
        return -1;
    }

    public void refreshFormItem(FormItem formItem) {
        notifyItemChanged(getPosition(formItem));
    }
    public void setPageWrapper(FormPageWrapper pageWrapper) {
        this.pageWrapper = pageWrapper;
    }

    public void setPageLocked() {
        // Unlike setCheckRequired, this does not notify the adapter, so views that are already
        // bound show the lock only once they are bound again.
        Stream.of(pageWrapper.getVisibleFormItems()).forEach(formItem -> formItem.setLocked(true));
    }
}

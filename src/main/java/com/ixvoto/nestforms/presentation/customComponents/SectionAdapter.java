/*
 * Flattens sections of rows, each with an optional header, into one list for an AdapterView.
 * Subclasses supply the counts, views and items per section. locate turns a flat position into a
 * section and row, while getCount and sectionPosition sum the same header-plus-rows sizes, so all
 * three agree. The adapter also serves as the click and long-click listener, translating positions
 * before calling the row callbacks.
 */
package com.ixvoto.nestforms.presentation.customComponents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections, each an optional header followed by its rows. Positions of the
 * list are mapped to a section and a row; row -1 is the section's header, whose taps are not
 * passed on as row clicks.
 */
public abstract class SectionAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Two view types keep recycled header views from being handed to getRowView, and row views
     * from being handed to getSectionHeaderView.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    /**
     * A subclass returning true must also return a view from getSectionHeaderView, as getView
     * passes that result on unchanged.
     */
    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {}

    public boolean onRowItemLongClick(AdapterView<?> parent, View view, int section, int row, long id) {
        return false;
    }

    /** Returns {section, row} for a list position; row is -1 on a header. */
    int[] locate(int position) {
        // Walks the sections, taking one slot for a header and then the rows. With section 0
        // having a header and 2 rows and section 1 three rows and no header, position 0 is {0,
        // -1}, 1 is {0, 0} and 3 is {1, 0}.
        int sections = numberOfSections();
        for (int section = 0; section < sections; section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) return new int[]{section, -1};
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) return new int[]{section, position};
            position -= rows;
        }
        // Positions past the end give {-1, -1}, which callers treat as a header because the row is
        // negative.
        return new int[]{-1, -1};
    }

    /** First list position of a section, its header when it has one. */
    int sectionPosition(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            // Cost grows with the section index, since each earlier section is counted again.
            position += (hasSectionHeaderView(i) ? 1 : 0) + numberOfRows(i);
        }
        return position;
    }

    @Override
    public int getCount() {
        int count = 0;
        int sections = numberOfSections();
        for (int section = 0; section < sections; section++) {
            count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows are added or removed above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) onRowItemClick(parent, view, at[0], at[1], id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        // A long-press on a header returns false, leaving the event unconsumed.
        return at[1] >= 0 && onRowItemLongClick(parent, view, at[0], at[1], id);
    }
}

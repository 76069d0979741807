/*
 * Lays a header holder over a ListView and refreshes it from the list's scroll listener. On each
 * scroll, updateHeader asks the SectionAdapter which section holds the first visible row and puts
 * that section's header view in the holder. It also shifts the holder up as the next section's
 * header row reaches it. pinnedSection and pinnedView cache the current header so it is fetched
 * again only when the section changes, and resetFirstHeader clears that cache.
 */
package com.ixvoto.nestforms.presentation.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of sections whose current section header stays pinned at the top while its rows scroll
 * under it; the next header pushes it out.
 */
public class HeaderListView extends FrameLayout {
    private final ListView listView;
    private final FrameLayout headerHolder;
    private SectionAdapter adapter;
    /**
     * -1 means no header is cached, which makes updateHeader fetch one.
     */
    private int pinnedSection = -1;
    private View pinnedView;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setVerticalFadingEdgeEnabled(false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerHolder = new FrameLayout(context);
        // Added after the list, so the FrameLayout draws the holder on top of it.
        addView(headerHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateHeader(firstVisibleItem);
            }
        });
    }

    public void setAdapter(SectionAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        // The adapter receives item clicks and long clicks itself.
        listView.setOnItemClickListener(adapter);
        listView.setOnItemLongClickListener(adapter);
        resetFirstHeader();
    }

    public SectionAdapter getAdapter() {
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }

    /** Rebuilds the pinned header, e.g. after the adapter's data changed. */
    public void resetFirstHeader() {
        pinnedSection = -1;
        headerHolder.removeAllViews();
        pinnedView = null;
        updateHeader(listView.getFirstVisiblePosition());
    }

    public boolean canScrollUp() {
        return listView.canScrollVertically(-1);
    }

    private void updateHeader(int firstVisibleItem) {
        if (adapter == null || adapter.getCount() == 0 || firstVisibleItem >= adapter.getCount()) {
            headerHolder.setVisibility(GONE);
            return;
        }
        // Element 0 of locate is taken as the section index; a negative value hides the header.
        int section = adapter.locate(firstVisibleItem)[0];
        if (section < 0 || !adapter.hasSectionHeaderView(section)) {
            headerHolder.setVisibility(GONE);
            return;
        }
        if (section != pinnedSection || pinnedView == null) {
            // The cached view is offered for reuse. If a different view comes back, it replaces
            // the holder's only child; if the same one comes back, it stays in place.
            View view = adapter.getSectionHeaderView(section, pinnedView, headerHolder);
            if (view != pinnedView) {
                headerHolder.removeAllViews();
                if (view != null) headerHolder.addView(view);
                pinnedView = view;
            }
            pinnedSection = section;
        }
        headerHolder.setVisibility(pinnedView == null ? GONE : VISIBLE);
        // The next section's header pushes the pinned one up as it reaches it.
        float offset = 0;
        if (section + 1 < adapter.numberOfSections() && adapter.hasSectionHeaderView(section + 1)) {
            // Subtracting firstVisibleItem turns the section's list position into a child index
            // among the visible rows; getChildAt returns null when that row is off screen, leaving
            // the offset at 0.
            View next = listView.getChildAt(adapter.sectionPosition(section + 1) - firstVisibleItem);
            // The offset is how far the next header overlaps the holder: a next top of 30 px with
            // a 50 px holder gives -20, lifting the pinned header by 20 px.
            if (next != null && next.getTop() < headerHolder.getHeight()) {
                offset = next.getTop() - headerHolder.getHeight();
            }
        }
        headerHolder.setTranslationY(offset);
    }
}

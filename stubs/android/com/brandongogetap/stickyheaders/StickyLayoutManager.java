// A small replacement for the sticky-headers library, written for this project: a vertical list whose current header stays at the top.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

/**
 * Draws a bound copy of the header that precedes the first visible item over the top of the list;
 * the next header pushes it up as it arrives. Items are headers when they implement StickyHeader.
 */
public class StickyLayoutManager extends LinearLayoutManager {

    private static final int DEFAULT_ELEVATION_DP = 5;

    private final StickyHeaderHandler headerHandler;
    private final HeaderDecoration decoration = new HeaderDecoration();
    private final float density;
    private int elevationDp = DEFAULT_ELEVATION_DP;
    private boolean elevate;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
        this.headerHandler = headerHandler;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void elevateHeaders(int dp) {
        elevationDp = dp;
        elevate = dp > 0;
    }

    public void elevateHeaders(boolean elevate) {
        this.elevate = elevate;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(decoration);
        super.onDetachedFromWindow(view, recycler);
    }

    private boolean isHeader(List<?> data, int position) {
        return position >= 0 && position < data.size() && data.get(position) instanceof StickyHeader;
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder holder;
        private int holderType = -1;
        private final GradientDrawable shadow = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0x00000000});

        @SuppressWarnings("unchecked")
        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int first = findFirstVisibleItemPosition();
            if (adapter == null || first == RecyclerView.NO_POSITION) return;
            List<?> data = headerHandler.getAdapterData();
            int headerPos = Math.min(first, data.size() - 1);
            while (headerPos >= 0 && !isHeader(data, headerPos)) headerPos--;
            if (headerPos < 0 || headerPos >= adapter.getItemCount()) return;

            int type = adapter.getItemViewType(headerPos);
            if (holder == null || holderType != type) {
                holder = adapter.createViewHolder(parent, type);
                holderType = type;
            }
            adapter.onBindViewHolder(holder, headerPos);
            View header = holder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int heightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED),
                    0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            int height = header.getMeasuredHeight();
            header.layout(0, 0, width, height);

            // The next header, once it reaches the bottom of this one, pushes it up.
            int offset = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int pos = getPosition(child);
                if (pos > headerPos && isHeader(data, pos)) {
                    int top = getDecoratedTop(child) - parent.getPaddingTop();
                    if (top < height) offset = top - height;
                    break;
                }
            }

            c.save();
            c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
            // The header is only painted onto the canvas on each draw and is never added to the
            // view tree, so it takes no touches or clicks. The library does otherwise: it places a
            // real header view in the RecyclerView's parent.
            header.draw(c);
            if (elevate) {
                shadow.setBounds(0, height, width, height + Math.round(elevationDp * density));
                shadow.draw(c);
            }
            c.restore();
        }
    }
}

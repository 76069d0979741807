package com.ixvoto.nestforms.presentation.customComponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A swipe-to-refresh layout that asks a listener whether its content can still scroll up, for
 * content that is not its direct scrolling child.
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {
    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }

    private OnChildScrollUpListener onChildScrollUpListener;

    public GeneralSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        onChildScrollUpListener = listener;
    }

    @Override
    public boolean canChildScrollUp() {
        if (onChildScrollUpListener != null) return onChildScrollUpListener.canChildScrollUp();
        return super.canChildScrollUp();
    }
}

/*
 * Finds RadioButtons at any depth inside added children, gives each the same listener, and tracks
 * the single checked button in checked. When a button turns on, setChecked turns the previous one
 * off while updating is set, so that uncheck is neither tracked nor reported. Removing a view that
 * is, or contains, the checked button clears the tracking.
 */
package com.ixvoto.nestforms.presentation.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit anywhere inside its child layouts. Checking one button
 * unchecks the others; the listener hears every change of the checked button, also when the
 * checked button is unchecked, with that button's id.
 */
public class RadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private RadioButton checked;
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener buttonListener = (button, isChecked) -> {
        // True only while setChecked unchecks the previous button, so that change is ignored here.
        if (updating) return;
        if (isChecked) {
            setChecked((RadioButton) button);
        } else if (button == checked) {
            checked = null;
        } else {
            return;
        }
        if (listener != null) listener.onCheckedChanged(this, button.getId());
    };

    public RadioGroup(Context context) {
        this(context, null);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to vertical unless the layout XML sets android:orientation, unlike
        // LinearLayout's horizontal default.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only views added directly to this group trigger a scan, so a button added later deep
        // inside an already added layout is not registered.
        register(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (checked != null && (checked == child || isAncestor(child, checked))) checked = null;
    }

    private void register(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A generated id lets the listener report a distinct id even for buttons declared
            // without one.
            if (button.getId() == View.NO_ID) button.setId(View.generateViewId());
            button.setOnCheckedChangeListener(buttonListener);
            // A button that is already checked when added becomes the tracked one and unchecks any
            // earlier checked button, without notifying the listener.
            if (button.isChecked()) setChecked(button);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) register(group.getChildAt(i));
        }
    }

    private void setChecked(RadioButton button) {
        if (checked != null && checked != button) {
            updating = true;
            checked.setChecked(false);
            updating = false;
        }
        checked = button;
    }

    private static boolean isAncestor(View ancestor, View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }
}

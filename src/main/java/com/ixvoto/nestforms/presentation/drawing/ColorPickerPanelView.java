package com.ixvoto.nestforms.presentation.drawing;

import android.content.Context;
import android.util.AttributeSet;

import com.jaredrummler.android.colorpicker.ColorPanelView;

/**
 * Swatch of dialog_color_picker showing the old or the new color.
 */
public class ColorPickerPanelView extends ColorPanelView {

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

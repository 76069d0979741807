package com.ixvoto.nestforms.presentation.drawing;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hue, saturation and value picker of dialog_color_picker.
 */
public class ColorPickerView extends com.jaredrummler.android.colorpicker.ColorPickerView {

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.ixvoto.nestforms.other.modules.drawview.enums;

/**
 * Form of the DrawView capture; BITMAP gives an android.graphics.Bitmap as the first element.
 */
public enum DrawingCapture {
    BITMAP
}

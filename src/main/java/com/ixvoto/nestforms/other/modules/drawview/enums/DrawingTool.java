package com.ixvoto.nestforms.other.modules.drawview.enums;

import com.ixvoto.nestforms.R;

/**
 * Shape drawn in DrawingMode.DRAW, with the toolbar icon shown for it.
 */
public enum DrawingTool {
    PEN(R.drawable.drawing_ic_pen),
    LINE(R.drawable.drawing_ic_line),
    ARROW(R.drawable.drawing_ic_arrow),
    RECTANGLE(R.drawable.drawing_ic_rectangle),
    CIRCLE(R.drawable.drawing_ic_circle);

    private final int iconID;

    DrawingTool(int iconID) {
        this.iconID = iconID;
    }

    public int getIconID() {
        return iconID;
    }
}

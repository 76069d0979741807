package com.ixvoto.nestforms.other.modules.drawview.enums;

/**
 * DRAW paints with the current DrawingTool, TEXT places text at the touch point, ERASER clears
 * drawn moves (never the background).
 */
public enum DrawingMode {
    DRAW, TEXT, ERASER
}

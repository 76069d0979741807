package com.ixvoto.nestforms.other.modules.drawview.enums;

/**
 * How a background image is fitted into the DrawView. CENTER_INSIDE keeps the whole image visible,
 * centred, with its aspect ratio.
 */
public enum BackgroundScale {
    CENTER_INSIDE
}

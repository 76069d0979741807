package com.ixvoto.nestforms.other.modules.drawview.enums;

/**
 * Kind of object passed as the DrawView background.
 */
public enum BackgroundType {
    BITMAP
}

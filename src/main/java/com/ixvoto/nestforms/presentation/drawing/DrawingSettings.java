/*
 * Stores the drawing preferences in one private SharedPreferences file and applies them to a
 * DrawView. Each setter writes one key asynchronously with apply, and setupDrawingView reads every
 * key back, using defaults for missing ones. A single shared instance is created on first use.
 */
package com.ixvoto.nestforms.presentation.drawing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingMode;
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingTool;
import com.ixvoto.nestforms.other.modules.drawview.views.DrawView;

/**
 * Remembers the last drawing color, stroke width, mode, tool, paint style and font size between
 * drawing sessions.
 */
public class DrawingSettings {

    private static final String PREFS_NAME = "drawing_settings";
    private static final String STROKE_WIDTH = "stroke_width";
    private static final String COLOR = "color";
    private static final String MODE = "mode";
    private static final String TOOL = "tool";
    private static final String PAINT_STYLE = "paint_style";
    private static final String FONT_SIZE = "font_size";

    private static DrawingSettings instance;

    private final SharedPreferences prefs;

    private DrawingSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create one instance; only the preferences, opened
     * from the application context, are kept, so the context passed in is not held.
     */
    public static synchronized DrawingSettings getInstance(Context context) {
        if (instance == null) instance = new DrawingSettings(context);
        return instance;
    }

    /**
     * Applies the stored values, or the defaults (black, 5 px, pen, stroke, 24) to the view.
     */
    public void setupDrawingView(DrawView drawView) {
        drawView.setDrawWidth(prefs.getInt(STROKE_WIDTH, 5));
        drawView.setDrawColorWithAlpha(prefs.getInt(COLOR, Color.BLACK));
        // Modes, tools and styles are stored by enum name; a stored name that is not a constant of
        // the enum makes valueOf throw IllegalArgumentException.
        drawView.setDrawingMode(DrawingMode.valueOf(prefs.getString(MODE, DrawingMode.DRAW.name())));
        drawView.setDrawingTool(DrawingTool.valueOf(prefs.getString(TOOL, DrawingTool.PEN.name())));
        drawView.setPaintStyle(Paint.Style.valueOf(prefs.getString(PAINT_STYLE, Paint.Style.STROKE.name())));
        drawView.setFontSize(prefs.getInt(FONT_SIZE, 24));
    }

    /**
     * Forgets every stored value, so the defaults apply again.
     */
    public void restoreSettings() {
        // apply updates the in-memory values at once, so a setupDrawingView right after already
        // gets the defaults.
        prefs.edit().clear().apply();
    }

    public void setStrokeWidth(int width) {
        prefs.edit().putInt(STROKE_WIDTH, width).apply();
    }

    public void setColor(int color) {
        prefs.edit().putInt(COLOR, color).apply();
    }

    public void setDrawingMode(DrawingMode mode) {
        prefs.edit().putString(MODE, mode.name()).apply();
    }

    public void setDrawingTool(DrawingTool tool) {
        prefs.edit().putString(TOOL, tool.name()).apply();
    }

    public void setPaintStyle(Paint.Style style) {
        prefs.edit().putString(PAINT_STYLE, style.name()).apply();
    }

    public void setFontSize(int size) {
        prefs.edit().putInt(FONT_SIZE, size).apply();
    }
}

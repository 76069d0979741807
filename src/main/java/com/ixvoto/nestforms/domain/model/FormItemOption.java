/*
 * String constants for option values, grouped by the input they configure: text, slider, date and
 * time, GPS accuracy, graphic, buttons and section cloning. The class is abstract and declares
 * only static fields, so the values are read through the class name.
 */
package com.ixvoto.nestforms.domain.model;

public abstract class FormItemOption
{
    //text and inputs
    public static final String VAL_INPUT = "input";
    public static final String VAL_TEXTAREA = "textarea";
    public static final String VAL_HTML = "html";
    public static final String VAL_TEXT = "text";

    //slider
    public static final String VAL_SLIDER = "slider";
    public static final String VAL_SLIDER_RANGE = "slider_range";

    //date and time
    public static final String VAL_DATE = "date";
    public static final String VAL_DATETIME = "datetime";
    public static final String VAL_TIME = "time";

    //gps
    public static final String VAL_GPS = "gps";
    public static final String VAL_GPS_EXACT = "exact";
    public static final String VAL_GPS_FAST = "fast";
    public static final String VAL_GPS_NORMAL = "normal";

    //graphic
    public static final String VAL_GRAPHIC = "graphic";

    //button
    public static final String VAL_SAVE = "save";
    public static final String VAL_FINISH = "finish";

    //other
    public static final String VAL_CLONESECTION = "clone_section";
}

/*
 * Describes a brand: its name, numeric ID, logo ID and a color theme that drives how it is shown.
 * The theme can be set directly or from a string, which is normalised into a ColorTheme name. The
 * light-color, dark-color and style getters then each map the current theme to an Android resource
 * ID, falling back to a default. Identity is the ID alone, through equals and hashCode.
 */
package com.ixvoto.nestforms.domain.model;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.util.Locale;

public class Brand {


    /**
     * The constants are matched by name in setTheme(String), so renaming one changes which input
     * strings are accepted.
     */
    public enum ColorTheme {
        DEFAULT_THEME,
        NAVY,
        ORANGE,
        LIGHT_BLUE,
        LIGHT_RED,
        LIGHT_GREEN,
        LIGHT_WINE
    }

    private String name;
    private ColorTheme theme = ColorTheme.DEFAULT_THEME;
    private int ID;
    private int logoID;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ColorTheme getTheme() {
        return theme;
    }

    /**
     * Trace: "light-blue" becomes "light_blue", then "LIGHT_BLUE", which valueOf resolves. Null or
     * empty input resets to DEFAULT_THEME, but an unrecognised name is reported to analytics and
     * leaves the previous theme unchanged.
     */
    public void setTheme(String theme) {
        if (theme != null && !theme.isEmpty()) {
            theme = theme.replace("-", "_"); // - is not allowed in enum
            try {
                this.theme = ColorTheme.valueOf(theme.toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException ex) {
                AnalyticsEvent.send("app_error", "error", "Unknown brand: |" + theme + "|");
                AnalyticsEvent.logException(ex);
            }
        } else {
            this.theme = ColorTheme.DEFAULT_THEME;
        }
    }

    public void setTheme(ColorTheme theme) {
        this.theme = theme;
    }

    public int getID() {
        return ID;
    }

    public void setID(int brandID) {
        this.ID = brandID;
    }

    public int getLogoID() {
        return logoID;
    }

    public void setLogoID(int logoID) {
        this.logoID = logoID;
    }

    /**
     * Two brands are equal exactly when their IDs match; name, theme and logo are ignored, and
     * hashCode returns the ID to stay consistent with this.
     */
    @Override
    public boolean equals(Object brandToCompare) {
        return (brandToCompare instanceof Brand) && ((Brand)brandToCompare).getID() == this.ID;
    }

    @Override
    public int hashCode() {
        return ID;
    }

    /**
     * Returns an Android color resource ID, not a color value, so it must be resolved through
     * resources before use. DEFAULT_THEME has no case and takes the grey default.
     */
    public int getBrandLightColor() {
        int colorID;
        switch (this.theme) {
            case ORANGE:
                colorID = R.color.brandtactics_list_lighter;
                break;
            case NAVY:
                colorID = R.color.cpl_list_lighter;
                break;
            case LIGHT_RED:
                colorID = R.color.red_light_list_lighter;
                break;
            case LIGHT_GREEN:
                colorID = R.color.green_light_list_lighter;
                break;
            case LIGHT_BLUE:
                colorID = R.color.blue_light_list_lighter;
                break;
            case LIGHT_WINE:
                colorID = R.color.wine_list_lighter;
                break;
            default:
                colorID = R.color.default_bg_list_grey_lighter;
                break;
        }
        return colorID;
    }

    /**
     * Same theme-to-resource mapping as getBrandLightColor, using the darker variant of each
     * palette.
     */
    public int getBrandDarkColor() {
        int colorID;
        switch (this.theme) {
            case ORANGE:
                colorID = R.color.brandtactics_list_darker;
                break;
            case NAVY:
                colorID = R.color.cpl_list_darker;
                break;
            case LIGHT_RED:
                colorID = R.color.red_light_list_darker;
                break;
            case LIGHT_GREEN:
                colorID = R.color.green_light_list_darker;
                break;
            case LIGHT_BLUE:
                colorID = R.color.blue_light_list_darker;
                break;
            case LIGHT_WINE:
                colorID = R.color.wine_list_darker;
                break;
            default:
                colorID = R.color.default_bg_list_grey_darker;
                break;
        }
        return colorID;
    }

    //get theme style for theme
    public int getThemeStyle() {
        // Starts at the default style so DEFAULT_THEME, which has no case below, returns it.
        int theme = R.style.DefaultTheme_AppCompat;
        switch (this.theme) {
            case ORANGE:
                theme = R.style.OrangeTheme_AppCompat;
                break;
            case NAVY:
                theme = R.style.NavyTheme_AppCompat;
                break;
            case LIGHT_RED:
                theme = R.style.LightRedTheme_AppCompat;
                break;
            case LIGHT_GREEN:
                theme = R.style.LightGreenTheme_AppCompat;
                break;
            case LIGHT_BLUE:
                theme = R.style.LightBlueTheme_AppCompat;
                break;
            case LIGHT_WINE:
                theme = R.style.LightWineTheme_AppCompat;
                break;
        }
        return theme;
    }
}

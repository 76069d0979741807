/*
 * App-wide helpers: theme choice persisted through Settings and mapped to AppCompat styles,
 * null-guarded color and drawable lookups, typed array concatenation, a null-default helper and a
 * delayed app restart. Switching themes stores an int code in Settings and relaunches the
 * activity, and getCurrentAppCompatTheme reads that same code back to pick the style. The int
 * constants are the shared codes between both changeToTheme overloads, Settings and the style
 * lookup.
 */
package com.ixvoto.nestforms.other.modules;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.presentation.ui.splash.SplashActivity;

import java.lang.reflect.Array;

public class Utils {

    public static final int THEME_DEFAULT = 0;
    public static final int ORANGE_THEME = 1;
    public static final int NAVY_THEME = 2;
    public static final int LIGHT_BLUE = 3;
    public static final int LIGHT_RED = 4;
    public static final int LIGHT_GREEN = 5;
    public static final int LIGHT_WINE = 6;
    public static final String ACTIVE_THEME_KEY = "active_theme";

    /**
     * Holds the last code passed to changeToTheme; the style lookup reads the copy saved in
     * Settings, not this field.
     */
    private static int sTheme;

    public static void changeToTheme(Activity activity, int theme)
    {
        sTheme = theme;

        Settings.getInstance(activity.getApplicationContext()).setSelectedTheme(sTheme);

        // The current activity is finished and a new instance of the same class is started, so the
        // saved theme can be applied when that instance is created.
        activity.finish();

        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    public static void changeToTheme(Activity activity, Brand.ColorTheme theme)
    {
        int intTheme;

        // Brand colors map one-to-one to the int codes; any value not listed falls to
        // THEME_DEFAULT, and a null theme throws on the switch.
        switch (theme) {
            case ORANGE:
                intTheme = Utils.ORANGE_THEME;
                break;
            case NAVY:
                intTheme = Utils.NAVY_THEME;
                break;
            case LIGHT_BLUE:
                intTheme = Utils.LIGHT_BLUE;
                break;
            case LIGHT_RED:
                intTheme = Utils.LIGHT_RED;
                break;
            case LIGHT_GREEN:
                intTheme = Utils.LIGHT_GREEN;
                break;
            case LIGHT_WINE:
                intTheme = Utils.LIGHT_WINE;
                break;
            default:
                intTheme = Utils.THEME_DEFAULT;
        }

        changeToTheme(activity, intTheme);
    }

    /** Returns the AppCompat style of the theme selected in the settings. */
    public static int getCurrentAppCompatTheme(Activity activity) {
        Context context = activity.getApplicationContext();
        int themeChoice = Settings.getInstance(context).getSelectedTheme();
        switch (themeChoice) {
            // Default shares the branch with THEME_DEFAULT, so an unknown stored code such as 9
            // still yields the default style.
            default:
            case THEME_DEFAULT:
                return R.style.DefaultTheme_AppCompat;
            case ORANGE_THEME:
                return R.style.OrangeTheme_AppCompat;
            case NAVY_THEME:
                return R.style.NavyTheme_AppCompat;
            case LIGHT_BLUE:
                return R.style.LightBlueTheme_AppCompat;
            case LIGHT_RED:
                return R.style.LightRedTheme_AppCompat;
            case LIGHT_GREEN:
                return R.style.LightGreenTheme_AppCompat;
            case LIGHT_WINE:
                return R.style.LightWineTheme_AppCompat;
        }
    }

    public static int getColor(int id, Context c) {
        // With no context or resources this returns 0 instead of throwing.
        if (c != null && c.getResources() != null) {
            return ContextCompat.getColor(c, id);
        } else {
            return 0;
        }
    }

    public static Drawable getDrawable(int id, Context c) {
        // Unlike getColor there is no null check, so c must be non-null.
        return c.getResources().getDrawable(id);
    }


    public static <T> T[] concatenate(T[] a, T[] b) {
        int aLen = a.length;
        int bLen = b.length;

        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen+bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    public static void restartApplication(Context context) {
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        // schedule application to restart after 100 ms
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,
                mStartActivity, getFlags());
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires at wall-clock time now plus 100 ms. The process is then ended at
        // once, so the splash activity starts in a fresh process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    private static int getFlags() {
        int flags;
        // FLAG_IMMUTABLE is only available from API 23. FLAG_CANCEL_CURRENT drops any earlier
        // pending intent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        return flags;
    }

    public static <T> T checkVal(T v, T defValue) {
        // Only null triggers the fallback, and defValue itself may be null.
        if (v == null) {
            return defValue;
        } else {
            return v;
        }
    }

}

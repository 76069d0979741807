/*
 * Maps each ThemeItem to a theme attribute and resolves that attribute against the context's
 * current theme, so the same item yields different colors under different themes. resolveAttribute
 * is asked to follow references, so data holds the final resolved value rather than a reference
 * id.
 */
package com.ixvoto.nestforms.other.modules;

import android.content.Context;
import android.util.TypedValue;

import com.ixvoto.nestforms.R;

public class ThemeFunctions {

    public enum ThemeItem {
        FORM_LIST_EVEN_BG,
        FORM_LIST_ODD_BG,
        LIST_HEADING_COLOR,
        LIST_HEADING_BG
    }
    
    public static int getColor(ThemeItem item, Context context) {
    	TypedValue typedValue = new TypedValue();
    	int attr = -1;

    	switch (item) {
    	case FORM_LIST_EVEN_BG:
    		attr = R.attr.list_even_bg; break;

    	case FORM_LIST_ODD_BG:
    		attr = R.attr.list_odd_bg; break;

        case LIST_HEADING_COLOR:
            attr = R.attr.list_heading_color; break;

        case LIST_HEADING_BG:
            attr = R.attr.list_heading_bg; break;

    	}	
    	
    	context.getTheme().resolveAttribute(attr, typedValue, true);
    	return typedValue.data;
    }
}

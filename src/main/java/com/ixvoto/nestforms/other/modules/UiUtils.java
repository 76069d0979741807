package com.ixvoto.nestforms.other.modules;

import android.widget.EditText;

/**
 * Ui utils
 *
 */
public final class UiUtils {
    private UiUtils() {
    }

    /**
     * Clears the text view and then appends the text, so the cursor is placed at the end of the text.
     *
     * @param textView to set the text into
     * @param text to set into text view
     */
    public static void setTextWithMovedCursor(EditText textView, String text) {
        if (text == null) {
            text = "";
        }
        // Clearing and then appending leaves the cursor after the text; null is shown as empty.
        textView.setText("");
        textView.append(text);
    }
}

/*
 * View helpers for showing an inflated popup menu with icons visible and for raising the soft
 * keyboard on a view.
 */
package com.ixvoto.nestforms.domain.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu

object UiUtils {

    @SuppressLint("RestrictedApi")
    fun showPopupMenu(
        anchor: View,
        menu: Int,
        listener: PopupMenu.OnMenuItemClickListener,
        context: Context
    ): Menu {
        val popup = PopupMenu(context, anchor)
        popup.menuInflater.inflate(menu, popup.menu)
        popup.setOnMenuItemClickListener(listener)

        // The menu is shown through MenuPopupHelper with forced icons instead of popup.show(),
        // which needs the restricted API suppressed above.
        val menuPopupHelper =
            MenuPopupHelper(context, popup.menu as MenuBuilder, anchor)
        menuPopupHelper.setForceShowIcon(true)
        menuPopupHelper.show()

        // The inflated menu is returned so callers can adjust its items after it is shown.
        return popup.menu
    }

    /**
     * If the input method service is unavailable, the toggle is skipped, but the view still
     * requests focus.
     */
    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.toggleSoftInputFromWindow(
            view.windowToken,
            InputMethodManager.SHOW_FORCED, 0
        )
        view.requestFocus()
    }
}

package com.ixvoto.nestforms.domain.utils

import android.content.Context
import android.util.TypedValue
import android.view.View

object ViewUtils {

    /** VISIBLE when visible is true, GONE otherwise. */
    fun isVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** INVISIBLE when invisible is true (the view keeps its space), VISIBLE otherwise. */
    fun isInvisible(view: View?, invisible: Boolean) {
        view?.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }

    fun getPxFromDp(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

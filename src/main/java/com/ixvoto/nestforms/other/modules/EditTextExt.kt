/*
 * Adds a length limit read from an integer resource id, keeping any existing filters.
 */
package com.ixvoto.nestforms.other.modules

import android.text.InputFilter
import android.widget.EditText

fun EditText.setupMaxLenght(value: Int) {
    filters += InputFilter.LengthFilter(context.resources.getInteger(value))
}

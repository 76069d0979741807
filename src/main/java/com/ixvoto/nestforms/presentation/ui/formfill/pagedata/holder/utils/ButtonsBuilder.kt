/*
 * Each addButton or addDisabledButton call passes through createButton, which fills button slots
 * in order. Even-numbered calls inflate a new row and use its left button, and odd-numbered calls
 * use the right button of the row created just before. The builder keeps the current row binding
 * and a running count between calls. All buttons should be added before build is called, which
 * places the single root column into the parent.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FormfillFinishButtonBinding
import com.ixvoto.nestforms.domain.model.FormItem

/**
 * Builds a vertical column of button rows. Each row is the formfill_finish_button
 * layout and holds up to two buttons; a new row is added to the column for each
 * pair of buttons. On build the column is added to the given parent.
 */
class ButtonsBuilder(val context: Context) {
    private var root = LinearLayout(context)
    private var buttons = LinearLayout(context)
    private var binding: FormfillFinishButtonBinding? = null
    /**
     * Counts the buttons created so far, and its parity picks the slot. For example, the third
     * button has index 2, so it opens a second row.
     */
    private var buttonIndex = 0

    init {
        root.orientation = LinearLayout.VERTICAL
        root.clipChildren = false
        root.clipToPadding = false
        buttons.orientation = LinearLayout.VERTICAL
        buttons.clipChildren = false
        buttons.clipToPadding = false
        root.addView(buttons)
    }

    fun addButton(formItem: FormItem, name: String, action: () -> Unit) {
        // A button for an item still waiting for data gets no click listener, so the action is
        // never wired up.
        if (formItem.isWaitingForData()) {
            addDisabledButton(name)
            return
        }
        // The action is wrapped in a new lambda and passed on with no icon.
        addButton(name, { action() }, null)
    }

    fun addButton(name: String, action: () -> Unit, drawableRes: Int? = null) {
        createButton(name, drawableRes).setOnClickListener{ action() }
    }

    @JvmOverloads
    fun addDisabledButton(name: String, drawableRes: Int? = null) {
        // Nothing here blocks clicks. The button is only shown as disabled through grey text and
        // the lack of a click listener.
        createButton(name, drawableRes).setTextColor(context.resources.getColor(R.color.light_grey))
    }

    private fun createButton(name: String, drawableRes: Int?): Button {
        // With index 0 or 2 a row is inflated and its left button is used. With index 1 or 3 the
        // right button of the current row is used.
        val button = if (buttonIndex % 2 == 0) {

            val view = LayoutInflater.from(context)
                    .inflate(
                            R.layout.formfill_finish_button,
                            null
                    ) as LinearLayout
            // This binding is kept so that the next, odd-indexed call can fill the right button of
            // the same row.
            binding = FormfillFinishButtonBinding.bind(view)
            buttons.addView(binding?.root)
            binding?.leftButton!!

        } else {
            // The separator becomes visible only once a row holds a second button.
            binding?.separator?.visibility = View.VISIBLE
            binding?.rightButton!!
        }
        button.text = name
        button.visibility = View.VISIBLE
        // If an icon is given, it is placed at the start of the text at its intrinsic size, and
        // the other sides stay empty.
        drawableRes?.let {
            button.setCompoundDrawablesWithIntrinsicBounds(
                    drawableRes,
                    0,
                    0,
                    0
            )
        }
        ++buttonIndex
        return button
    }

    fun build(parent: ViewGroup) {
        // Existing children are cleared first, so the parent ends up holding only this column.
        parent.removeAllViews()
        parent.addView(root)
    }
}

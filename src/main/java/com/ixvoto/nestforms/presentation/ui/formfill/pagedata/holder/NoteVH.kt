/*
 * Shows a form note as plain text in a text view or as HTML in a web view, choosing by the
 * options' type. initOptions copies type and text, turning nulls into empty strings. bindContent
 * then makes one view visible, or hides both when the text is empty. Notes take no input, so
 * locking has no effect.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiNoteTextBinding
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.utils.StringUtils
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem

class NoteVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
    callback: ICallbackFormItem
) : FormItemVH(R.layout.fi_note_text, inflater, parent, callback) {
    private val binding = FiNoteTextBinding.bind(itemView.findViewById(R.id.fi_note_text_root))

    private var type = ""

    private val noteText = binding.noteText

    private val noteHtml = binding.noteHtml

    private var text = ""

    override fun initOptions(optionsJson: OptionsJson) {
        type = optionsJson.type ?: ""
        text = optionsJson.text ?: ""
    }

    override fun bindContent(formItem: FormItem) {
        if (text.isNotEmpty()) {
            // Only the exact type "html" picks the web view; any other type shows plain text.
            if ("html" == type) {
                noteText.visibility = View.GONE
                text = StringUtils.wrapHtml(text)
                // The UTF-8 bytes are Base64-encoded so loadData can take the markup with the
                // "base64" encoding flag.
                val data = Base64.encodeToString(text.toByteArray(charset("UTF-8")), Base64.DEFAULT)
                noteHtml.loadData(data, "text/html", "base64")
                noteHtml.visibility = View.VISIBLE
            } else {
                noteText.text = text
                noteText.visibility = View.VISIBLE
                noteHtml.visibility = View.GONE
            }
        } else {
            noteText.visibility = View.GONE
            noteHtml.visibility = View.GONE
        }

        // The text colour is read from the theme attribute on every bind, even when the text view
        // is hidden.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.fill_text_color, typedValue, true)
        noteText.setTextColor(typedValue.data)
    }

    override fun updateItemLocked(locked: Boolean) {}
}

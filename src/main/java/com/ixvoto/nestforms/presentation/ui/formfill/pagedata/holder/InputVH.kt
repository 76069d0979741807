/*
 * Binds a single text-entry form item to an EditText, setting line mode, length limit, keyboard
 * type, IME action and hint from the item's options. initOptions only stores type, keyboard and
 * placeholder in fields, and bindContent reads them later, so options must be set before content
 * is bound. User edits reach the callback through the InputWatcher, which is attached once at
 * construction. block() and unblock() surround the whole rebinding, including the setText of the
 * saved response. Locking the item turns off editing by disabling the field.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.text.InputType
import android.text.method.DigitsKeyListener
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.other.modules.setupMaxLenght
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.InputWatcher

class InputVH(
    inflater: LayoutInflater,
    parent: ViewGroup,
    callback: ICallbackFormItem
) : FormItemVH(R.layout.fi_simple_edit_text, inflater, parent, callback), InputWatcher.IErrorIndicatorUpdater {
    private val editFeature: EditText = itemView.findViewById(R.id.editFeature)

    /**
     * This holder is passed as the watcher's error-indicator updater.
     */
    private val inputWatcher = InputWatcher(editFeature, callback, this)

    /**
     * These stay null until initOptions runs; a null keyboard falls through to the plain-text
     * branch.
     */
    private var keyboard: String? = null
    private var type: String? = null
    private var placeholder: String? = null

    init {
        editFeature.addTextChangedListener(inputWatcher)
    }

     override fun initOptions(optionsJson: OptionsJson) {
        type = optionsJson.type
        keyboard = optionsJson.keyboardType
        placeholder = optionsJson.placeholder
    }

    override fun bindContent(formItem: FormItem) {
        // Blocked first so that every view change below, including setText, happens before the
        // watcher is unblocked.
        inputWatcher.block()
        inputWatcher.update(formItem)
        // Only the exact value "textarea" makes the field multiline; null or any other type is
        // single-line.
        val isMultiline = "textarea" == type
         setupMaxLenght(editFeature, isMultiline)
        if (isMultiline) {
            editFeature.minLines = 3
            editFeature.isSingleLine = false
        } else {
            editFeature.isSingleLine = true
            // The keyboard type is applied only to single-line fields.
            setUpKeyboard()
        }
        // Next is offered only when the callback reports the following item as focusable;
        // multiline fields always get Done.
        val imeOption = if (!isMultiline && callback.isNextFormItemFocusable(formItem)) EditorInfo.IME_ACTION_NEXT else EditorInfo.IME_ACTION_DONE
        editFeature.imeOptions = imeOption
        editFeature.setText(formItem.responseText)
        editFeature.hint = placeholder
         inputWatcher.unblock()
    }

    private fun setupMaxLenght(editText: EditText, isMultiline: Boolean) {
        editText.setupMaxLenght(if (isMultiline) R.integer.form_item_input_multiline_max_chars else R.integer.form_item_input_max_chars)
    }

    private fun setUpKeyboard() {
        when (keyboard) {
            "password" -> {
                editFeature.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                editFeature.transformationMethod = PasswordTransformationMethod()
            }
            "email" -> {
                editFeature.inputType = InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                editFeature.transformationMethod = null
            }
            "number" -> {
                editFeature.inputType = (InputType.TYPE_NUMBER_FLAG_DECIMAL
                        or InputType.TYPE_NUMBER_FLAG_SIGNED
                        or InputType.TYPE_CLASS_NUMBER)
                editFeature.transformationMethod = null
                val acceptedChars = "0123456789.,- "
                // Replacing the key listener limits typed characters to digits, dot, comma, minus
                // and space.
                editFeature.keyListener = DigitsKeyListener.getInstance(acceptedChars)
            }
            "url" -> {
                editFeature.inputType = InputType.TYPE_TEXT_VARIATION_URI
                editFeature.transformationMethod = null
            }
            "phone" -> {
                editFeature.inputType = InputType.TYPE_CLASS_PHONE
                editFeature.transformationMethod = null
            }
            else -> {
                editFeature.inputType = (InputType.TYPE_CLASS_TEXT
                        or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                editFeature.transformationMethod = null
            }
        }
    }

    override fun updateItemLocked(locked: Boolean) {
        editFeature.isEnabled = !locked
    }
}

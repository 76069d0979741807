/*
 * A form-field view holder that shows a single-choice question either as a Spinner or as a typed
 * text field with autocomplete suggestions. initOptions must run before bindContent, because
 * bindContent reads the stored option settings to build the list of choices, reconcile the saved
 * answer, pick which control is shown, install adapters and listeners, and select the starting
 * entry. The spinner's three view tags, set by setTag and cleared by clearTag, decide in
 * shouldUpdate whether a selection event writes the answer. The text field, the autocomplete popup
 * and the spinner drive one another, and blockListener stops the spinner's write-back into the
 * text field from re-triggering the text watcher.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiDropdownBoxBinding
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.utils.StringUtils
import com.ixvoto.nestforms.domain.utils.ViewUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem

import timber.log.Timber

class DropdownVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem) :
    FormItemVH(R.layout.fi_dropdown_box, inflater, parent, callback) {

    /**
     * The binding is made from the root view found inside the layout that the base class inflated.
     */
    val binding = FiDropdownBoxBinding.bind(itemView.findViewById(R.id.fi_dropdown_box_root))

    //region Members
    private var items: List<OptionsJsonItem>? = null
    /**
     * These option fields are filled only by initOptions, and bindContent relies on them; items
     * must be non-null whenever the non-database branch runs.
     */
    private var customDBApplied: Boolean = false
    private var calculatedValuesApplied: Boolean = false
    /**
     * When this is true, the configured items are used even if a custom database applies, and the
     * saved answer is checked against them.
     */
    private var keepOptions: Boolean = false
    private var autocomplete: String? = null
    private var placeholder: String? = null
    //endregion

    //region Views
    var btnSpin: ImageButton = binding.btnSpin
    var layAutoComBtn: ViewGroup = binding.layAutoComBtn
    var dropdown: Spinner = binding.spinner
    //endregion

    var autoCompleteTextView: AutoCompleteTextView = binding.autocomplete
    var focusView: EditText = binding.editFeature
    /**
     * This is true only while onItemSelected writes into focusView, so the text watcher ignores
     * that echo.
     */
    private var blockListener = false
    /**
     * The watcher is kept so that a rebind can remove the old one first; otherwise the reused
     * EditText would gather one watcher per bind.
     */
    private var textWatcher: TextWatcher? = null

    override fun initOptions(optionsJson: OptionsJson) {
        items = optionsJson.items
        customDBApplied = optionsJson.isCustomDbApplied
        calculatedValuesApplied = optionsJson.isCalculatedValuesApplied
        keepOptions = optionsJson.isKeepOptions
        autocomplete = optionsJson.autocomplete
        placeholder = optionsJson.placeholder
    }

    /**
     * The list is built from either callback-supplied database rows or the configured items. The
     * saved value is then reconciled, a placeholder is added if needed, both adapters share the
     * same list, the tags are set, and the listener is attached before the initial setSelection.
     */
    override fun bindContent(formItem: FormItem) {
        val dropList = ArrayList<DropdownValue>()
        var initialString = formItem.responseItem.value
        val dropdownAdapter: ArrayAdapter<*>?
        val dropAutoCompAdapter: ArrayAdapter<*>?
        var setVal: DropdownValue? = null
        var addEmpty = true

        // The database rows carry their group id, and each row's value is used as both its title
        // and its stored value.
        if (customDBApplied && !keepOptions) {
            val itemsWithoutCategories = callback.getItemsForFormItem(formItem)
            for (item in itemsWithoutCategories) {
                dropList.add(DropdownValue(item.groupID, item.value, item.value))
            }

            val contains = ArrayList<Boolean>()
            for (value in dropList) {
                contains.add(initialString != null && initialString == value.title)
            }
            // A saved value that matches no row is put first as its own entry, so it still shows.
            // For example, rows A and B with a saved C give the list C, A, B, and no placeholder
            // is added.
            if (unknownValue(contains, initialString)) {
                setVal = DropdownValue(0, initialString, initialString)
                dropList.add(0, setVal)
                addEmpty = false
            }
        } else {

            for (item in items!!) {
                var calculatedValue: String? = null
                val calculated = item.opts?.calculatedValue
                if (calculated != null) {
                    // A calculated value is rounded to a whole-number string, so 2.6 becomes "3".
                    calculatedValue = String.format("%.0f", calculated)
                }
                val dropVal = DropdownValue(0, item.name, item.name, calculatedValue)
                dropList.add(dropVal)
                // A default item is applied only when there is no saved answer. If several items
                // are default, each one is written in turn, and the last becomes setVal.
                if (initialString == null && item.isDefault) {
                    formItem.responseItem.value = dropVal.title
                    callback.responseItemUpdated(formItem.responseItem, true)

                    //check if there are conditional fields
                    if (formItem.hasConditionalItems()) {
                        callback.refreshConditionalItems(formItem.allConditionalFields)
                    }
                    setVal = dropVal
                }
            }

            // The saved answer is reconciled in up to three steps: an exact match on title or
            // calculated value, then a case-insensitive title match, and otherwise the answer is
            // cleared.
            if (keepOptions && initialString != null) {
                var isSet = false

                // For example, a saved "3" matches an item whose calculatedValue is "3", and the
                // field then shows that item's title.
                val dropValue = dropList.firstOrNull { initialString.equals(other = it.title).or(initialString.equals(other = it.calculatedValue)) }
                if (dropValue != null) {
                    initialString = dropValue.title
                    setTag(formItem)
                    isSet = true
                }

                if (!isSet) {
                    // A match that differs only by case rewrites the stored answer to the option's
                    // exact title and reports the change.
                    val dropVal = dropList.firstOrNull { dropdownValue -> initialString.equals(dropdownValue.title, true) }
                    if (dropVal != null) {
                        initialString = dropVal.title
                        clearTag()
                        formItem.responseItem.value = dropVal.title
                        callback.responseItemUpdated(formItem.responseItem, true)
                        updateDebugData(formItem)
                        isSet = true
                    }
                }

                // No option fits, so the answer is reset to an empty string and reported.
                if (!isSet) {
                    setTag(formItem)
                    initialString = ""
                    formItem.responseItem.value = ""
                    callback.responseItemUpdated(formItem.responseItem, true)
                    updateDebugData(formItem)
                }
            }
            addEmpty = true
        }

        val settings = Settings.getInstance(context)
        // In the default mode, the text field replaces the spinner only when there are more than
        // 100 entries; the placeholder added below is not counted.
        if (settings.isAllowedAutocomplete) {
            when (autocomplete) {
                "none"   -> showAutocomplete(false)
                "always" -> showAutocomplete(true)
                else     -> showAutocomplete(dropList.size > 100)
            }
        } else {
            showAutocomplete(false)
        }

        // The placeholder goes at index 0 with an empty value, and only when nothing has claimed
        // setVal.
        if (addEmpty && setVal == null) {
            val text = placeholder ?: context.getString(R.string.emptyDropdownText)
            setVal = DropdownValue(0, text, "")
            dropList.add(0, setVal)
        }

        //set selection
        //adapters
        var selection: DropdownValue? = null
        if (initialString != null) {
            selection = dropList.firstOrNull(predicate = { dropdownValue -> dropdownValue.title == initialString })
        }
        // Both adapters show each entry through DropdownValue.toString, so an entry with a null
        // title would throw there.
        dropdownAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, dropList)
        dropdownAdapter.setDropDownViewResource(R.layout.fi_dropdown_item)
        dropdown.adapter = dropdownAdapter
        dropAutoCompAdapter= ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, dropList)
        autoCompleteTextView.setAdapter(dropAutoCompAdapter as ArrayAdapter<DropdownValue>?)
        // Tagging the spinner with this item makes shouldUpdate return false for the selection
        // event caused by binding, so that event does not overwrite the answer.
        setTag(formItem)

        // If no database entry matches, the tags are cleared, so the following selection event
        // writes the fallback entry's value into the answer.
        if (customDBApplied) {
            if (selection != null) {
                autoCompleteTextView.setText(selection.title)
                autoCompleteTextView.setTextColor(Color.BLACK)
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                clearTag()
            }
        }
        if (selection == null) {
            selection = setVal
        }

        //set listeners
        btnSpin.setOnClickListener { dropdown.performClick() }
        // The previous watcher is removed before a new one is added for the new list.
        textWatcher?.let { focusView.removeTextChangedListener(it) }
        textWatcher = onTextChanged(dropList)
        focusView.addTextChangedListener(textWatcher)
        autoCompleteTextView.onItemClickListener = onAutocompleteClick(dropList)
        dropdown.onItemSelectedListener = onDropdownItemSelected(formItem)
        // indexOf uses data-class equality. Passing false selects without animation.
        dropdown.setSelection(dropList.indexOf(selection), false)
    }

    /**
     * This returns true only when nothing matched and the saved value is non-empty, so an empty
     * string never becomes its own entry.
     */
    private fun unknownValue(contains: ArrayList<Boolean>, initialString: String?): Boolean {
        return !contains.contains(element = true) && initialString != null && initialString != ""
    }

    /**
     * The two views get opposite flags, so choosing one control hides the other.
     */
    private fun showAutocomplete(show: Boolean) {
        ViewUtils.isInvisible(dropdown, show)
        ViewUtils.isInvisible(layAutoComBtn, !show)
    }

    /**
     * The tags are a marker of 1, the item id and the clone number; together they identify which
     * item and clone the spinner was last bound to.
     */
    private fun setTag(formItem: FormItem) {
        Timber.d("Set tag: [1;%d;%d]", formItem.id, formItem.cloneNum)
        dropdown.setTag(R.id.tag_id1, 1)
        dropdown.setTag(R.id.tag_id2, formItem.id)
        dropdown.setTag(R.id.tag_id3, formItem.cloneNum)
    }

    /**
     * Removes the tags that mark which form item the dropdown is bound to.
     */
    fun clearTag() {
        Timber.d("Clear tag")
        dropdown.setTag(R.id.tag_id1, null)
        dropdown.setTag(R.id.tag_id2, null)
        dropdown.setTag(R.id.tag_id3, null)
    }

    /**
     * This returns false only when all three tags match the item. The casts expect the Long and
     * Int types that setTag stores.
     */
    fun shouldUpdate(formItem: FormItem): Boolean {
        Timber.d("Should update (new): [1;%d;%d]", formItem.id, formItem.cloneNum)
        Timber.d("Should update (old): [%s;%s;%s]", dropdown.getTag(R.id.tag_id1), dropdown.getTag(R.id.tag_id2), dropdown.getTag(R.id.tag_id3))
        if (dropdown.getTag(R.id.tag_id1) == null) return true
        if (dropdown.getTag(R.id.tag_id2) as Long != formItem.id) {
            return true
        }
        return if (dropdown.getTag(R.id.tag_id3) as Int != formItem.cloneNum) {
            true
        } else false
    }

    /**
     * Typed text shows grey with a warning icon until it equals an option title exactly. A match
     * selects that option in the spinner, which goes through onItemSelected, and the text turns
     * black. The text is then copied into the autocomplete view, whose popup opens once its filter
     * threshold is reached.
     */
    private fun onTextChanged(dropList: List<DropdownValue>): TextWatcher {

        return object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (blockListener) return
                focusView.setTextColor(Color.GRAY)
                focusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.exclamation_icon, 0)
                // select the matching option if the typed text is one of them
                try {
                    val pos = dropList.indexOfFirst { it.title == s.toString() }
                    if (pos >= 0) {
                        dropdown.setSelection(pos)
                        focusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        focusView.setTextColor(Color.BLACK)
                    }
                } catch (e: Exception) {
                    AnalyticsEvent.logException(e)
                }
                autoCompleteTextView.setText(s)
                if (autoCompleteTextView.enoughToFilter()) {
                    autoCompleteTextView.showDropDown()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        }
    }

    /**
     * Clearing the tags makes the spinner selection that follows count as a real change. The
     * chosen entry is found in dropList by equality, and its title goes into the text field with
     * the cursor at the end.
     */
    private fun onAutocompleteClick(dropList: List<DropdownValue>): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            clearTag()
            val pos = dropList.indexOf(parent.adapter.getItem(position))
            dropdown.setSelection(pos)
            focusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            focusView.setText(((parent.adapter.getItem(position)) as DropdownValue).title)
            focusView.setTextColor(Color.BLACK)
            focusView.setSelection(focusView.text.length)
        }
    }


    private fun onDropdownItemSelected(formItem: FormItem): AdapterView.OnItemSelectedListener {
        return object : AdapterView.OnItemSelectedListener {
            /**
             * When shouldUpdate is true, the value and group id are written, and the callback and
             * dependent refreshes run only if the value actually changed; error indication is
             * refreshed either way. When it is false, the event came from binding, and clearing
             * the tags lets the next selection be written.
             */
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                AnalyticsEvent.send("fill", "click", "dropdown", formItem)
                val dropVal = parent.getItemAtPosition(position) as DropdownValue
                val value = dropVal.value
                val groupId = dropVal.groupId

                if (shouldUpdate(formItem)) {
                    val oldValue = formItem.responseItem.value

                    formItem.responseItem.value = value
                    // The group id is narrowed from Long to Int.
                    formItem.responseItem.groupId = groupId.toInt()

                    if (!StringUtils.equals(oldValue, value)) {
                        callback.responseItemUpdated(formItem.responseItem, true)

                        // refresh conditional fields
                        if (formItem.hasConditionalItems()) {
                            callback.refreshConditionalItems(formItem.allConditionalFields)
                        }
                        if (calculatedValuesApplied) {
                            callback.checkCalculatedField(formItem)
                        }
                        if (customDBApplied) {
                            callback.recalculateAllFormItems()
                        }
                    }

                    updateErrorIndication(formItem)

                } else {
                    clearTag()
                }

                // update the text field without triggering the text watcher
                blockListener = true
                focusView.setText(value)
                focusView.setSelection(focusView.text.length)
                blockListener = false

                //update colors for autocomplete
                focusView.setTextColor(Color.BLACK)
                focusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                AnalyticsEvent.send("fill", "change", "dropdown", formItem)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                AnalyticsEvent.send("fill", "click", "dropdown", formItem)
            }
        }
    }

    /**
     * Locking disables every input and hides the spin button while keeping its space in the
     * layout.
     */
    override fun updateItemLocked(locked: Boolean) {
        dropdown.isEnabled = !locked
        btnSpin.isEnabled = !locked
        btnSpin.visibility = if (locked) View.INVISIBLE else View.VISIBLE
        autoCompleteTextView.isEnabled = !locked
        focusView.isEnabled = !locked

    }

    /**
     * The title is what the user sees through toString, and value is what gets stored; the
     * placeholder pairs display text with an empty value.
     */
    data class DropdownValue (val groupId: Long = 0, val title: String? = null, val value: String? = null, val calculatedValue: String? = null){
        override fun toString(): String {
            return title!!
        }
    }
}

/*
 * Shows a form item's options as checkbox rows, each with an optional image, and stores the ticked
 * options as one "|"-joined response string. initOptions must run before bindContent, because the
 * binding code reads items with !! and throws if items is still null. bindContent matches the
 * stored response to the option names and reports any change through the callback; bindOptions
 * then rebuilds the rows. Each checkbox listener rebuilds the response, keeps the selection limit,
 * and asks for conditional and calculated refreshes. Tags on container keep the last values seen,
 * so these refreshes run only when the item, clone or value changes.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.request.RequestOptions
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiCheckboxesBinding
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.utils.ImageUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem
import com.ixvoto.nestforms.other.modules.TextFunctions
import com.ixvoto.nestforms.other.modules.formfill.DocumentMimeType
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import timber.log.Timber
import java.util.LinkedList
import java.util.Queue

class CheckboxVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem) :
    FormItemVH(R.layout.fi_checkboxes, inflater, parent, callback) {
    /**
     * Bound to the view with id container inside the inflated fi_checkboxes layout; bindOptions
     * adds every option row to it.
     */
    val binding: FiCheckboxesBinding = FiCheckboxesBinding.bind(itemView.findViewById(R.id.container))

    var container: ViewGroup = binding.container

    /**
     * Set by initOptions; every loop in bindContent and bindOptions uses !! on it.
     */
    private var items: List<OptionsJsonItem>? = null
    private var selectionsMax = Int.MAX_VALUE
    /**
     * When true, update also calls callback.checkCalculatedField after a change.
     */
    private var calculatedValuesApplied = false
    /**
     * When true, bindOptions reports the response through the callback after building the rows,
     * even if nothing was changed.
     */
    private var containsDefaultValues = false

    /**
     * The lock state takes effect only through formItem.isLocked, which is read in bindOptions and
     * again in each change listener.
     */
    override fun updateItemLocked(locked: Boolean) {}

    override fun initOptions(optionsJson: OptionsJson) {
        calculatedValuesApplied = optionsJson.isCalculatedValuesApplied
        items = optionsJson.items
        // When no limit is given, the limit is Int.MAX_VALUE.
        selectionsMax = optionsJson.selectionsMax ?: Int.MAX_VALUE
        containsDefaultValues = optionsJson.containsDefaultValue()
    }

    /**
     * Splits the response on "|" into selected values; an empty or null response gives an empty
     * list, so no box is ticked. Only a single value is corrected to an option name, for example a
     * stored "2" becomes "Two" when the option "Two" has calculatedValue 2.0.
     */
    override fun bindContent(formItem: FormItem) {
        val response = formItem.responseText
        var selectedValuesList: MutableList<String> = ArrayList()
        if (!TextUtils.isEmpty(response)) {
            selectedValuesList = TextFunctions.explode(response, "|")
            // Each corrected single value is written to responseItem and reported, so the stored
            // response then holds the option's exact name.
            if (selectedValuesList.size == 1) {
                var selectedValue = selectedValuesList[0]
                var selectedFound = false

                // check value
                for (item in items!!) {
                    // An exact match already equals the stored value, so nothing is reported.
                    if (selectedValue == item.name) {
                        selectedValue = item.name!!
                        selectedValuesList[0] = selectedValue
                        selectedFound = true
                        break
                    }
                }

                // check value in calculatedValue
                if (!selectedFound) {
                    for (item in items!!) {
                        if (item.opts != null && item.opts.calculatedValue != null) {
                            try {
                                if (selectedValue.toDouble() == item.opts.calculatedValue) {
                                    selectedValue = item.name!!
                                    selectedValuesList[0] = selectedValue
                                    formItem.responseItem.value = item.name
                                    callback.responseItemUpdated(formItem.responseItem, true)
                                    updateDebugData(formItem)
                                    selectedFound = true
                                    break
                                }
                            } catch (e: NumberFormatException) {
                                AnalyticsEvent.logException(e)
                            }

                        }
                    }
                }

                // check response ignoring case
                if (!selectedFound) {
                    for (item in items!!) {
                        if (selectedValue.equals(item.name, ignoreCase = true)) {
                            selectedValue = item.name!!
                            selectedValuesList[0] = selectedValue
                            formItem.responseItem.value = item.name
                            callback.responseItemUpdated(formItem.responseItem, true)
                            updateDebugData(formItem)
                            selectedFound = true
                            break
                        }
                    }
                }

                // no suitable value
                if (!selectedFound) {
                    // The list still holds the unmatched value, but it equals no option name, so
                    // every box is shown unticked.
                    formItem.responseItem.value = ""
                    callback.responseItemUpdated(formItem.responseItem, true)
                    updateDebugData(formItem)
                }
            } else {
                // A multi-value response is not reported back; a value that matches no option
                // ticks no box.
                for (j in selectedValuesList.indices) {
                    for (item in items!!) {
                        if (selectedValuesList[j] == item.name) {
                            selectedValuesList[j] = item.name!!
                        }
                    }
                }
            }
        }

        bindOptions(selectedValuesList, formItem)

    }

    private fun bindOptions(selectedValuesList: List<String>, formItem: FormItem) {
        val binViewQueue: Queue<View> = LinkedList<View>()
        // Rows from an earlier binding are removed, so the rows always match the current items.
        container.removeAllViews()
        for (item in items!!) {
            var row = binViewQueue.poll()
            if (row == null) {
                row = layoutInflater.inflate(
                    R.layout.fi_checkbox_image_item,
                    container,
                    false
                )
                container.addView(row)
            }
            row.visibility = View.VISIBLE
            val box = row.findViewById<CheckBox>(R.id.chbItem)
            box.text = item.name
            // The listener builds the response from this tag, not from the label.
            box.setTag(R.id.TAG_REAL_VAL, item.name)

            // load the image
            val image: ImageView = row.findViewById(R.id.imageItem)
            // Only a positive fileId shows an image; tapping it opens the file as an image through
            // the callback. Otherwise the image wrapper is hidden.
            if (item.opts != null && item.opts.fileId > 0) {
                val options = RequestOptions.placeholderOf(R.drawable.illu_photo_color)
                ImageUtils.loadImage(context, item.opts.fileId.toLong())
                    .apply(options)
                    .into(image)

                image.setOnClickListener {
                    callback.callDetailIntent(
                        item.opts.fileId.toLong(),
                        DocumentMimeType.Image.mimeType)
                }
            } else {
                row.findViewById<View>(R.id.imgWrapper).visibility = View.GONE
            }

            val isChecked = selectedValuesList.any { it == item.name }
            // set the image background color depending on whether the item is selected or not
            row.findViewById<View>(R.id.imgWrapper).setBackgroundColor(context.resources.getColor(if (isChecked) R.color.light_green else R.color.light_grey))

            // Uses the count of stored values, which may include values that match no option.
            box.isEnabled = isItemEnabled(formItem.isLocked, isChecked, selectedValuesList.size)
            box.isChecked = isChecked
            box.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked1: Boolean ->
                AnalyticsEvent.send("fill", "change", "checkbox", formItem)
                // Goes up two parents from the checkbox to the layout that holds all rows; the
                // cast fails if the row layout nests the checkbox differently.
                val parentLayout = buttonView.parent.parent as LinearLayout
                var selectedVals = StringBuilder()
                var selectedCount = 0
                // updating the view and get current selections
                for (i in 0 until parentLayout.childCount) {
                    val chbItem = parentLayout.getChildAt(i).findViewById<CheckBox>(R.id.chbItem)
                    if (chbItem.isChecked) {
                        selectedCount++
                        parentLayout.getChildAt(i).findViewById<View>(R.id.imgWrapper)
                            .setBackgroundColor(context.resources.getColor(R.color.light_green))
                        selectedVals.append(chbItem.getTag(R.id.TAG_REAL_VAL))
                        selectedVals.append("|")
                    } else {
                        parentLayout.getChildAt(i).findViewById<View>(R.id.imgWrapper)
                            .setBackgroundColor(context.resources.getColor(R.color.light_grey))
                    }
                }
                if (selectedVals.isNotEmpty()) {
                    // Drops the trailing separator, for example "a|c|" becomes "a|c". When nothing
                    // is ticked, the value stays empty.
                    selectedVals = StringBuilder(selectedVals.substring(0, selectedVals.length - 1))
                }
                // update the enabling of all checkboxes
                for (i in 0 until parentLayout.childCount) {
                    val chbItem = parentLayout.getChildAt(i).findViewById<CheckBox>(R.id.chbItem)
                    chbItem.isEnabled =
                        isItemEnabled(formItem.isLocked, chbItem.isChecked, selectedCount)
                }
                formItem.responseItem.value = selectedVals.toString()
                callback.responseItemUpdated(formItem.responseItem, true)
                // Refreshes dependent fields only when shouldUpdate sees a change from the last
                // recorded tags.
                update(formItem)
                // The error indication is refreshed only when a box is ticked, not when one is
                // unticked.
                if (isChecked1) updateErrorIndication(formItem)
            }
        }
        // report the response when the options carry default values
        if (containsDefaultValues) {
            callback.responseItemUpdated(formItem.responseItem, true)
        }
        // hide unused views
        while (!binViewQueue.isEmpty()) {
            binViewQueue.poll()!!.visibility = View.GONE
        }
    }

    /**
     * A locked item disables every box. Otherwise a box is enabled while the count is below the
     * limit, or if it is ticked, so it can still be unticked. With limit 2 and count 2, a ticked
     * box gives true and an unticked one gives false.
     */
    private fun isItemEnabled(
        isFormItemLocked: Boolean,
        isChecked: Boolean,
        selectedItemsCount: Int
    ): Boolean =
        !isFormItemLocked && (selectedItemsCount < selectionsMax || isChecked)

    /**
     * The tags are written before the callbacks run, so a repeat call with the same id, clone and
     * value does nothing.
     */
    private fun update(formItem: FormItem) {
        if (shouldUpdate(formItem)) {
            setTag(formItem)
            if (formItem.hasConditionalItems()) {
                callback.refreshConditionalItems(
                    formItem.allConditionalFields
                )
            }
            if (calculatedValuesApplied) {
                callback.checkCalculatedField(formItem)
            }
        }
    }

    /**
     * Records which item, clone and value were last handled; shouldUpdate compares against these.
     */
    private fun setTag(formItem: FormItem) {
        Timber.d("Set tag: [1;%d;%d]", formItem.id, formItem.cloneNum)
        container.setTag(R.id.tag_id1, 1)
        container.setTag(R.id.form_item_id, formItem.id)
        container.setTag(R.id.clone_number, formItem.cloneNum)
        container.setTag(R.id.response_value, formItem.responseItem.value)
    }

    private fun clearTag() {
        Timber.d("Clear tag")
        container.setTag(R.id.tag_id1, null)
        container.setTag(R.id.form_item_id, null)
        container.setTag(R.id.clone_number, null)
        container.setTag(R.id.response_value, null)
    }

    /**
     * Returns true when no tags are set, or when the id, clone or value differs. It returns false
     * only when all three match, including when both values are null. The casts depend on setTag
     * having stored a Long id and an Int clone number. For example, the same id and clone with tag
     * "a" and value "a|b" gives true.
     */
    private fun shouldUpdate(formItem: FormItem): Boolean {
        val tag1 = container.getTag(R.id.tag_id1)
        return if (tag1 == null) {
            true
        } else {
            if ((container.getTag(R.id.form_item_id) as Long) != formItem.id) {
                true
            } else {
                if ((container.getTag(R.id.clone_number) as Int) != formItem.cloneNum) {
                    true
                } else {
                    val tag = container.getTag(R.id.response_value) as String?
                    if (tag == null && formItem.responseItem.value == null) {
                        false
                    } else tag == null || tag != formItem.responseItem.value
                }
            }
        }
    }
}

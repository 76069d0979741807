/*
 * Renders a row of action buttons for one form item. initOptions copies the button type, custom
 * labels, hide flags and repeating answers into fields, so it must run before bindContent reads
 * them. bindContent chooses the buttons by type, routes each click to a method of the shared
 * callback, and hands the finished builder to buttonsLayout. updateItemLocked shows or hides that
 * whole row.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiUploadButtonExtendedBinding
import com.ixvoto.nestforms.domain.model.CopyResponse
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.ButtonsBuilder

import timber.log.Timber

class ButtonVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem)
    : FormItemVH(R.layout.fi_upload_button_extended, inflater, parent, callback){

    companion object {
        private val logger = Timber.tag("ButtonVH")
    }

    private val binding: FiUploadButtonExtendedBinding
    private val buttonsLayout: LinearLayout
    private val fadeOutAnimation: Animation

    private var type: String? = null
    private var isShowRepeatFill = false
    private var repeatingAnswers: List<RepeatingAnswer>? = null
    private var cloneName: String? = null
    private var saveName: String? = null
    private var finishName: String? = null
    private var repeatFillName: String? = null

    private var hideCloneButton = false
    private var hideFinishButton = false
    private var hideRepeatFillButton = false

    init{
        // The layout must contain a view with this root id, or findViewById returns nothing and
        // binding fails while the holder is being built.
        binding = FiUploadButtonExtendedBinding.bind(itemView.findViewById(R.id.fi_upload_button_extended_root))
        buttonsLayout = binding.buttonsLayout
        fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
        fadeOutAnimation.interpolator = AccelerateInterpolator()
        fadeOutAnimation.startOffset = 1000
        // Alpha falls from opaque to transparent over 2000 ms after a 1000 ms delay, so the fade
        // ends 3000 ms after it starts.
        fadeOutAnimation.duration = 2000
    }

    /**
     * Every call overwrites all option fields, so rebinding with other options leaves no values
     * from the previous item.
     */
    override fun initOptions(optionsJson: OptionsJson) {
        type = optionsJson.type
        isShowRepeatFill = optionsJson.isShowRepeatFill
        repeatingAnswers = optionsJson.repeatingAnswers
        cloneName = optionsJson.cloneName
        saveName = optionsJson.saveName
        finishName = optionsJson.finishName
        repeatFillName = optionsJson.repeatFillName
        hideCloneButton = optionsJson.isHideClone
        hideFinishButton = optionsJson.isHideFinish
        // This flag is not read from the options; the repeat-fill button depends on
        // isShowRepeatFill instead.
        hideRepeatFillButton = false
    }

    override fun bindContent(formItem: FormItem) {
        // The fallback is stored in the field, so a null type reports the error once and later
        // binds render as "finish".
        if (type == null) {
            AnalyticsEvent.send("app_error", "error","Button type is null!", formItem)
            type = "finish"
        }
        // A new builder is made on each bind; buttons are only collected here and placed into
        // buttonsLayout by build at the end.
        val buttonsBuilder = ButtonsBuilder(context)
        // A type other than the three handled values matches no branch, so build still runs but
        // with no buttons added.
        val buttonName: String
        when (type) {
            "save" -> {
                buttonName = getButtonName(saveName, R.string.saveResponseButtonText)
                // The main save button passes null, and each repeating answer below adds its own
                // button that passes that answer.
                buttonsBuilder.addButton(formItem, buttonName) {
                    callback.uploadResponse(null, formItem)
                }
                if (repeatingAnswers != null) {
                    // repeatingAnswers is a mutable property, so Kotlin cannot smart-cast it after
                    // the null check, and !! asserts it again.
                    for (repeatingAnswer in repeatingAnswers!!) {
                        val fieldButtonName = getButtonName(
                            repeatingAnswer.buttonName, R.string.saveResponseButtonText)
                        buttonsBuilder.addButton(formItem, fieldButtonName) {
                            callback.uploadResponse(repeatingAnswer, formItem)
                        }
                    }
                }
            }
            "clone_section" -> {
                buttonName = getButtonName(cloneName, R.string.copySectionButtonText)

                // This flag hides only the main clone button; buttons for repeating answers are
                // still added.
                if(!hideCloneButton){
                    buttonsBuilder.addButton(buttonName, { callback.clonePage(formItem,null) }, R.drawable.icon64_duplicate_black60)
                }

                if (repeatingAnswers != null) {
                    for (repeatingAnswer in repeatingAnswers!!) {
                        val fieldButtonName = getButtonName(
                            repeatingAnswer.buttonName, R.string.copySectionButtonText)
                        buttonsBuilder.addButton(
                            fieldButtonName,
                            { callback.clonePage(formItem, repeatingAnswer) }
                            , R.drawable.icon64_duplicate_black60
                        )
                    }
                }
            }
            "finish" -> {
                buttonName = getButtonName(finishName, R.string.finishButtonText)

                // Only the plain finish button is hidden here; the repeat-fill and per-answer
                // buttons do not depend on this flag.
                if(!hideFinishButton){
                    buttonsBuilder.addButton(
                        buttonName,
                        { callback.finishResponse(false,null) },
                        R.drawable.icon64_finish_black60
                    )
                }

                if(isShowRepeatFill){
                    buttonsBuilder.addButton(
                        getButtonName(repeatFillName, R.string.finishRestartButtonText),
                        { callback.finishResponse(true,null) },
                        R.drawable.icon64_finish_new_black60
                    )
                }

                if (repeatingAnswers != null) {
                    for (repeatingAnswer in repeatingAnswers!!) {
                        val fieldButtonName = getButtonName(
                            repeatingAnswer.buttonName, R.string.finishRestartButtonText)
                        // the fourth constructor parameter keeps its default value
                        val copyResponseTemplate = CopyResponse(
                            formItem.formID,
                            repeatingAnswer.formId ?: formItem.formID,
                            formItem.getResponseItem().responseID,
                            fields = repeatingAnswer.fields)
                        buttonsBuilder.addButton(
                            fieldButtonName,
                            { callback.finishResponse(true, copyResponseTemplate) }
                            , R.drawable.icon64_finish_new_black60
                        )
                    }
                }
            }


        }
        // The progress indicator is shown while the form item is waiting for data and removed from
        // layout otherwise.
        binding.fiButtonProgress.visibility = if (formItem.isWaitingForData) View.VISIBLE else View.GONE
        buttonsBuilder.build(buttonsLayout)
    }

    private fun getButtonName(buttonName: String?, defaultRes: Int): String {
        // Null or empty labels fall back to the resource text; a label made only of spaces is kept
        // as is.
        return if (buttonName.isNullOrEmpty()) context.getString(defaultRes) else buttonName
    }

    override fun updateItemLocked(locked: Boolean) {
        // Locking hides the whole button row with GONE, so it also takes no space.
        buttonsLayout.visibility = if (locked) View.GONE else View.VISIBLE
    }
}

/*
 * Renders one numeric form question in one of four modes picked by the options type: a typed field
 * with plus/minus buttons, a slider tied to that field, a two-thumb range slider, or a row of
 * tappable icons. initOptions copies the option values, then bindContent applies them to the views
 * and dispatches to the matching bind method. Limits and digit counts reach NumberWatcher as view
 * tags (min, max, item id, decimal digits), so a bind method must set them before its text is
 * written. NumberWatcher is blocked during binding and during programmatic slider writes, so only
 * user edits store a response and fire callbacks.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiGraphicNumberImageBinding
import com.ixvoto.nestforms.databinding.FiNumberLayoutBinding
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.utils.ImageUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.RepeatListener
import com.ixvoto.nestforms.other.modules.TextFunctions
import com.ixvoto.nestforms.other.modules.UiUtils
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.presentation.customComponents.RangeSeekBar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt

class NumberVH(
  inflater: LayoutInflater,
  parent: ViewGroup,
  callback: ICallbackFormItem
) : FormItemVH(
  R.layout.fi_number_layout,
  inflater,
  parent,
  callback
) {

  private val binding = FiNumberLayoutBinding.bind(itemView.findViewById(R.id.fi_number_layout_root))
  private val numberInput: EditText = binding.editFeature
  private val numberLabel: TextView = binding.numberLabel
  private val numberSlider: SeekBar = binding.numberSlider
  private val numberRange: TextView = binding.numberRangeLabel
  private val plusButton: Button = binding.plusButton
  private val minusButton: Button = binding.minusButton
  private val editBox: View = binding.editBox
  private val rangeSeekBarContainer: ViewGroup = binding.rangeSeekBarContainer
  private val graphicLayout: ConstraintLayout = binding.graphicLayout
  private val imageFlow: Flow = binding.imageFlow

  /**
   * Option values copied by initOptions; for any type other than input, bindContent overwrites
   * null min and max with 0 and 100, and those defaults stay in these fields until initOptions
   * runs again.
   */
  private var type: String? = null
  private var min: Double? = null
  private var max: Double? = null
  private var decimalDigits = 0
  private var iconSize: String? = null
  private var numberOfIcons = 0
  /**
   * File ids for the filled and empty icons, passed to ImageUtils.loadImage; 0 when the option is
   * absent.
   */
  private var imageSelected: Long = 0
  private var imageUnselected: Long = 0
  private var placeholder: String? = null


  /**
   * One watcher per holder, shared with the plus/minus repeat listeners and re-pointed at each new
   * item by update.
   */
  private val numberWatcher: NumberWatcher = NumberWatcher(numberInput, callback)

  override fun initOptions(optionsJson: OptionsJson) {
    this.type = optionsJson.type
    this.min = optionsJson.min
    this.max = optionsJson.max
    // A missing digit count means integer mode everywhere below.
    this.decimalDigits = if (optionsJson.decimalDigits == null) 0 else optionsJson.decimalDigits
    this.iconSize = optionsJson.iconSize
    this.numberOfIcons = if (optionsJson.numberOfIcons == null) 0 else optionsJson.numberOfIcons
    this.imageSelected = if (optionsJson.fileIdGood == null) 0 else optionsJson.fileIdGood
    this.imageUnselected = if (optionsJson.fileIdBad == null) 0 else optionsJson.fileIdBad
    this.placeholder = optionsJson.placeholder
  }

  init {
    numberInput.addTextChangedListener(numberWatcher)
    val plusListener =
      RepeatListener.plusRepeatListener(numberInput, inflater.getContext(), numberWatcher)
    val minusListener =
      RepeatListener.minusRepeatListener(numberInput, inflater.getContext(), numberWatcher)
    plusButton.setOnTouchListener(plusListener)
    minusButton.setOnTouchListener(minusListener)
  }

  override fun bindContent(formItem: FormItem) {
    // NumberWatcher sets TAG_COND_ITEM to the item id just before firing callbacks, so a rebind of
    // that same item is skipped and the text the user is typing is left alone. The tag is cleared
    // either way, so only one rebind is skipped; a tag that does not parse as Int leaves num at
    // -1.
    if (numberInput.getTag(R.id.TAG_COND_ITEM) != null) {
      var num = -1
      try {
        num = numberInput.getTag(R.id.TAG_COND_ITEM).toString().toInt()
      } catch (e: NumberFormatException) {
      }
      numberInput.setTag(R.id.TAG_COND_ITEM, null)
      if (num.toLong() == formItem.id) return
    }

    // Blocked before the text is replaced, so writing the stored answer into the field is not
    // taken as a new user answer.
    numberWatcher.block()
    numberWatcher.update(formItem)

    // Stored as tags on each bind rather than once in init, because the same holder is rebound to
    // items with different limits.
    plusButton.tag = decimalDigits
    plusButton.setTag(R.id.tag_id1, min)
    plusButton.setTag(R.id.tag_id2, max)
    minusButton.tag = decimalDigits
    minusButton.setTag(R.id.tag_id1, min)
    minusButton.setTag(R.id.tag_id2, max)
    if (placeholder != null) {
      numberInput.hint = placeholder
    }

    // Negative numbers are always allowed; the decimal key is offered only when the item has
    // decimal digits.
    if (decimalDigits > 0) {
      numberInput.inputType =
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
    } else {
      numberInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    }

    val currentValue = formItem.responseText
    // Only reports an unparseable stored answer to analytics; the value is still shown as is.
    checkNumberOrLogError(currentValue)
    numberInput.setBackgroundResource(R.drawable.form_item_button_squere)
    // Slider and graphic modes need finite bounds, e.g. a slider with no limits runs from 0 to
    // 100.
    if (type != "input") {
      if (min == null) {
        min = 0.0
      }
      if (max == null) {
        max = 100.0
      }
    }
    // The !! on min and max relies on the block above having filled them for every non-input type;
    // an unknown type shows no mode-specific view.
    when (type) {
      "slider_range" -> bindSliderRange(formItem, min!!, max!!, decimalDigits, currentValue)
      "slider" -> bindSlider(formItem, min!!, max!!, decimalDigits, currentValue)
      "input" -> bindNumberInput(formItem, min, max, decimalDigits, currentValue)
      "graphic" -> bindGraphic(formItem, min, max, currentValue)
      else -> {  }
    }
    if (formItem.isValueValid) {
      numberInput.setTextColor(getValidTextColor(formItem))
    } else {
      numberInput.setTextColor(Color.RED)
    }

    // Whole bounds drop the decimal part: min 5.0 shows "5", 2.5 shows "2.5", and a missing bound
    // shows "∞".
    if ((min == null && max == null) || type == "graphic") {
      numberRange.visibility = View.INVISIBLE
    } else {
      val minString = if (min == null) "∞" else if (min!!.compareTo(min!!.roundToInt()) == 0) min!!.roundToInt().toString() else min.toString()
      val maxString = if (max == null) "∞" else if (max!!.compareTo(max!!.roundToInt()) == 0) max!!.roundToInt().toString() else max.toString()

      numberRange.visibility = View.VISIBLE
      numberRange.text = String.format(
        Locale.getDefault(), "%s %s %s", minString,
        context.getString(R.string.rangeValuesSeparator), maxString
      )
    }
    // Re-enabled last so every view change made during binding stays silent.
    numberWatcher.unblock()
  }

  /**
   * Empty or null input is accepted without logging.
   */
  private fun checkNumberOrLogError(number: String?) {
    if (number == null || number.isEmpty()) return
    try {
      number.toDouble()
    } catch (e: Exception) {
      AnalyticsEvent.logException(e)
    }
  }

  /**
   * Uses the text color of the matching logic item, falling back to black.
   */
  private fun getValidTextColor(formItem: FormItem): Int {
    val responseItem = getLogicItem(formItem)
    return responseItem?.textColor ?: Color.BLACK
  }

  /**
   * In input mode min and max may be null, meaning unbounded on that side when NumberWatcher
   * checks the value.
   */
  private fun bindNumberInput(
    formItem: FormItem, min: Double?, max: Double?, decimal_digits: Int,
    currentValue: String?
  ) {
    editBox.visibility = View.VISIBLE
    numberSlider.visibility = View.GONE
    rangeSeekBarContainer.visibility = View.GONE
    graphicLayout.visibility = View.GONE
    numberInput.setTag(R.id.tag_id1, min)
    numberInput.setTag(R.id.tag_id2, max)
    numberInput.setTag(R.id.tag_id3, formItem.id)
    numberInput.setTag(R.id.tag_id4, decimal_digits) // digits for NumberWatcher

    // NumberWatcher is still blocked here, so this only recolors the text and refreshes the logic
    // message.
    UiUtils.setTextWithMovedCursor(numberInput, currentValue)
  }

  /**
   * The answer is an integer chosen by tapping; icon i stands for min plus i steps.
   */
  private fun bindGraphic(
    formItem: FormItem,
    minArg: Double?,
    maxArg: Double?,
    currentValue: String?
  ) {


    editBox.visibility = View.GONE
    numberSlider.visibility = View.GONE
    rangeSeekBarContainer.visibility = View.GONE

    graphicLayout.visibility = View.VISIBLE

    // Keeps the first child and drops the icons added by an earlier bind; the touch loop and
    // refreshGraphic also start counting icons at index 1.
    graphicLayout.removeViews(1, graphicLayout.childCount - 1)

    // Without bounds each icon is worth 1, from 1 up to numberOfIcons.
    val min = minArg?.toInt() ?: 0
    val max = maxArg?.toInt() ?: numberOfIcons

    if (numberOfIcons > 0) {

      // Integer step per icon: min 0, max 10 and 5 icons give 2, so the icons stand for 2, 4, 6, 8
      // and 10.
      val rng = (max - min) / numberOfIcons

      // Every touch event, moves included, is checked against each icon's hit rectangle; the icon
      // under the finger supplies its value, and returning true keeps the whole gesture in this
      // layout.
      graphicLayout.setOnTouchListener { view, event ->
        val v = view as ConstraintLayout
        for (i in 1 until v.childCount) {
          val child = v.getChildAt(i)
          if (child != null) {
            val r = Rect()
            child.getHitRect(r)
            if (r.contains(event.x.toInt(), event.y.toInt())) {
              val tag = child.getTag(R.id.TAG_REAL_VAL)
              // Locked items are ignored, and an unchanged value is skipped, so dragging over the
              // same icon fires the callbacks only once.
              if (!formItem.isLocked && tag is String && tag != formItem.responseItem.value) {
                formItem.responseItem.value = tag
                callback.responseItemUpdated(formItem.responseItem, true)
                callback.checkCalculatedField(formItem)
                if (formItem.hasConditionalItems()) {
                  callback.refreshConditionalItems(formItem.allConditionalFields)
                }
                callback.refreshNumberLogicMessage(formItem)
                refreshGraphic(min, rng, formItem.responseItem.value)
                updateDebugData(formItem)
              }
            }
          }
        }
        true
      }

      for (i in 1..numberOfIcons) {
        val d = i * rng + min
        // An icon is filled when its value is at most the current answer: with icons 2 to 10 and
        // answer "6", the first three are filled; a non-integer answer such as "6.0" fills none.
        val selected = currentValue?.toIntOrNull()?.let { d <= it } ?: false

        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.fi_graphic_number_image, null) as ConstraintLayout

        val bindingItem = FiGraphicNumberImageBinding.bind(itemView)

        // Flow refers to its members by id, so each inflated icon needs its own.
        itemView.id = ViewCompat.generateViewId()

        // "small" and "big" choose their dimension; any other size, null included, gets the medium
        // one.
        if (iconSize == "small") {
          itemView.layoutParams = ConstraintLayout.LayoutParams(
            context.resources.getDimension(R.dimen.graphical_number_small).toInt(),
            context.resources.getDimension(R.dimen.graphical_number_small).toInt()
          )
        } else if (iconSize == "big") {
          itemView.layoutParams = ConstraintLayout.LayoutParams(
            context.resources.getDimension(R.dimen.graphical_number_big).toInt(),
            context.resources.getDimension(R.dimen.graphical_number_big).toInt()
          )
        } else {
          itemView.layoutParams = ConstraintLayout.LayoutParams(
            context.resources.getDimension(R.dimen.graphical_number_medium).toInt(),
            context.resources.getDimension(R.dimen.graphical_number_medium).toInt()
          )
        }

        val l = if (selected) imageSelected else imageUnselected

        ImageUtils.loadImage(context, l)
          .into(bindingItem.imageView)

        // The touch handler copies this string into the response, e.g. "4".
        itemView.setTag(R.id.TAG_REAL_VAL, d.toString())
        graphicLayout.addView(itemView)
        // Added to the layout as a child and to the Flow, which arranges the icons.
        imageFlow.addView(itemView)
      }
    }
  }

  /**
   * Assumes children 1 to numberOfIcons are the icons in the order bindGraphic added them, and
   * applies the same fill rule.
   */
  private fun refreshGraphic(min: Int, rng: Int, currentValue: String?) {
    for (i in 1..numberOfIcons) {
      val position = i * rng + min
      val selected = currentValue?.toIntOrNull()?.let { position <= it } ?: false
      val view = graphicLayout.getChildAt(i)
      val l = if (selected) imageSelected else imageUnselected
      ImageUtils.loadImage(context, l)
        .into(view.findViewById<View>(R.id.imageView) as ImageView)
    }
  }

  private fun bindSlider(
    formItem: FormItem, minArg: Double, maxArg: Double, decimal_digits: Int,
    currentValue: String?
  ) {
    numberSlider.visibility = View.VISIBLE
    editBox.visibility = View.VISIBLE
    rangeSeekBarContainer.visibility = View.GONE
    graphicLayout.visibility = View.GONE

    numberInput.setTag(R.id.tag_id1, minArg)
    numberInput.setTag(R.id.tag_id2, maxArg)
    numberInput.setTag(R.id.tag_id3, formItem.id)
    numberInput.setTag(R.id.tag_id4, decimal_digits) // digits for NumberWatcher
    numberInput.setBackgroundColor(Color.TRANSPARENT)
    UiUtils.setTextWithMovedCursor(numberInput, currentValue)

    // The slider works in whole scaled units: 1 digit with bounds 0.25 and 9.99 gives scaled min
    // ceil(2.5) = 3, max floor(99.9) = 99, slider max 96.
    val part = 10.0.pow(decimal_digits.toDouble())
    val min = ceil(part * minArg).toInt().toDouble()
    val max = floor(part * maxArg).toInt().toDouble()

    numberSlider.max = (max - min).roundToInt()
    // The scaled min is kept on the slider so the listener can turn progress back into a value.
    numberSlider.tag = min

    numberSlider.setTag(R.id.tag_id4, decimal_digits)

    if (currentValue != null && currentValue.toDoubleOrNull() != null) {
      // A stored "4.5" with 1 digit becomes 45, so progress is 45 - 3 = 42.
      val x = (currentValue.toDouble() * part).toInt()
      numberSlider.setProgress((x - min).roundToInt())
      UiUtils.setTextWithMovedCursor(numberInput, currentValue)
      numberLabel.text = currentValue
    } else {
      numberSlider.progress = 0
    }

    numberSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      // Remembers whether the last change came from the user, so onStopTrackingTouch only stores a
      // value after a real drag.
      private var isProgressFromUser = false

      override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        isProgressFromUser = fromUser
        // If the tag cannot be parsed, the error is sent to analytics and the offset falls back to
        // 0.
        val mn = try {
          seekBar.tag.toString().toDouble().toInt()
        } catch (e: Exception) {
          AnalyticsEvent.send(
            "app_error",
            "number_parsing",
            "min", formItem
          )
          0
        }
        val nDigits = seekBar.getTag(R.id.tag_id4) as Int
          if (nDigits > 0) {
            // Progress 42 with offset 3 and 1 digit gives 45 / 10 = 4.5.
            val value = (progress + mn) / 10.0.pow(nDigits.toDouble())
            // Only user moves write to the field; progress set by NumberWatcher would otherwise
            // write the field again.
            if (fromUser) {
              UiUtils.setTextWithMovedCursor(
                numberInput,
                String.format(Locale.getDefault(), "%s", value)
              )
            }
            numberLabel.text = String.format(Locale.getDefault(), "%s", value)
          } else {
            if (fromUser) {
              UiUtils.setTextWithMovedCursor(
                numberInput, String.format(
                  Locale.getDefault(), "%d",
                  progress + mn
                )
              )
            }
            numberLabel.text = String.format(
              Locale.getDefault(),
              "%d", progress + mn
            )
          }
      }

      override fun onStartTrackingTouch(seekBar: SeekBar) {
        // While this tag is true NumberWatcher still recolors the text but stores nothing, so a
        // drag results in a single store when the thumb is released.
        numberInput.setTag(R.id.TAG_REPEATING_IN_PROGRESS, true)
      }

      override fun onStopTrackingTouch(seekBar: SeekBar) {
        numberInput.setTag(R.id.TAG_REPEATING_IN_PROGRESS, false)
        if (isProgressFromUser) {
          AnalyticsEvent.send("fill", "change", "slider", formItem)
          val mn = try {
            seekBar.tag.toString().toDouble().toInt()
          } catch (e: Exception) {
            AnalyticsEvent.send(
              "app_error",
              "number_parsing",
              "min", formItem
            )
            0
          }
          val nDigits = seekBar.getTag(R.id.tag_id4) as Int
          val progress = seekBar.progress

          // Blocked because the response and callbacks are handled just below; the watcher would
          // otherwise repeat them and reset the progress.
          numberWatcher.block()
          if (nDigits > 0) {
            val value = (progress + mn) / 10.0.pow(nDigits.toDouble())
            val valueText = String.format(Locale.getDefault(), "%s", value)
            UiUtils.setTextWithMovedCursor(numberInput, valueText)
            numberLabel.text = valueText
            formItem.responseItem.value = value.toString()
          } else {
            val value = mn + progress
            numberLabel.text = String.format(Locale.getDefault(), "%d", value)
            UiUtils.setTextWithMovedCursor(numberInput, String.format(Locale.getDefault(), "%d", value))
            formItem.responseItem.value = value.toString()
          }
          numberWatcher.unblock()

          callback.responseItemUpdated(formItem.responseItem, true)
          callback.checkCalculatedField(formItem)
          if (formItem.hasConditionalItems()) {
            callback.refreshConditionalItems(formItem.allConditionalFields)
          }
        }
      }
    })

    // In slider mode the value is read from the text field; the label text is still updated by the
    // listener but stays hidden.
    numberLabel.visibility = View.GONE
  }

  /**
   * The answer is stored as "low|high" in real units, while the bar itself works in scaled units
   * like bindSlider.
   */
  private fun bindSliderRange(
    formItem: FormItem, minArg: Double, maxArg: Double, decimal_digits: Int,
    currentValue: String?
  ) {

    rangeSeekBarContainer.visibility = View.VISIBLE
    editBox.visibility = View.GONE
    numberSlider.visibility = View.GONE
    graphicLayout.visibility = View.GONE
    numberLabel.visibility = View.VISIBLE

    val part = 10.0.pow(decimal_digits.toDouble())
    val min = ceil(minArg * part).toInt().toDouble()
    val max = floor(maxArg * part).toInt().toDouble()

    // A new bar is built on each bind and replaces the previous one in the container at the end.
    val rangeSeekBar = RangeSeekBar(min, max, context)

    if (currentValue != null) {
      // "1.5|3" with 1 digit puts the thumbs at 15 and 30; with fewer than two parts the thumbs
      // stay where RangeSeekBar puts them.
      val values = TextFunctions.explode(currentValue, "|")
      if (values.size > 1) {
        rangeSeekBar.setSelectedMinValue(
          values[0].toDouble() * part
        )
        rangeSeekBar.setSelectedMaxValue(
          values[1].toDouble() * part
        )
        val rangeDouble = String.format(
          "%s %s %s",
          values[0],
          context.resources.getString(R.string.rangeValuesSeparator),
          values[1]
        )
        numberLabel.text = rangeDouble
      }
    }

    rangeSeekBar.setTag(R.id.tag_id3, formItem.id)
    // The digit count goes into the plain tag, which the listener reads back as bar.tag.
    rangeSeekBar.setTag(decimal_digits)
    rangeSeekBar.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener<Double?> {
      override fun onRangeSeekBarValuesChanged(
        bar: RangeSeekBar<*>, minVal: Double?,
        maxVal: Double?
      ) {
        AnalyticsEvent.send(
          "fill",
          "change",
          "number_range", formItem
        )
        val str: String
        val nbDigits = bar.tag as Int
        if (nbDigits > 0) {
          // Thumb values are rounded before scaling down: 15.2 and 30.0 with 1 digit become 1.5
          // and 3.0, stored as "1.5|3.0".
          val mn = minVal!!.roundToInt().toDouble() / 10.0.pow(nbDigits.toDouble())
          val mx = maxVal!!.roundToInt() / 10.0.pow(nbDigits.toDouble())

          val rangeDouble = String.format(
            "%s %s %s",
            mn,
            context.resources.getString(R.string.rangeValuesSeparator),
            mx
          )
          numberLabel.text = rangeDouble
          str = "$mn|$mx"
        } else {
          // Integer mode stores whole numbers, e.g. "2|7".
          val mn = minVal!!.roundToInt()
          val mx = maxVal!!.roundToInt()
          val rangeInt = String.format(
            Locale.getDefault(), "%s %s %s",
            mn,
            context.resources.getString(R.string.rangeValuesSeparator),
            mx
          )
          numberLabel.text = rangeInt
          str = "$mn|$mx"
        }
        formItem.responseItem.value = str
        callback.responseItemUpdated(formItem.responseItem, true)
      }
    })

    // Lock state is applied here at bind time; updateItemLocked does not touch the range bar.
    rangeSeekBar.isEnabled = !formItem.isLocked
    rangeSeekBarContainer.removeAllViews()
    rangeSeekBarContainer.addView(rangeSeekBar)
  }

  /**
   * Locked controls stay in the layout but the buttons are hidden with INVISIBLE, so the row keeps
   * its size.
   */
  override fun updateItemLocked(isLocked: Boolean) {
    if (isLocked) {
      numberInput.setBackgroundResource(android.R.color.transparent)
    }
    numberInput.isEnabled = !isLocked
    numberSlider.isEnabled = !isLocked
    numberRange.isEnabled = !isLocked
    plusButton.isEnabled = !isLocked
    minusButton.isEnabled = !isLocked
    plusButton.visibility = if (isLocked) View.INVISIBLE else View.VISIBLE
    minusButton.visibility = if (isLocked) View.INVISIBLE else View.VISIBLE
  }

  /**
   * Re-applies the field color after the base class refreshes the logic message.
   */
  override fun updateLogicMessage(formItem: FormItem) {
    super.updateLogicMessage(formItem)
    numberInput.setTextColor(if (formItem.isValueValid) getValidTextColor(formItem) else Color.RED)
  }

  /**
   * Turns typed text into the stored answer, using the limits and digit count that the bind
   * methods leave as tags on the field.
   */
  inner class NumberWatcher constructor(
    private val numberEdit: EditText,
    private val callback: ICallbackFormItem
  ) :
    TextWatcher {
    private var formItem: FormItem? = null
    private var blockUpdate = false

    fun block() {
      blockUpdate = true
    }

    fun unblock() {
      blockUpdate = false
    }

    fun update(formItem: FormItem) {
      this.formItem = formItem
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
      // A null tag means that side is unbounded.
      val min = numberEdit.getTag(R.id.tag_id1) as Double?
      val max = numberEdit.getTag(R.id.tag_id2) as Double?

      val isFreeNumber = min == null && max == null

      if (s.isNotEmpty()) {
        var parseError = false
        val number = try {
          s.toString().toDouble()
        } catch (e: Exception) {
          parseError = true
          0.0
        }
        // Valid means it parses and lies within the inclusive bounds: with 0 to 10, "10" is stored
        // and "10.5" turns red; a lone "-" fails to parse, turns red and stores nothing.
        if (!parseError && (isFreeNumber || ((max == null || number <= max) && (min == null || number >= min)))) {
          // valid value

          numberEdit.setTextColor(getValidTextColor(formItem!!))
          // Set by bindNumberInput or bindSlider, the only modes in which the field is shown.
          val decimalDigits = numberInput.getTag(R.id.tag_id4) as Int
          val repeatingInProgress =
            numberInput.getTag(R.id.TAG_REPEATING_IN_PROGRESS) as? Boolean ?: false


          // Nothing is stored during a slider drag, a held repeat, or a blocked bind.
          if (!repeatingInProgress && !blockUpdate) {
            // Marks the item so the rebind caused by the callbacks below is skipped in
            // bindContent.
            numberInput.setTag(R.id.TAG_COND_ITEM, formItem!!.id)
            // Decimal mode stores the parsed form, so "3" becomes "3.0"; integer mode keeps the
            // typed text, e.g. "007".
            val value = if (decimalDigits > 0) {
              number.toString()
            } else {
              s.toString()
            }
            formItem!!.responseItem.value = value
            callback.responseItemUpdated(formItem!!.responseItem, true)
            callback.checkCalculatedField(formItem!!)
            if (formItem!!.hasConditionalItems()) {
              callback.refreshConditionalItems(formItem!!.allConditionalFields)
            }
            callback.refreshNumberLogicMessage(formItem!!)
          }

          if (!blockUpdate) {
            // Keeps the slider in step with typed text: 4.5 with 1 digit and min 0.25 gives 45 -
            // 2.5 = 42.5, truncated to 42.
            numberSlider.progress =
              ((number * 10.0.pow(decimalDigits.toDouble())) - ((min ?: 0.0) * 10.0.pow(
                decimalDigits.toDouble()
              ))).toInt()
          }
        } else {
          numberEdit.setTextColor(Color.RED)
        }
      }

      // Runs for every change, empty and blocked ones included; update must have been called
      // before the first text change, since formItem is used with !!.
      updateLogicMessage(formItem!!)
    }
  }
}

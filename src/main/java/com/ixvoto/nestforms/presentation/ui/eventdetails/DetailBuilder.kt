package com.ixvoto.nestforms.presentation.ui.eventdetails

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.InfoDetailButtonBinding
import com.ixvoto.nestforms.databinding.InfoDetailFieldBinding
import com.ixvoto.nestforms.databinding.InfoDetailFilesCountFieldBinding

class DetailBuilder(val context: Context) {

    private val root: LinearLayout = LinearLayout(context)
    private val fields: LinearLayout = LinearLayout(context)
    private val buttons: LinearLayout = LinearLayout(context)
    private var fieldIndex = 0
    private var buttonIndex = 0
    private var binding: InfoDetailButtonBinding? = null

    init {
        root.orientation = LinearLayout.VERTICAL
        root.clipChildren = false
        root.clipToPadding = false
        fields.orientation = LinearLayout.VERTICAL
        buttons.orientation = LinearLayout.VERTICAL
        buttons.clipChildren = false
        buttons.clipToPadding = false
        // The 20dp bottom padding separates fields from buttons. It is converted to pixels for the
        // screen density and truncated, so at density 2.0 it is 40px.
        fields.setPadding(
            0,
            0,
            0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                context.resources.displayMetrics
            ).toInt()
        )
        root.addView(fields)
        root.addView(buttons)
    }

    /**
     * Add field to root.
     *
     * @param name  field name
     * @param value field value
     */
    fun addField(name: String, value: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.info_detail_field, null)
        val binding = InfoDetailFieldBinding.bind(view)
        binding.name.text = name
        // The value is parsed as HTML, which ignores raw line breaks, so newlines are turned into
        // <br> first.
        binding.value.text = Html.fromHtml(value.replace("\n", "<br>"))

        // Fields at odd positions (2nd, 4th, ...) get the heading background to stripe the list.
        // fieldIndex is shared with addFilesCountField, so the striping continues across both
        // kinds of field.
        if (fieldIndex % 2 != 0) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(R.attr.heading_bg_color, outValue, true)
            view.setBackgroundColor(outValue.data)
        }

        fieldIndex++
        fields.addView(view)
    }

    /**
     * Add field to root.
     *
     * @param filesCount files count in form for each status, and count of all files
     */
    fun addFilesCountField(filesCount: IntArray) {
        val view = LayoutInflater.from(context).inflate(R.layout.info_detail_files_count_field, null)
        val binding = InfoDetailFilesCountFieldBinding.bind(view)
        // filesCount needs at least four entries in the order success, not uploaded, error, all. A
        // shorter array throws ArrayIndexOutOfBoundsException.
        binding.txtFilesSuccess.text = filesCount[0].toString()
        binding.txtFilesNotUploaded.text = filesCount[1].toString()
        binding.txtFilesError.text = filesCount[2].toString()
        binding.txtFilesAll.text = filesCount[3].toString()

        if (fieldIndex % 2 != 0) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(R.attr.heading_bg_color, outValue, true)
            view.setBackgroundColor(outValue.data)
        }

        fieldIndex++
        fields.addView(view)
    }

    /**
     * Add button to root.
     *
     * @param name   button name.
     * @param action callback for [View.OnClickListener].
     * @param drawable left drawable resurce id
     */
    @JvmOverloads
    fun addButton(name: String, action: () -> Unit, @DrawableRes drawable: Int? = null) {
        val button = addButton(name, drawable)
        button.setOnClickListener { action.invoke() }
    }

    fun addButton(name: String, @DrawableRes drawable: Int? = null, action: () -> Unit) = addButton(name, action, drawable)

    /**
     * Add disabled button to root: show toast on click.
     *
     * @param name   button name.
     * @param message showed at toast.
     * @param drawable left drawable resurce id
     */
    @JvmOverloads
    fun addDisabledButton(name: String, message: String, @DrawableRes drawable: Int? = null) {
        val button = addButton(name, drawable)
        button.setTextColor(context.resources.getColor(R.color.light_grey))
        button.setOnClickListener {
            // The toast is posted to the main looper and shows after the click handling returns.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Add button to buttons [LinearLayout].
     *
     * @param name   button name.
     * @param drawable left drawable resurce id
     * @return [Button] button [View]
     */
    private fun addButton(name: String, @DrawableRes drawable: Int?): Button {
        // Buttons go two per row: an even index inflates a new row and takes its left button, and
        // the next odd index takes that row's right button. For example, three buttons give two
        // rows, the second holding only a left button.
        val button = if (buttonIndex % 2 == 0) {
            val root = LayoutInflater.from(context)
                .inflate(R.layout.info_detail_button, null) as LinearLayout
            binding = InfoDetailButtonBinding.bind(root)
            buttons.addView(binding!!.root)
            binding!!.leftButton
        } else {
            // binding is non-null here because index 0 always takes the even branch first and sets
            // it.
            binding!!.rightButton
        }
        button.text = name
        // Only buttons that receive a name are made visible here.
        button.visibility = View.VISIBLE
        drawable?.let {
            button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
        }
        buttonIndex++
        return button
    }

    /**
     * Build ui with fields and buttons.
     */
    fun build(parent: ViewGroup) {
        // Any previous content of parent is removed, so building again replaces the view rather
        // than appending to it. root can have only one parent, so adding it to a second parent
        // throws IllegalStateException.
        parent.removeAllViews()
        parent.addView(root)
    }
}

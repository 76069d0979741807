/*
 * Hosts a DrawView for a finger signature. If the target file already holds an image larger than
 * one pixel, that image becomes the canvas background. Drawer buttons open colour and stroke width
 * dialogs that change the pen, or clear the canvas. saveSignature chooses between cancel and save:
 * no strokes and no background cancels; anything else is captured as a bitmap and written as PNG
 * off the main thread before the result is set.
 */
package com.ixvoto.nestforms.presentation.ui.signaturedrawing

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.DialogColorPickerBinding
import com.ixvoto.nestforms.databinding.DialogStrokeEditBinding
import com.ixvoto.nestforms.databinding.FingerDrawingActBinding
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.other.modules.drawview.enums.BackgroundScale
import com.ixvoto.nestforms.other.modules.drawview.enums.BackgroundType
import com.ixvoto.nestforms.other.modules.drawview.enums.DrawingCapture
import com.ixvoto.nestforms.other.modules.drawview.views.DrawView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Finger signature. The PNG is written to the File extra "file" and the screen returns RESULT_OK;
 * an existing signature in that file is shown to continue from. Back returns RESULT_CANCELED.
 */
class SignatureDrawingActivity : AppCompatActivity() {

    private val binding: FingerDrawingActBinding by lazy { FingerDrawingActBinding.inflate(layoutInflater) }
    private lateinit var drawView: DrawView
    private lateinit var file: File
    /**
     * True while the canvas shows the earlier signature, which counts as content on save even with
     * no new strokes.
     */
    private var hasBackground = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The caller must put the target File under "file"; without it this cast throws.
        file = intent.getSerializableExtra(FILE) as File

        drawView = DrawView(this)
        drawView.avoidEmptyBitmapError()
        binding.drawingPanel.addView(drawView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // An empty file has nothing to decode, so the canvas starts blank.
        if (file.length() > 0) {
            // A new file holds StorageFunctions.createFile's 1x1 placeholder, which is no signature.
            BitmapFactory.decodeFile(file.absolutePath)?.takeIf { it.width > 1 || it.height > 1 }?.let {
                hasBackground = true
                drawView.setBackgroundImage(it, BackgroundType.BITMAP, BackgroundScale.CENTER_INSIDE)
            }
        }

        // Each button closes the drawer after acting.
        binding.chooseColorButt.setOnClickListener { showColorDialog(); binding.drawer.animateClose() }
        binding.chooseLineWidthButt.setOnClickListener { showStrokeDialog(); binding.drawer.animateClose() }
        binding.clearCanvasButt.setOnClickListener {
            // Clearing also drops the earlier signature, so a cleared canvas with no new strokes
            // saves as cancelled.
            hasBackground = false
            drawView.restartDrawing(false)
            binding.drawer.animateClose()
        }
        binding.doneButt.setOnClickListener { saveSignature() }
    }

    private fun showColorDialog() {
        val dialogBinding = DialogColorPickerBinding.inflate(layoutInflater)
        // All panels start from the current pen colour, so Cancel leaves the pen unchanged.
        val color = drawView.drawColor
        dialogBinding.oldColorPanel.setColor(color)
        dialogBinding.newColorPanel.setColor(color)
        dialogBinding.colorPickerView.setColor(color)
        dialogBinding.hexVal.setText(toHex(color))
        dialogBinding.colorPickerView.setOnColorChangedListener {
            dialogBinding.newColorPanel.setColor(it)
            dialogBinding.hexVal.setText(toHex(it))
        }
        dialogBinding.hexVal.setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            try {
                // Accepts the hex with or without a leading #, so "FF0000" and "#FF0000" both
                // parse; parseColor rejects other input with IllegalArgumentException.
                val typed = Color.parseColor("#" + v.text.toString().removePrefix("#"))
                dialogBinding.colorPickerView.setColor(typed, true)
            } catch (e: IllegalArgumentException) {
                // Bad input is replaced by the picker's current colour, so the field never keeps
                // text it cannot parse.
                v.text = toHex(dialogBinding.colorPickerView.color)
            }
            // Returning false lets the default Done action run as well.
            false
        }
        // Only Done applies the picked colour, alpha included, to the pen.
        AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.done) { _, _ -> drawView.setDrawColorWithAlpha(dialogBinding.colorPickerView.color) }
            .setNegativeButton(R.string.cancelButtonTitle, null)
            .show()
    }

    /**
     * %08X prints the whole 32-bit ARGB int as eight uppercase hex digits, alpha first; a negative
     * int prints its raw bits, so 0xFF000000 gives "FF000000".
     */
    private fun toHex(color: Int) = String.format("%08X", color)

    private fun showStrokeDialog() {
        val dialogBinding = DialogStrokeEditBinding.inflate(layoutInflater)
        // The seek bar starts at the pen's current width.
        dialogBinding.strokeBar.progress = drawView.drawWidth
        dialogBinding.strokeText.text = drawView.drawWidth.toString()
        dialogBinding.strokeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Width 0 would draw hairlines, so 1 px is the thinnest.
                val width = progress.coerceAtLeast(1)
                dialogBinding.strokeText.text = width.toString()
                // The width changes while dragging, and closing the dialog in any way keeps it.
                drawView.drawWidth = width
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        AlertDialog.Builder(this)
            .setTitle(R.string.line_width)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.done, null)
            .show()
    }

    /**
     * An empty canvas is no signature, so it returns RESULT_CANCELED.
     */
    private fun saveSignature() {
        // Content means either strokes, tested with canUndo, or the kept background; an earlier
        // signature with no new strokes is saved again.
        if (!drawView.canUndo() && !hasBackground) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        // The capture runs on the main thread before the coroutine; the bitmap is the first
        // element of the returned array.
        val image = drawView.createCapture(DrawingCapture.BITMAP)[0] as Bitmap
        // Disabling Done stops a second tap from starting another write while this one runs.
        binding.doneButt.isEnabled = false
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    // Creates missing parent folders; a failure here shows up when the stream
                    // opens.
                    file.parentFile?.mkdirs()
                    // compress returns false when encoding fails, which cancels just like an
                    // exception; the quality value has no effect on PNG, which is lossless.
                    FileOutputStream(file).use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
                } catch (e: Exception) {
                    AnalyticsEvent.logException(e)
                    false
                }
            }
            setResult(if (saved) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        private const val FILE = "file"
    }
}

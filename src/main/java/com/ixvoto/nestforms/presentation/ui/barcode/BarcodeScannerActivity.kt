/*
 * Runs a camera preview and a decode loop and shows the codes the presenter keeps. The camera
 * opens once the surface exists and the activity is resumed, whichever comes last, and closes on
 * pause or when the surface goes away. Each frame is requested with a one-shot callback and
 * decoded with ZXing on a HandlerThread made per resume. Its text goes to the presenter on the
 * main thread, and then the next frame is requested. The presenter answers through showCodes and
 * finishWithCodes, and finishWithCodes returns the result to the caller.
 */
package com.ixvoto.nestforms.presentation.ui.barcode

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityBarcodeScannerBinding
import com.ixvoto.nestforms.databinding.LiBarcodeBinding
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.barcode.BarcodeScannerContract.ScannedCode
import org.koin.android.ext.android.inject

/**
 * In-app scanner: camera preview frames are decoded one at a time on a worker thread. The valid
 * codes are returned as a String array under BARCODE_ARRAY.
 */
@Suppress("DEPRECATION")
class BarcodeScannerActivity : AppCompatActivity(), BarcodeScannerContract.View, SurfaceHolder.Callback,
    Camera.PreviewCallback {

    val presenter by inject<BarcodeScannerContract.Presenter>()

    private val binding: ActivityBarcodeScannerBinding by lazy { ActivityBarcodeScannerBinding.inflate(layoutInflater) }
    private val adapter = CodesAdapter()
    /**
     * Reused for every frame with the TRY_HARDER hint, which gives up speed for more reads.
     */
    private val reader = MultiFormatReader().apply { setHints(mapOf(DecodeHintType.TRY_HARDER to true)) }

    private var camera: Camera? = null
    /**
     * Clockwise degrees from the sensor's orientation to the screen, set in openCamera and used to
     * turn frames before decoding.
     */
    private var rotation = 0
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Together with a non-null decodeHandler, which marks the resumed state, decides when
     * openCamera may run.
     */
    private var surfaceReady = false
    private var decodeThread: HandlerThread? = null
    private var decodeHandler: Handler? = null
    private var lineAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The presenter is a single instance, so a recreated screen keeps the session's codes.
        if (savedInstanceState == null) {
            presenter.init(intent.getBooleanExtra(MULTI_SCAN, false), intent.getStringExtra(REGEX))
        }
        binding.barcodeList.layoutManager = LinearLayoutManager(this)
        binding.barcodeList.adapter = adapter
        binding.finishButton.setOnClickListener { presenter.finishScanning() }
        binding.cameraPreview.holder.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // A new thread on each resume, because the previous one was quit in onPause and a quit
        // HandlerThread cannot be started again.
        decodeThread = HandlerThread("barcode_decode").also {
            it.start()
            decodeHandler = Handler(it.looper)
        }
        // If the surface already exists no surfaceCreated follows, so the camera is opened here.
        if (surfaceReady) openCamera()
        // Pulses the scan line between full and one-fifth opacity; cancelled in onPause because
        // each resume makes a new one.
        lineAnimator = ObjectAnimator.ofFloat(binding.barcodeLine, "alpha", 1f, 0.2f).apply {
            duration = 700
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun onPause() {
        // Codes decoded after this still reach the presenter but are shown only after the next
        // attachView.
        presenter.detachView(true)
        closeCamera()
        decodeThread?.quit()
        decodeThread = null
        decodeHandler = null
        lineAnimator?.cancel()
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // camera == null avoids a second open after onResume; a null decodeHandler means paused,
        // and onResume will open the camera instead.
        if (camera == null && decodeHandler != null) openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        closeCamera()
    }

    private fun openCamera() {
        try {
            val info = Camera.CameraInfo()
            // Falls back to camera 0 when no back-facing camera is found; with no camera at all,
            // Camera.open throws and the catch below reports it.
            var cameraId = 0
            for (i in 0 until Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(i, info)
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i
                    break
                }
            }
            val cam = Camera.open(cameraId)
            // Kept at once, so that closeCamera releases it when a later step fails.
            camera = cam
            val degrees = when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }
            // With a sensor mounted at 90 degrees, a portrait screen (rotation 0) gives 90 and a
            // screen turned to ROTATION_90 gives 0; adding 360 keeps the result non-negative.
            rotation = (info.orientation - degrees + 360) % 360
            cam.setDisplayOrientation(rotation)
            val params = cam.parameters
            // Continuous focus is set only where supported; the mode list may be null, hence the
            // comparison with true.
            if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                cam.parameters = params
            }
            // Preview frames come at this size, which onPreviewFrame hands on to decode.
            previewWidth = params.previewSize.width
            previewHeight = params.previewSize.height
            cam.setPreviewDisplay(binding.cameraPreview.holder)
            cam.startPreview()
            // One-shot, so frames do not pile up while one is being decoded; onPreviewFrame asks
            // for the next.
            cam.setOneShotPreviewCallback(this)
        } catch (e: Exception) {
            AnalyticsEvent.logException(e)
            Toast.makeText(this, R.string.cameraNotAvailable, Toast.LENGTH_LONG).show()
            closeCamera()
        }
    }

    /**
     * Called from onPause, surfaceDestroyed and the error path, and does nothing when no camera is
     * open.
     */
    private fun closeCamera() {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    /**
     * Runs on the main thread. The next frame is asked for once this one is decoded, a second
     * later after a hit so the same code is not read again at once.
     */
    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        // After onPause a frame is dropped without asking for the next; openCamera starts the loop
        // again.
        val handler = decodeHandler ?: return
        if (data == null) return
        // Copied on the main thread so the worker uses the size and rotation of the camera session
        // that produced this frame.
        val width = previewWidth
        val height = previewHeight
        val frameRotation = rotation
        handler.post {
            val text = decode(data, width, height, frameRotation)
            runOnUiThread {
                if (text != null) presenter.onCodeScanned(text)
                // camera is read when the delay ends, so a camera closed in the meantime is not
                // asked for another frame.
                binding.root.postDelayed({ camera?.setOneShotPreviewCallback(this) }, if (text != null) 1000L else 0L)
            }
        }
    }

    /**
     * Frames come in the sensor orientation; in portrait the luminance plane is turned by 90
     * degrees so 1D codes lying across the screen are read along their bars.
     */
    private fun decode(data: ByteArray, width: Int, height: Int, rotation: Int): String? {
        // Only the first width * height bytes, the luminance plane, are used; an unknown size or a
        // shorter buffer gives no result.
        if (width <= 0 || height <= 0 || data.size < width * height) return null
        var bytes = data
        var w = width
        var h = height
        if (rotation == 90 || rotation == 270) {
            bytes = ByteArray(width * height)
            // Turns the plane a quarter clockwise: pixel (x, y) lands in row x, column height - 1
            // - y. With width 4 and height 3, the top-left pixel goes to index 2, the top-right of
            // the new 3-wide image. Both 90 and 270 use this same turn.
            for (y in 0 until height) for (x in 0 until width) bytes[x * height + height - 1 - y] = data[y * width + x]
            w = height
            h = width
        }
        val source = PlanarYUVLuminanceSource(bytes, w, h, 0, 0, w, h, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        } finally {
            // Clears the reader's state so the next frame starts fresh, whether or not this one
            // decoded.
            reader.reset()
        }
    }

    override fun showCodes(codes: List<ScannedCode>, validCount: Int, invalidCount: Int) {
        adapter.items = codes
        adapter.notifyDataSetChanged()
        // Scrolls to the newest code, which the presenter appends at the end.
        if (codes.isNotEmpty()) binding.barcodeList.scrollToPosition(codes.size - 1)
        binding.txtValidCounter.text = validCount.toString()
        binding.txtInvalidCounter.text = invalidCount.toString()
    }

    override fun finishWithCodes(codes: Array<String>) {
        setResult(Activity.RESULT_OK, Intent().putExtra(BARCODE_ARRAY, codes))
        finish()
    }

    /**
     * Inner so rows can reach the presenter and use the activity as the colour context.
     */
    private inner class CodesAdapter : RecyclerView.Adapter<CodesAdapter.Holder>() {

        var items: List<ScannedCode> = emptyList()

        inner class Holder(val binding: LiBarcodeBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LiBarcodeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val code = items[position]
            holder.binding.barcodeValue.text = code.value
            // Invalid codes stay listed in red and are not returned.
            holder.binding.barcodeValue.setTextColor(
                if (code.isValid) ContextCompat.getColor(this@BarcodeScannerActivity, R.color.text_color) else Color.RED
            )
            // The presenter removes each entry with this value and sends the list back through
            // showCodes.
            holder.binding.removeBarcode.setOnClickListener { presenter.removeCode(code.value) }
        }
    }

    companion object {
        private const val MULTI_SCAN = "com.ixvoto.nestforms.presentation.ui.barcode.multi_scan"
        private const val REGEX = "com.ixvoto.nestforms.presentation.ui.barcode.regex"
        const val BARCODE_ARRAY = "com.ixvoto.nestforms.presentation.ui.barcode.barcode_array"

        /**
         * A null regex leaves the presenter without a pattern, so every scanned code counts as
         * valid.
         */
        @JvmStatic
        fun getIntent(context: Context, multiScan: Boolean, regex: String?): Intent =
            Intent(context, BarcodeScannerActivity::class.java)
                .putExtra(MULTI_SCAN, multiScan)
                .putExtra(REGEX, regex)
    }
}

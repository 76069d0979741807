package com.ixvoto.nestforms.presentation.ui.barcode

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.barcode.BarcodeScannerContract.ScannedCode
import com.ixvoto.nestforms.presentation.ui.mvp.BasePresenter
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Keeps the codes of one scanning session. Each code is taken once; valid ones are returned. In
 * single mode the first valid code ends the session.
 */
class BarcodeScannerPresenter : BasePresenter<BarcodeScannerContract.View>(), BarcodeScannerContract.Presenter {

    private var multiScan = false
    private var pattern: Pattern? = null
    private val codes = mutableListOf<ScannedCode>()

    override fun init(multiScan: Boolean, regex: String?) {
        this.multiScan = multiScan
        codes.clear()
        // The delimiters are stripped as in FormItem.isValueValid; a pattern that does not compile
        // lets every code pass, as there.
        pattern = regex?.takeIf { it.length >= 2 }?.let {
            try {
                Pattern.compile(it.substring(1, it.length - 1))
            } catch (e: PatternSyntaxException) {
                AnalyticsEvent.logException(e)
                null
            }
        }
    }

    override fun attachView(view: BarcodeScannerContract.View) {
        super.attachView(view)
        showCodes()
    }

    override fun onCodeScanned(value: String) {
        if (codes.any { it.value == value }) return
        val code = ScannedCode(value, pattern?.matcher(value)?.find() ?: true)
        codes.add(code)
        AnalyticsEvent.send("barcode_scanner", "scan", if (code.isValid) "valid" else "invalid")
        showCodes()
        if (!multiScan && code.isValid) finishScanning()
    }

    override fun removeCode(value: String) {
        codes.removeAll { it.value == value }
        showCodes()
    }

    override fun finishScanning() {
        if (isViewAttached) {
            view!!.finishWithCodes(codes.filter { it.isValid }.map { it.value }.toTypedArray())
        }
    }

    private fun showCodes() {
        if (isViewAttached) {
            view!!.showCodes(codes.toList(), codes.count { it.isValid }, codes.count { !it.isValid })
        }
    }
}

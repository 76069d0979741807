package com.ixvoto.nestforms.presentation.ui.barcode

import com.ixvoto.nestforms.presentation.ui.mvp.IPresenter

interface BarcodeScannerContract {

    /**
     * A scanned code and whether it matches the form item's regex.
     */
    data class ScannedCode(val value: String, val isValid: Boolean)

    interface View {
        fun showCodes(codes: List<ScannedCode>, validCount: Int, invalidCount: Int)
        fun finishWithCodes(codes: Array<String>)
    }

    interface Presenter : IPresenter<View> {
        /**
         * Starts a new scanning session; regex is stored with a delimiter at each end ("/^\d+$/").
         */
        fun init(multiScan: Boolean, regex: String?)
        fun onCodeScanned(value: String)
        fun removeCode(value: String)
        fun finishScanning()
    }
}

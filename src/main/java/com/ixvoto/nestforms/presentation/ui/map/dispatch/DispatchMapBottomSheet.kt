/*
 * Bottom sheet of actions for one dispatch picked on the map. show() copies the dispatch fields
 * into the fragment arguments and sets the listener. onCreateView reads those arguments back,
 * labels the fill button by whether a response already exists, and wires the detail, navigate and
 * cancel buttons. In kiosk mode the detail and navigate buttons are disabled, and twin overlay
 * buttons show a toast instead. Detail and navigate go through the listener, while filling creates
 * the dispatch response directly through ResponseUtils.
 */
package com.ixvoto.nestforms.presentation.ui.map.dispatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.BottomSheetDispatchMapBinding
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.utils.DateTimeUtils
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import com.ixvoto.nestforms.domain.utils.ViewUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject

class DispatchMapBottomSheet : BottomSheetDialogFragment() {

    /**
     * Implemented by the host activity, which receives the detail and navigate requests.
     */
    interface DispatchMapBottomSheetListener {

        fun openDispatchDetail(dispatchId: Long)
        fun navigateTo(lat: Double, lng: Double)
    }

    private val isKioskModeActive: IsKioskModeActiveUseCase by inject()

    /**
     * Not kept in the arguments, so it is null after the sheet is recreated until the host sets it
     * again. The safe calls then ignore taps.
     */
    var listener: DispatchMapBottomSheetListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BottomSheetDispatchMapBinding.inflate(inflater, container, false)
        val dispatchId = requireArguments().getLong(ARG_DISPATCH_ID)

        // Blocks the calling thread while the use case runs. A failed or null result counts as
        // kiosk mode being off.
        val isKioskMode = runBlocking {
            isKioskModeActive().getOrNull() ?: false
        }

        binding.title.text = requireArguments().getString(ARG_DISPATCH_NAME)
        // If a response already exists for this dispatch id, the button reads as continuing the
        // task rather than beginning it.
        binding.btnFormFill.text = getString(
            if (ResponseUtils.isDispatchResponseCreated(dispatchId, requireContext())) {
                // task is in progress
                R.string.continueTask
            } else {
                R.string.beginTask
            }
        )
        binding.btnFormFill.setOnClickListener { formFill() }

        val dateTime = requireArguments().getString(ARG_DATETIME)
        binding.dateTime.text = dateTime
        // show() stores the date range only when the formatter returns one, so a missing range
        // hides this row.
        binding.dateTime.visibility = if (dateTime == null) View.GONE else View.VISIBLE

        val lat = arguments?.getDouble(ARG_LAT)
        val lng = arguments?.getDouble(ARG_LNG)

        // In kiosk mode the real button stays disabled and its visible twin explains why when
        // tapped.
        binding.btnDetail.isEnabled = isKioskMode.not()
        binding.btnDetail.setOnClickListener { listener?.openDispatchDetail(dispatchId) }
        ViewUtils.isVisible(binding.btnDetailDisabled, isKioskMode)
        binding.btnDetailDisabled.setOnClickListener { showKioskActiveMessage() }

        // With coordinates, navigation is routed through the listener, with the same kiosk-mode
        // swap as the detail button.
        if (lat != null && lng != null) {
            binding.btnNavigate.setOnClickListener { listener?.navigateTo(lat, lng) }
            binding.btnNavigate.isEnabled = isKioskMode.not()
            binding.groupNavigate.visibility = View.VISIBLE
            ViewUtils.isVisible(binding.btnNavigateDisabled, isKioskMode)
            binding.btnNavigateDisabled.setOnClickListener { showKioskActiveMessage() }
        } else {
            binding.groupNavigate.visibility = View.GONE
        }
        // Cancel only closes the sheet and does not notify the listener.
        binding.btnCancel.setOnClickListener { dismiss() }

        return binding.root
    }

    private fun showKioskActiveMessage() {
        Toast.makeText(requireContext(), R.string.kioskModeNA, Toast.LENGTH_SHORT).show()
    }

    private fun formFill() {
        // Asserts that the name argument exists, and throws before any response is created if it
        // is missing.
        requireArguments().getString(ARG_DISPATCH_NAME)!!
        val dispatchId = requireArguments().getLong(ARG_DISPATCH_ID)
        // An error shows its message as a toast. A success is only passed to the analytics call.
        when (val response = ResponseUtils.createDispatchResponse(dispatchId, requireContext())) {
            is Result.Error -> {
                Toast.makeText(requireContext(), response.error.message, Toast.LENGTH_SHORT).show()
            }

            is Result.Success -> {
                AnalyticsEvent.logUnusedState(response)
            }
        }
    }

    companion object {

        /**
         * Also used by the host's onResume to find a restored sheet.
         */
        const val TAG = "DISPATCH_MAP_BOTTOM_SHEET"

        private const val ARG_DISPATCH_NAME = "ARG_DISPATCH_NAME"
        private const val ARG_DISPATCH_ID = "ARG_DISPATCH_ID"
        private const val ARG_DATETIME = "ARG_DATETIME"
        private const val ARG_LAT = "ARG_LAT"
        private const val ARG_LNG = "ARG_LNG"

        /**
         * Latitude, longitude and the date range are added only when non-null, so later reads must
         * handle their absence.
         */
        fun show(dispatch: Dispatch, listener: DispatchMapBottomSheetListener, supportFragmentManager: FragmentManager) {
            val bottomSheet = DispatchMapBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_DISPATCH_NAME, dispatch.name)
                    putLong(ARG_DISPATCH_ID, dispatch.id)
                    dispatch.mapLat?.let { putDouble(ARG_LAT, it) }
                    dispatch.mapLng?.let { putDouble(ARG_LNG, it) }
                    DateTimeUtils.getFormattedDateTimeRange(dispatch)?.let { putString(ARG_DATETIME, it) }
                }
                // Set on the instance rather than in the arguments, so it lasts only for this
                // fragment object.
                this.listener = listener
            }
            bottomSheet.show(supportFragmentManager, TAG)
        }
    }
}

/*
 * Shows the choices offered for a response that failed to upload and passes the chosen one back to
 * the host. newInstance packs the response id, the error as JSON, the name and the origin into
 * arguments. onCreate reads them back, onCreateDialog builds the buttons from them, and every
 * button runs the callback given to setActionCallback before dismissing. Which buttons appear
 * depends on the error type and on where the dialog was opened.
 */
package com.ixvoto.nestforms.other.modules

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.DialogFailUploadResponsesBtnsBinding
import com.ixvoto.nestforms.domain.usecase.FailResponseUploadUseCase
import com.ixvoto.nestforms.infrastructure.model.ErrorType
import com.ixvoto.nestforms.infrastructure.model.UploadError

class DialogFailToUploadResponses : DialogFragment() {
    private var responseId = 0L
    /**
     * Set only through setActionCallback and never restored from the arguments, so the host must
     * set it on the instance before any button is tapped, otherwise reading it throws.
     */
    private lateinit var action: (Long, FailResponseUploadUseCase.Params.FailedToUploadResponseAction) -> Unit

    private lateinit var uploadError: UploadError
    private lateinit var responseName: String
    private lateinit var dialogOpenedFrom: DialogOpenedFrom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(requireArguments()) {
            // The error is kept as a JSON string in the arguments and parsed here with Gson into
            // an UploadError.
            this@DialogFailToUploadResponses.uploadError = Gson().fromJson(
                getString(ARG_UPLOAD_ERROR, ""),
                UploadError::class.java
            )
            this@DialogFailToUploadResponses.responseName = getString(ARG_RESPONSE_NAME, "")
            // valueOf throws when the argument is absent, since the default empty string matches
            // no constant, so instances must come from newInstance.
            this@DialogFailToUploadResponses.dialogOpenedFrom = DialogOpenedFrom.valueOf(getString(ARG_DIALOG_OPENED_FROM, ""))
            this@DialogFailToUploadResponses.responseId = getLong(ARG_RESPONSE_ID)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = create()

    private fun create(): Dialog = AlertDialog.Builder(requireContext()).apply {
        val binding = DialogFailUploadResponsesBtnsBinding.inflate(LayoutInflater.from(requireContext()))
        binding.dialogFailUploadDelete.setOnClickListener {
            actionWithDismiss {
                action(
                    responseId,
                    FailResponseUploadUseCase.Params.FailedToUploadResponseAction.Delete
                )
            }
        }
        binding.dialogFailUploadDetail.setOnClickListener {
            actionWithDismiss {
                action(
                    responseId,
                    FailResponseUploadUseCase.Params.FailedToUploadResponseAction.Detail
                )
            }
        }

        // A validation error adds a force-upload button and a form-rights error adds none. Every
        // other type shows the form-rights button wired to SendAsNew. Delete and detail are always
        // present.
        when (uploadError.errorType) {
            ErrorType.ValidationError -> {
                binding.dialogFailUploadForceUpload.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        actionWithDismiss {
                            action(
                                responseId,
                                FailResponseUploadUseCase.Params.FailedToUploadResponseAction.ForceUpload
                            )
                        }
                    }
                }
            }

            ErrorType.FormRights -> Unit
            else -> {
                binding.dialogFailUploadFormrights.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        actionWithDismiss {
                            action(
                                responseId,
                                FailResponseUploadUseCase.Params.FailedToUploadResponseAction.SendAsNew
                            )
                        }
                    }
                }
            }
        }

        // Postponing by a day is offered only when the dialog was opened from the forms list.
        if (dialogOpenedFrom == DialogOpenedFrom.FormsList) {
            binding.dialogFailUploadPostpone.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    actionWithDismiss {
                        action(
                            responseId,
                            FailResponseUploadUseCase.Params.FailedToUploadResponseAction.PosponeOneDay
                        )
                    }
                }
            }
        }

        setView(binding.root)
        setTitle(requireContext().getString(R.string.responseErrorUploadTitle, responseName))
        setMessage(uploadError.message)
        // Cancel just closes the dialog without calling the callback.
        setNegativeButton(R.string.cancelButtonTitle, null)
    }.create()

    /**
     * Runs the callback first and then dismisses; dialog is nullable, so dismissal is skipped when
     * no dialog is attached.
     */
    private fun actionWithDismiss(function: () -> Unit) {
        function.invoke()
        dialog?.dismiss()
    }

    fun setActionCallback(callback: (Long, FailResponseUploadUseCase.Params.FailedToUploadResponseAction) -> Unit) {
        action = callback
    }

    companion object {
        const val TAG = "DialogFailToUploadResponses"
        private const val ARG_UPLOAD_ERROR = "upload_error"
        private const val ARG_DIALOG_OPENED_FROM = "dialog_opened_from"
        private const val ARG_RESPONSE_NAME = "response_name"
        private const val ARG_RESPONSE_ID = "arg_response_id"

        /**
         * Lets the host avoid stacking a second copy, as long as it shows the dialog under TAG.
         */
        fun isMyDialogNotShown(fragmentManager: FragmentManager) =
            fragmentManager.findFragmentByTag(TAG) == null

        fun newInstance(
            responseId: Long,
            uploadError: UploadError,
            responseName: String,
            dialogOpenedFrom: DialogOpenedFrom,
        ): DialogFailToUploadResponses = DialogFailToUploadResponses().apply {
            arguments = Bundle().apply {
                putLong(ARG_RESPONSE_ID, responseId)
                // Stored as a JSON string, which onCreate reads back with getString.
                putSerializable(ARG_UPLOAD_ERROR, Gson().toJson(uploadError))
                putString(ARG_RESPONSE_NAME, responseName)
                putString(ARG_DIALOG_OPENED_FROM, dialogOpenedFrom.name)
            }
        }
    }
}

/*
 * A bottom sheet that shows one group of database data on a map screen: its table name as the
 * title, one name/value row per column, a navigate button and a button to begin or continue
 * filling forms. The companion's show() packs the group's table name, coordinates, column values,
 * connected forms and connections into the fragment's arguments Bundle. onCreateView inflates and
 * binds the layout, then onViewCreated reads those arguments back to fill the views and wire the
 * buttons. formFill reads the forms and connections again on click and hands them to
 * ResponseUtils.
 */
package com.ixvoto.nestforms.presentation.ui.map.cdb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.BottomSheetCustomDbMapBinding
import com.ixvoto.nestforms.databinding.CustomdbMapValueRowBinding
import com.ixvoto.nestforms.domain.model.cdb.CdbColumnData
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.domain.utils.MapUtils
import com.ixvoto.nestforms.domain.utils.ResponseUtils
import java.io.Serializable
import kotlin.Pair

class CdbMapBottomSheet : BottomSheetDialogFragment() {
    var listener: CustomDbMapBottomSheetListener? = null

    /**
     * Holds the binding only between onCreateView and onDestroyView; reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: BottomSheetCustomDbMapBinding? = null
    private val binding
        get() = _binding!!

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.title.text = arguments!!.getString(ARG_TABLE_NAME)

        // Pairs of form id and form name, built in show() from the group's connected forms.
        val forms =
            arguments!!.getSerializable(
                ARG_FORMS
            ) as ArrayList<Pair<Long, String>>
        val connections =
            getCdbConnections()
        // Only the first form's id is checked, so at least one form is required; an empty list
        // throws here.
        val hasMappedResponse =
            ResponseUtils.hasResponseInProgress(
                requireContext(),
                forms[0].first,
                connections.map { it.groupId }
            )
        // "Continue" only applies when a single form has a response in progress
        binding.btnFormFill.text =
            getString(
                if (forms.size == 1 && hasMappedResponse) {
                    // For example, two forms with a response in progress still show beginTask,
                    // because the size check fails.
                    R.string.continueTask
                } else {
                    R.string.beginTask
                }
            )
        binding.btnFormFill.setOnClickListener {
            formFill()
        }
        // Bundle.getDouble returns 0.0 for a missing key, so these are null only when arguments
        // are null; coordinates of exactly (0.0, 0.0) are also treated as no location.
        val lat = arguments?.getDouble(ARG_LAT)
        val lng = arguments?.getDouble(ARG_LNG)
        if (lat == null || lng == null || (lat == 0.0 && lng == 0.0)) {
            binding.btnNavigate.isEnabled = false
        } else {
            binding.btnNavigate.setOnClickListener {
                MapUtils.startGoogleNavigation(
                    requireActivity(),
                    lat,
                    lng
                )
            }
            binding.btnNavigate.isEnabled = true
        }

        // Stored as a typed array in show(); read back untyped, and each entry is checked at the
        // next step so only CdbColumnData items become rows.
        val groupValues = arguments?.getSerializable(ARG_VALUES) as Array<*>
        val valuesContainer = view.findViewById<LinearLayout>(R.id.column_values_list)

        valuesContainer.removeAllViews()
        groupValues.forEach { cdbCva ->
            if (cdbCva is CdbColumnData) {
                // Inflated without attaching so the container supplies layout params; the row is
                // added explicitly below.
                val row =
                    LayoutInflater
                        .from(requireContext())
                        .inflate(
                            R.layout.customdb_map_value_row,
                            valuesContainer,
                            false
                        ) as LinearLayout
                val valueBinding =
                    CustomdbMapValueRowBinding.bind(row)
                valueBinding.name.text = cdbCva.name
                valueBinding.value.text = cdbCva.value
                valuesContainer.addView(row)
            }
        }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view =
            inflater.inflate(
                R.layout.bottom_sheet_custom_db_map,
                container,
                false
            )
        _binding = BottomSheetCustomDbMapBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep them after its view is gone.
        _binding = null
    }

    /**
     * Uses requireArguments, which throws if the sheet was created without show().
     */
    private fun getCdbConnections(): Array<CdbConnection> {
        val data =
            requireArguments().getSerializable(ARG_CONNECTIONS)
        return data as Array<CdbConnection>
    }

    /**
     * Reads forms and connections again from the arguments at click time instead of reusing values
     * from onViewCreated.
     */
    private fun formFill() {
        val connections = getCdbConnections().toList()
        val forms =
            arguments!!.getSerializable(
                ARG_FORMS
            ) as ArrayList<Pair<Long, String>>
        ResponseUtils.fillCdbResponse(requireActivity(), forms, connections)
    }

    companion object {
        private const val ARG_TABLE_NAME = "ARG_TABLE_NAME"
        private const val ARG_LAT = "ARG_LAT"
        private const val ARG_LNG = "ARG_LNG"
        private const val ARG_FORMS = "ARG_FORMS"
        private const val ARG_VALUES = "ARG_GROUP_VALUES"
        private const val ARG_CONNECTIONS = "ARG_CONNECTIONS"

        /**
         * Tag under which show() adds the sheet to the fragment manager.
         */
        const val TAG = "CUSTOM_DB_MAP_BOTTOM_SHEET"

        /**
         * The arguments Bundle is restored with the fragment, but the listener is a plain field,
         * so a sheet recreated by the system has a null listener.
         */
        fun show(
            groupData: CdbGroupData,
            listener: CustomDbMapBottomSheetListener,
            supportFragmentManager: FragmentManager
        ) {
            val bottomSheet = CdbMapBottomSheet()
            bottomSheet.arguments =
                Bundle().apply {
                    putString(
                        ARG_TABLE_NAME,
                        groupData.table.name
                    )
                    putDouble(ARG_LAT, groupData.lat)
                    putDouble(ARG_LNG, groupData.lng)
                    putSerializable(
                        ARG_VALUES,
                        groupData.columnsData.toTypedArray()
                    )
                    putSerializable(
                        ARG_FORMS,
                        ArrayList<Pair<Long, String>>().apply {
                            groupData.connForms.forEach {
                                add(Pair(it.id, it.name))
                            }
                        }
                    )
                    putSerializable(
                        ARG_CONNECTIONS,
                        groupData.connections.toTypedArray()
                    )
                }
            bottomSheet.listener = listener
            bottomSheet.show(supportFragmentManager, TAG)
        }
    }

    /**
     * Declares no members, so any implementing class can be passed as the listener.
     */
    interface CustomDbMapBottomSheetListener
}

/*
 * Shows a bottom sheet whose title, subtitle and name/value rows come from the fragment arguments,
 * and whose buttons come from a RecyclerView adapter owned by the fragment. show builds the
 * arguments, shows the sheet and returns it; onViewCreated then fills the views from the arguments
 * and attaches the adapter.
 */
package com.ixvoto.nestforms.presentation.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvoto.nestforms.databinding.BottomSheetDefaultBinding
import com.ixvoto.nestforms.databinding.InfoDetailFieldBinding

/**
 * Bottom sheet with a title, optional subtitle, name/value rows and a list of button items.
 * Items are added after show and live only in this instance.
 */
class BasicBottomSheet : BottomSheetDialogFragment() {

    private val adapter = BottomSheetItemsAdapter()
    private var _binding: BottomSheetDefaultBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; anywhere else the !! throws.
     */
    private val binding
        get() = _binding!!

    fun addButtonItem(item: BottomSheetItemVo) {
        adapter.addItem(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetDefaultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        binding.title.text = args.getString(ARG_TITLE)
        val subTitle = args.getString(ARG_SUB_TITLE)
        binding.subTitle.text = subTitle
        // Hidden when the subtitle is null or empty.
        binding.subTitle.isVisible = !subTitle.isNullOrEmpty()
        binding.infoData.removeAllViews()
        @Suppress("UNCHECKED_CAST")
        (args.getSerializable(ARG_DATA) as ArrayList<Pair<String, String>>).forEach { (name, value) ->
            InfoDetailFieldBinding.inflate(layoutInflater, binding.infoData, true).apply {
                this.name.text = name
                this.value.text = value
            }
        }
        // The container is hidden when no rows were added.
        binding.infoData.isVisible = binding.infoData.childCount > 0
        binding.itemsList.layoutManager = LinearLayoutManager(requireContext())
        binding.itemsList.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed views are not kept while the fragment lives on.
        _binding = null
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_SUB_TITLE = "ARG_SUB_TITLE"
        private const val ARG_DATA = "ARG_DATA"
        const val TAG = "BASIC_BOTTOM_SHEET"

        fun show(fm: FragmentManager, title: String, subTitle: String?, data: List<Pair<String, String>>): BasicBottomSheet {
            val sheet = BasicBottomSheet()
            sheet.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_SUB_TITLE, subTitle)
                // Copied into an ArrayList so the Serializable bundle value can be cast back in
                // onViewCreated.
                putSerializable(ARG_DATA, ArrayList(data))
            }
            sheet.show(fm, TAG)
            // Returned so the caller can add button items to the shown sheet.
            return sheet
        }
    }
}

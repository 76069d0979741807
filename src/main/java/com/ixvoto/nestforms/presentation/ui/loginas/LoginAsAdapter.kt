/*
 * Shows searched members as rows with label and username and hands a tapped row's member to the
 * callback. setItems replaces the whole list and redraws every row.
 */
package com.ixvoto.nestforms.presentation.ui.loginas

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.databinding.LiMemberSearchBinding
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.SearchMember

class LoginAsAdapter(
    private val context: Context,
    items: List<SearchMember>,
    private val callback: AdapterCallback
) : RecyclerView.Adapter<LoginAsAdapter.MemberViewHolder>() {

    interface AdapterCallback {
        fun onItemClick(member: SearchMember)
    }

    /**
     * The constructor list is copied, so later changes to the caller's list reach the adapter only
     * through setItems.
     */
    private val items = ArrayList(items)

    fun setItems(items: List<SearchMember>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MemberViewHolder(LiMemberSearchBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = items[position]
        holder.binding.txtTitle.text = member.label
        holder.binding.txtDesc.text = member.username
        // The listener captures the member read at bind time, so a recycled row always reports the
        // member it currently shows.
        holder.itemView.setOnClickListener { callback.onItemClick(member) }
    }

    override fun getItemCount() = items.size

    class MemberViewHolder(val binding: LiMemberSearchBinding) : RecyclerView.ViewHolder(binding.root)
}

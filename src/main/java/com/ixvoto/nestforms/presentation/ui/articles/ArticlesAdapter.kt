/*
 * Shows articles as a RecyclerView list of titles and reports the tapped article to the callback.
 */
package com.ixvoto.nestforms.presentation.ui.articles

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.databinding.ArticleListItemBinding
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article

class ArticlesAdapter(
    private val context: Context,
    items: List<Article>,
    private val callback: AdapterCallback
) : RecyclerView.Adapter<ArticlesAdapter.ArticleViewHolder>() {

    interface AdapterCallback {
        fun onItemClick(articleItem: Article)
    }

    /**
     * A copy, so changes to the caller's list show only after setItems.
     */
    private val items = ArrayList(items)

    fun setItems(items: List<Article>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is rebound, as no finer-grained change is reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ArticleViewHolder(ArticleListItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val article = items[position]
        holder.binding.articleName.text = article.title
        // Set on each bind so a recycled row reports the article it now shows.
        holder.itemView.setOnClickListener { callback.onItemClick(article) }
    }

    override fun getItemCount() = items.size

    class ArticleViewHolder(val binding: ArticleListItemBinding) : RecyclerView.ViewHolder(binding.root)
}

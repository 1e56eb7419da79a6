/*
 * Keeps a RecyclerView adapter's items in an AsyncListDiffer. Callers submit whole lists, and the
 * differ compares them off the main thread using the subclass's two comparison methods. It then
 * sends the resulting insert, move and change events to this adapter through
 * AdapterListUpdateCallback. Each item also carries a changed flag that can force a rebind even
 * when the subclass reports equal contents.
 */
package com.jalsania.base.view.recycleview

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.jalsania.base.extension.BindingViewHolder

abstract class BaseListAdapter<T : BaseListAdapter.BaseListAdapterData, VB : ViewBinding> :
    RecyclerView.Adapter<BindingViewHolder<VB>>(),
    AsyncListDiffer.ListListener<T> {

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    private val diffCallback = object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return this@BaseListAdapter.areItemsTheSame(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            // Contents count as the same only if the subclass agrees and newItem has not flagged
            // itself as changed. When the flag is set, takeIf gives null and the elvis makes it
            // false. For example, the subclass returns true and the flag is set, so the result is
            // false and the row is rebound.
            val result = this@BaseListAdapter.areContentsTheSame(oldItem, newItem)
                .takeIf {
                    !newItem.hasContentChanged()
                } ?: false
            // The flag is cleared after each comparison, so a later diff of the same item relies
            // on the subclass check alone.
            newItem.resetContentChanged()
            return result
        }
    }

    interface BaseListAdapterData {
        fun hasContentChanged(): Boolean
        fun resetContentChanged()
    }

    /**
     * Initializers run in declaration order, so diffCallback already exists here, and the init
     * block below must stay after this property.
     */
    var mDiffer =
        AsyncListDiffer(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(
                diffCallback
            ).build()
        )

    init {
        mDiffer.addListListener(this)
    }

    /**
     * 如果有需要订阅list变化
     */
    override fun onCurrentListChanged(
        previousList: MutableList<T>,
        currentList: MutableList<T>
    ) {
    }

    fun submitList(list: List<T>?) {
        mDiffer.submitList(list)
    }

    fun submitList(list: List<T>?, commitCallback: Runnable?) {
        mDiffer.submitList(list, commitCallback)
    }

    protected fun getItem(position: Int): T {
        // currentList changes only once a submitted diff has been dispatched, so positions match
        // what the adapter has already reported.
        return mDiffer.currentList[position]
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    fun getCurrentList(): List<T> {
        return mDiffer.currentList
    }

}

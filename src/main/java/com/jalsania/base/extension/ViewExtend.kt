package com.jalsania.base.extension

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Sets the view's click listener.
 */
fun View.click(action: (View) -> Unit) {
    setOnClickListener(action)
}

/**
 * A RecyclerView holder for one item's view binding.
 */
open class BindingViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)

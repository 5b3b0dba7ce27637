/*
 * Adapts a list for RecyclerView with one ViewBinding layout: onCreateViewHolder inflates through
 * inflate without attaching to the parent, and onBindViewHolder passes the holder's binding, the
 * item and its position to bind.
 */
package com.selnoto.driver.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Generic homogeneous adapter: one ViewBinding layout, no view DSL. */
class BindingAdapter<T, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> VB,
    private val bind: (VB, T, Int) -> Unit
) : RecyclerView.Adapter<BindingAdapter.Holder<VB>>() {

    var items: List<T> = emptyList()
        private set

    fun submit(list: List<T>) {
        items = list
        // Every visible row is rebound with no per-item diff, since items is replaced wholesale.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<VB> =
        Holder(inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder<VB>, position: Int) =
        bind(holder.b, items[position], position)

    override fun getItemCount() = items.size

    class Holder<VB : ViewBinding>(val b: VB) : RecyclerView.ViewHolder(b.root)
}

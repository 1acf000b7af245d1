package com.dormevo.callshow.dazzle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over list, which it reads as it is at each bind.
 */
abstract class XYBaseRecAdapter<T, VH : XYBaseRecViewHolder>(private val list: List<T>?) :
    RecyclerView.Adapter<VH>() {

    lateinit var context: Context
    private var parent: ViewGroup? = null

    abstract fun onCreateHolder(): VH

    abstract fun onHolder(holder: VH?, bean: T?, position: Int)

    /**
     * Inflates layout for a holder, sized by the list it goes into.
     */
    fun getViewByRes(layout: Int): View = LayoutInflater.from(context).inflate(layout, parent, false)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        this.parent = parent
        return onCreateHolder()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onHolder(holder, list?.get(position), position)
    }

    override fun getItemCount(): Int = list?.size ?: 0
}

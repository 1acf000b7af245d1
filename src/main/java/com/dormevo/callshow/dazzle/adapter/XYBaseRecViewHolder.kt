/*
 * Base holder type that XYBaseRecAdapter requires for its VH parameter.
 */
package com.dormevo.callshow.dazzle.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class XYBaseRecViewHolder(view: View) : RecyclerView.ViewHolder(view)

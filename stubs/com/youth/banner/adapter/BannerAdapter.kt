// Stand-in for Banner's BannerAdapter (served only as an AAR): a RecyclerView adapter over mDatas.
package com.youth.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(datas: List<T>?) :
    RecyclerView.Adapter<VH>() {

    protected val mDatas: MutableList<T> = ArrayList(datas ?: emptyList())

    abstract fun onCreateHolder(parent: ViewGroup?, viewType: Int): VH

    abstract fun onBindView(holder: VH?, data: T?, position: Int, size: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) =
        onBindView(holder, mDatas[position], position, mDatas.size)

    /**
     * Counts each item once; Banner's adapter adds two loop pages when it holds more than one.
     */
    override fun getItemCount() = mDatas.size
}

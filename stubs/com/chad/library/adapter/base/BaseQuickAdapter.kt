// Stand-in for BaseRecyclerViewAdapterHelper (served only as an AAR): an adapter of one item layout
// bound by convert, its header views in one header row above the data, and item clicks reported by
// data position.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(viewId: Int): T = itemView.findViewById<T>(viewId)!!
}

/**
 * Holds a single header row but no footer, empty view or load-more row, all of which the library's
 * adapter offers.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(private val layoutResId: Int) :
    RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = ArrayList()
        private set
    private var headerLayout: LinearLayout? = null
    private var onItemClickListener: OnItemClickListener? = null

    val headerLayoutCount: Int
        get() = if (headerLayout == null) 0 else 1

    protected abstract fun convert(holder: VH, item: T)

    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    fun addHeaderView(view: View) {
        val layout = headerLayout ?: LinearLayout(view.context).also {
            it.orientation = LinearLayout.VERTICAL
            headerLayout = it
        }
        layout.addView(view)
        notifyDataSetChanged()
    }

    fun setList(list: Collection<T>?) {
        data = ArrayList(list ?: emptyList())
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = data[position]

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun getItemCount() = headerLayoutCount + data.size

    override fun getItemViewType(position: Int) = if (position < headerLayoutCount) HEADER_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == HEADER_VIEW) {
            val header = headerLayout!!
            (header.parent as? ViewGroup)?.removeView(header)
            return createBaseViewHolder(header)
        }
        val holder = createBaseViewHolder(
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        )
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(this, it, holder.adapterPosition - headerLayoutCount)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (position >= headerLayoutCount) convert(holder, data[position - headerLayoutCount])
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
    }
}

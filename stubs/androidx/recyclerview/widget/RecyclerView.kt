// Stand-in for androidx's RecyclerView (served only as an AAR): a vertical list that makes and binds
// a holder for each position of its adapter, and binds a position again when the adapter says so.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Unlike androidx, it creates and binds a holder for every position at once, with no recycling or
 * scrolling.
 */
open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val holders = ArrayList<ViewHolder>()

    var adapter: Adapter<*>? = null
        set(value) {
            field = value
            value?.observers?.add { changed(it) }
            changed(NO_POSITION)
        }

    init {
        orientation = VERTICAL
    }

    @Suppress("UNCHECKED_CAST")
    private fun changed(position: Int) {
        val adapter = (adapter ?: return) as Adapter<ViewHolder>
        // A position inside the current holders is rebound on its own; NO_POSITION or any position
        // past the end rebuilds every row.
        if (position in holders.indices) {
            adapter.onBindViewHolder(holders[position], position)
            return
        }
        removeAllViews()
        holders.clear()
        for (i in 0 until adapter.getItemCount()) {
            val holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i))
            holder.adapterPosition = i
            holders.add(holder)
            addView(holder.itemView)
            adapter.onBindViewHolder(holder, i)
        }
    }

    open class ViewHolder(val itemView: View) {
        var adapterPosition = NO_POSITION
            internal set
    }

    abstract class Adapter<VH : ViewHolder> {
        internal val observers = ArrayList<(Int) -> Unit>()

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        abstract fun getItemCount(): Int
        open fun getItemViewType(position: Int) = 0

        fun notifyDataSetChanged() = observers.forEach { it(NO_POSITION) }
        fun notifyItemChanged(position: Int) = observers.forEach { it(position) }
    }

    companion object {
        const val NO_POSITION = -1
    }
}

// Stand-in for Banner's Banner view (served only as an AAR): a carousel that shows one page of its
// adapter at a time and turns to the next every three seconds.
package com.youth.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

/**
 * Has only setAdapter, unlike Banner, which also offers indicators, loop settings and page
 * listeners.
 */
class Banner<T, BA : BannerAdapter<T, *>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pages = RecyclerView(context).also { addView(it) }
    private var current = 0
    private val turn = Runnable { showPage(current + 1) }

    fun setAdapter(adapter: BA): Banner<T, BA> {
        pages.adapter = adapter
        adapter.observers.add { showPage(current) }
        showPage(0)
        return this
    }

    private fun showPage(index: Int) {
        val count = pages.childCount
        current = if (count == 0) 0 else index % count
        for (i in 0 until count) pages.getChildAt(i).visibility = if (i == current) VISIBLE else GONE
        removeCallbacks(turn)
        if (count > 1) postDelayed(turn, 3000)
    }
}

// Stand-in for Fragmentation's SupportFragment (not served): an android.app.Fragment with its Activity
// as _mActivity, start() to open another page over this one, and onSupportVisible/onSupportInvisible
// as the page is resumed, paused, shown or hidden.
package me.yokeyword.fragmentation

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.View

/**
 * Builds on android.app.Fragment, unlike Fragmentation's, which builds on the support library's
 * Fragment.
 */
@Suppress("DEPRECATION")
open class SupportFragment : Fragment() {
    protected lateinit var _mActivity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = context as Activity
    }

    fun requireContext(): Context = _mActivity

    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    /** Hides this page and adds fragment to the same container, on the back stack. */
    fun start(fragment: SupportFragment) {
        // Uses no transition animation or launch mode, which Fragmentation's start applies.
        fragmentManager.beginTransaction().hide(this).add(id, fragment).addToBackStack(null).commit()
    }

    open fun onSupportVisible() {}

    open fun onSupportInvisible() {}

    override fun onResume() {
        super.onResume()
        if (!isHidden) onSupportVisible()
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) onSupportInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onSupportInvisible() else onSupportVisible()
    }
}

/*
 * Shows one TextView holding the name that newInstance puts in the arguments Bundle, which the
 * framework keeps when the fragment is recreated.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service.sub_page.issue

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import me.yokeyword.fragmentation.SupportFragment

/**
 * The issue page, under the name of the entry that opens it.
 */
class IssueFragment : SupportFragment() {
    /**
     * If the fragment is built without newInstance, arguments are null and the text stays empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(_mActivity).apply { text = arguments?.getString(NAME) }

    companion object {
        private const val NAME = "name"

        /**
         * The only way in that sets the name.
         */
        fun newInstance(name: String) = IssueFragment().apply { arguments = bundleOf(NAME to name) }
    }
}

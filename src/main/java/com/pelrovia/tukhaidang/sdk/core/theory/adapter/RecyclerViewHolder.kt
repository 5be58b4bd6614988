/*
 * Extends the quick adapter's holder, which looks each child up by id through getView; every
 * setter returns the holder, so calls chain.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlV2

/**
 * A list row's holder, its setters chained.
 */
class RecyclerViewHolder(view: View) : BaseViewHolder(view) {

    fun setText(viewId: Int, text: CharSequence?): RecyclerViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    fun setImageNetUrl(viewId: Int, url: String): RecyclerViewHolder {
        // Goes through netUrlV2, so a relative path loads from the SDK's server.
        getView<ImageView>(viewId).netUrlV2(url)
        return this
    }

    fun setViewVisible(viewId: Int, visible: Boolean): RecyclerViewHolder {
        // false gives GONE, so the hidden view takes no space.
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}

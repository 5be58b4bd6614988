/*
 * Adapter for the carousel that shows one ImageView per ServiceBannerModel, loading its images
 * URL. addAll replaces the whole list. A click passes the bound model to mItemClick, which is read
 * at click time, so setting it after addAll still works.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelrovia.tukhaidang.sdk.R
import com.pelrovia.tukhaidang.sdk.core.practical.netUrlV2
import com.youth.banner.adapter.BannerAdapter

class ServiceHeaderAdapter(
    data: List<ServiceBannerModel>?,
    val context: Context
) : BannerAdapter<ServiceBannerModel, ServiceHeaderAdapter.ServiceHeaderViewHolder>(data) {

    private var layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    var mItemClick: ((ServiceBannerModel) -> Unit)? = null

    override fun onCreateHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ServiceHeaderViewHolder {
        val view = layoutInflater.inflate(
            R.layout.tuh_dang_main_service_fragment_header_list_item, parent, false
        )
        // Replaces the inflated params so every page fills the carousel in both directions.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ServiceHeaderViewHolder(view)
    }

    fun addAll(collection: Collection<ServiceBannerModel>?) {
        // Clearing first makes repeated calls replace rather than append; a null collection leaves
        // the carousel empty.
        mDatas.clear()
        collection?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onBindView(
        holder: ServiceHeaderViewHolder?,
        data: ServiceBannerModel?,
        position: Int,
        size: Int
    ) {
        holder?.imageView?.netUrlV2(data?.images ?: "")
        // The listener is set again on each bind, so a recycled holder always reports the model it
        // now shows.
        holder?.imageView?.setOnClickListener { data?.let { mItemClick?.invoke(it) } }
    }

    class ServiceHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.mImage)
    }
}

/*
 * Gson-mapped payload for the service page header: one single-image banner URL, an item list, and
 * an optional banner carousel list.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import com.google.gson.annotations.SerializedName

data class GiftFloatServiceList(
    @SerializedName("banner")
    val banner: String,
    @SerializedName("list")
    val list: List<GiftFloatServiceItemList>,
    @SerializedName("bannerList")
    val bannerLs: List<ServiceBannerModel>? = null,
)

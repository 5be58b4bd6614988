package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.annotations.SerializedName

data class ServiceBannerModel(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("url") val url: String,
    @SerializedName("images") val images: String,
    @SerializedName("packageName") val packageName: String,
) {

    fun toMap(): Map<String, Any> {
        return GsonUtils.fromJson(GsonUtils.toJson(this), Map::class.java) as Map<String, Any>
    }

    companion object {
        const val web = "web"
        const val web_view = "webview"
        const val app = "app"
    }
}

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
        // Gson reads every number back as a Double, so id is put back as the Int it is.
        return GsonUtils.fromJson(GsonUtils.toJson(this), Map::class.java) as Map<String, Any> + ("id" to id)
    }

    companion object {
        const val web = "web"
        const val web_view = "webview"
        const val app = "app"
    }
}

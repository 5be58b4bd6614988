/*
 * A Gson model: the list key becomes PayBean entries, each read from its payType and name keys.
 */
package com.pelrovia.tukhaidang.sdk.commerce.shop.model

import com.google.gson.annotations.SerializedName

/**
 * What /kkpaylists answers: the pay channels for an amount, each with the payType that the game
 * pays with.
 */
data class PayBeanList(
    @SerializedName("list")
    val list: List<PayBean>,
) {
    data class PayBean(
        @SerializedName("payType") val payType: String,
        @SerializedName("name") val name: String,
    )
}

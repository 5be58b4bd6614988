/*
 * A Gson model of a payment request, with toMap giving it in the shape NetRequest.addParams takes.
 */
package com.pelrovia.tukhaidang.sdk.core.universal_model.play_model

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.annotations.SerializedName

/**
 * A payment that the game asks for: the pay channel's type, the amount and the game's product id.
 */
data class PlayingModel(
    @SerializedName("payType") val payType: String,
    @SerializedName("money") val money: String,
    @SerializedName("payId") val payId: String,
) {

    fun toMap(): Map<String, Any> {
        // A round trip through JSON. The keys are the serialized names payType, money and payId,
        // and the values stay strings, since every field is a String.
        return GsonUtils.fromJson(GsonUtils.toJson(this), Map::class.java) as Map<String, Any>
    }
}

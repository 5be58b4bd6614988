/*
 * Pairs an event name with its Adjust event token, and Gson maps the JSON keys "name" and "token"
 * onto these fields.
 */
package com.pelrovia.tukhaidang.sdk.practical.data_pool

import com.google.gson.annotations.SerializedName

data class AdjustTokenBean(
    @SerializedName("name")
    val name: String,
    @SerializedName("token")
    val token: String
) {
    override fun toString(): String {
        return "AdjustTokenBean(name='$name', token='$token')"
    }
}

/*
 * Gson reads one service entry into this class, each field from the key of the same name. message
 * is the only mutable field, so the unread state can be cleared in place.
 */
package com.pelrovia.tukhaidang.sdk.commerce.giving.sub_page.service

import com.google.gson.annotations.SerializedName

/**
 * A service entry: its id says what a tap does; an unread message waits while message is set.
 */
data class GiftFloatServiceItemList(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("images")
    val images: String,
    @SerializedName("message")
    var message: String? = null,
) {
    /**
     * False for both null and "".
     */
    val isOnMessage: Boolean
        get() = !message.isNullOrEmpty()
}

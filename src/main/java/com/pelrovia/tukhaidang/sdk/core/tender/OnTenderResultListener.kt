package com.pelrovia.tukhaidang.sdk.core.tender

/**
 * The game's listener of a payment.
 */
interface OnTenderResultListener {
    /** The payment ended, paid or not, with a message to show. */
    fun onResult(isPaid: Boolean, message: String)

    /** Whether the game's waiting dialog stays shown. */
    fun onShowDialog(isShow: Boolean)

    /** The player left the pay page with back. */
    fun onVanish()
}

/*
 * Collects a request's handlers: each extension below stores one block, and a second call replaces
 * the first. A handler that was never set is skipped when its outcome arrives.
 */
package com.example.game.network.callback

/**
 * What a request does with the server's answer, each on the main thread: success with the parsed
 * data and successRaw with the data as JSON text for code 0, failure with another code and its
 * message, cancel when the server can't be reached.
 */
class NetCallback<T> {
    /**
     * Internal so that NetRequest can invoke them once its answer is posted to the main thread.
     */
    internal var mSuccess: ((T) -> Unit)? = null
    internal var mSuccessRaw: ((String) -> Unit)? = null
    internal var mFailure: ((NetError) -> Unit)? = null
    internal var mCancel: (() -> Unit)? = null
}

/**
 * code and msg come from the server's JSON; when the answer is not that JSON, they are the HTTP
 * status and the raw body.
 */
class NetError(val code: Int, val msg: String)

fun <T> NetCallback<T>.success(block: (T) -> Unit) {
    mSuccess = block
}

fun <T> NetCallback<T>.successRaw(block: (String) -> Unit) {
    mSuccessRaw = block
}

fun <T> NetCallback<T>.failure(block: (NetError) -> Unit) {
    mFailure = block
}

fun <T> NetCallback<T>.cancel(block: () -> Unit) {
    mCancel = block
}

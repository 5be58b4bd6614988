/*
 * Builds requests to the SDK's server and runs them. Params are gathered in insertion order.
 * asyncObj and asyncJsonString create a NetCallback, let the caller's block fill it, run read on a
 * shared thread pool, turn the response into a closure with answer, and post that closure to the
 * main thread. Code 0 leads to success, any other code or an unreadable answer to failure, and an
 * IOException to cancel.
 */
package com.example.game.network.ext

import android.os.Handler
import android.os.Looper
import com.example.game.network.callback.NetCallback
import com.example.game.network.callback.NetError
import com.example.game.network.entiy.ModulesClazz
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.pelrovia.tukhaidang.sdk.pool.TuhDangScrip
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/** A POST of form params to a path of the SDK's server. */
fun post(path: String) = NetRequest(path, "POST")

/** A GET of a path of the SDK's server, with its params in the query string. */
fun getReq(path: String) = NetRequest(path, "GET")

/**
 * The JvmName keeps this extension from compiling to the same static getReq(String) as the
 * top-level function.
 */
@JvmName("getReqOf")
fun String.getReq() = getReq(this)

/**
 * A request to the SDK's server: a path after the server address, or an absolute url. The server
 * answers JSON {"code":0,"msg":"…","data":…}; the request runs off the main thread.
 */
class NetRequest(private val path: String, private val method: String) {
    // Insertion order sets the query order; a repeated key overwrites its value but keeps its
    // first place.
    private val params = LinkedHashMap<String, String>()

    fun addParam(key: String, value: Any?): NetRequest {
        // A null value is still sent, as "key=".
        params[key] = value?.toString() ?: ""
        return this
    }

    fun addParams(map: Map<String, *>?): NetRequest {
        // A null map adds nothing.
        map?.forEach { (key, value) -> addParam(key, value) }
        return this
    }

    /** The url with the params in its query string; a url that already holds "?" keeps it. */
    fun toUrlString(): String {
        val url = TuhDangScrip.getConfigurator().urlWrapper(path)
        if (params.isEmpty()) return url
        return url + (if (url.contains('?')) "&" else "?") + query()
    }

    fun webUrl() = toUrlString()

    fun <T> asyncObj(clazz: ModulesClazz<T>, block: NetCallback<T>.(NetCallback<T>) -> Unit) =
        async(block) { gson.fromJson(it, clazz.clazz) }

    // Hands over the data's JSON text: an object comes as its serialized JSON, and a string such
    // as abc comes back quoted, as "\"abc\"".
    fun asyncJsonString(block: NetCallback<String>.(NetCallback<String>) -> Unit) =
        async(block) { it.toString() }

    // Form encoding turns a space into "+" and "/" into "%2F", so "/news" is sent as "%2Fnews".
    private fun query() = params.entries.joinToString("&") {
        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
    }

    // The caller's block runs at once on the calling thread, so every handler is set before the
    // worker can answer.
    private fun <T> async(block: NetCallback<T>.(NetCallback<T>) -> Unit, parse: (JsonElement) -> T) {
        val callback = NetCallback<T>()
        callback.block(callback)
        executor.execute {
            // The answer is read and parsed on the worker thread; only the handlers run on the
            // main thread.
            val answer: () -> Unit = try {
                answer(callback, read(), parse)
            } catch (e: IOException) {
                { callback.mCancel?.invoke() ?: Unit }
            }
            Handler(Looper.getMainLooper()).post(answer)
        }
    }

    private fun read(): Pair<Int, String> {
        // GET carries the params in the url; POST sends to the bare url, with the params as a form
        // body.
        val url = if (method == "GET") toUrlString() else TuhDangScrip.getConfigurator().urlWrapper(path)
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Allows 15 s each for connecting and for reading.
        connection.connectTimeout = TIMEOUT
        connection.readTimeout = TIMEOUT
        if (method == "POST") {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(query().toByteArray()) }
        }
        val status = connection.responseCode
        // An error status reads the error stream, which may be null. The body is then "", which
        // answer turns into a failure carrying the status.
        val stream = if (status < 400) connection.inputStream else connection.errorStream
        return status to (stream?.bufferedReader()?.use { it.readText() } ?: "")
    }

    /** An answer that isn't the server's JSON, or data that doesn't parse, is a failure. */
    private fun <T> answer(callback: NetCallback<T>, response: Pair<Int, String>, parse: (JsonElement) -> T): () -> Unit {
        try {
            val json = JsonParser.parseString(response.second).asJsonObject
            val code = json.get("code").asInt
            val msg = json.get("msg")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            val data = json.get("data") ?: JsonNull.INSTANCE
            if (code != 0) return { callback.mFailure?.invoke(NetError(code, msg)) }
            // Parsing runs before the closure is built, so data that fails to parse becomes a
            // failure rather than a success.
            val obj = parse(data)
            return {
                callback.mSuccessRaw?.invoke(data.toString())
                callback.mSuccess?.invoke(obj)
            }
        } catch (e: Exception) {
            return { callback.mFailure?.invoke(NetError(response.first, response.second)) }
        }
    }

    companion object {
        private const val TIMEOUT = 15000
        private val gson = Gson()
        /**
         * A cached pool reuses idle threads and makes new ones as needed. Requests therefore run
         * side by side, and their answers may reach the main thread in any order.
         */
        private val executor = Executors.newCachedThreadPool()
    }
}

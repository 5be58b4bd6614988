// Stand-in for the game's server, which isn't rebuilt here: an HTTP server on 127.0.0.1, on a free
// port, that answers each path with what its caller gives it and keeps each request it is sent.
package com.example.game.server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GameServer {
    private val answers = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** "METHOD path?query body" of each request, in order. */
    val requests = CopyOnWriteArrayList<String>()

    val url: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add("${exchange.requestMethod} ${exchange.requestURI} $body")
            val answer = answers[exchange.requestURI.path]
            val bytes = answer?.second ?: "no answer for ${exchange.requestURI.path}".toByteArray()
            exchange.responseHeaders.add("Content-Type", answer?.first ?: "text/plain")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** Answers path with the server's JSON envelope: code, msg and data (JSON text). */
    fun answer(path: String, code: Int, msg: String, data: String = "null") =
        answer(path, """{"code":$code,"msg":"$msg","data":$data}""".toByteArray(), "application/json")

    fun answer(path: String, body: ByteArray, contentType: String) {
        answers[path] = contentType to body
    }

    fun stop() = server.stop(0)
}

package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

/**
 * Stand-in for the LiveWall backend (ping, prices, updates, licences), which can't be had here.
 * It serves on 127.0.0.1 with the JDK's HTTP server; the app reaches it through the system
 * property "livewall.api" = [url].
 * - ping: records what arrives (all requests land in [received]).
 * - prices: the table it was started with.
 * - latest: the highest version among the "<version>.apk" files in [updates], the text of
 *   "<version>.txt" beside it as changelog, and its own download URL for it.
 * - licence: as a licence server's stand-in it always refuses: no token is ever issued.
 */
class LiveWallBackend(private val updates: File, private val prices: JSONObject) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Every request as "path body", in order of arrival. */
    val received = CopyOnWriteArrayList<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            try { handle(ex) } finally { ex.close() }
        }
        server.start()
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        received += "$path $body"
        when {
            path == "/api/ping" -> send(ex, 200, JSONObject().put("ok", true))
            path == "/api/prices" -> send(ex, 200, prices)
            path == "/api/latest" -> {
                val apk = updates.listFiles { f -> f.extension == "apk" }?.maxWithOrNull(byVersion)
                    ?: return send(ex, 404, JSONObject().put("ok", false))
                val v = apk.nameWithoutExtension
                val notes = File(updates, "$v.txt").takeIf { it.exists() }?.readText() ?: ""
                send(ex, 200, JSONObject().put("version", v).put("changelog", notes)
                    .put("url", "$url/download/${apk.name}"))
            }
            path.startsWith("/download/") -> {
                val f = File(updates, File(path).name)
                if (!f.isFile) return send(ex, 404, JSONObject().put("ok", false))
                ex.sendResponseHeaders(200, f.length())
                f.inputStream().use { it.copyTo(ex.responseBody) }
            }
            path.startsWith("/api/license/") -> {
                val key = JSONObject(body).optString("key", null)
                val reason = if (key != null && key.isBlank()) "bad_request" else "not_found"
                send(ex, 200, JSONObject().put("ok", false).put("reason", reason))
            }
            else -> send(ex, 404, JSONObject().put("ok", false))
        }
    }

    private fun send(ex: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun parts(f: File) = f.nameWithoutExtension.split('.').map { it.toIntOrNull() ?: 0 }

    private val byVersion = Comparator<File> { a, b ->
        val x = parts(a)
        val y = parts(b)
        (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 }.compareTo(y.getOrElse(it) { 0 }) }
            .firstOrNull { it != 0 } ?: 0
    }

    override fun close() = server.stop(0)
}

package com.selsatec.iken.backend

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/**
 * Backend replacement: a small HTTP server on localhost that stands in for the app's servers (the
 * hosts of GlobalClass and Constants.RAZORPAY_ORDERID_URL). The app reaches it through the system
 * property "iken.server" (see extensions/ServerSetting): each request's first path segment is the host
 * it was meant for. State lives in memory, seeded from the JSON files in stubs/backend/data; each area of
 * the app has its routes in a file of its own beside this one.
 */
class Backend(val dataDir: File = File(System.getProperty("iken.data") ?: "stubs/backend/data")) {
    val gson = Gson()
    val router = Router()
    val accounts = Accounts(this)
    /** What the server printed, newest last (OTPs among them). */
    val log = mutableListOf<String>()
    private var server: HttpServer? = null

    init {
        accounts.register(router)
        registerAreas(this)
    }

    /** The data file stubs/backend/data/NAME.json, or an empty object when it does not exist. */
    fun data(name: String): JsonObject {
        val file = File(dataDir, "$name.json")
        return if (file.exists()) JsonParser.parseString(file.readText()).asJsonObject else JsonObject()
    }

    fun print(line: String) {
        synchronized(log) { log.add(line) }
        println("[backend] $line")
    }

    /** Starts on the given port (0: any free one) and answers with its base URL. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            val request = Request(this, exchange)
            router.dispatch(request)
        } catch (e: Exception) {
            e.printStackTrace()
            Response.error(500, e.toString())
        }
        val bytes = response.body
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }
}

/** One request: host is the server the app meant, path the rest without a leading slash. */
class Request(val backend: Backend, exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val host: String
    val path: String
    val query: Map<String, String>
    val headers: Map<String, String> = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
    val body: ByteArray = exchange.requestBody.readBytes()
    var params: Map<String, String> = emptyMap()

    init {
        val full = exchange.requestURI.rawPath.trimStart('/')
        host = full.substringBefore('/')
        path = URLDecoder.decode(full.substringAfter('/', ""), "UTF-8")
        query = parseForm(exchange.requestURI.rawQuery ?: "")
    }

    val text: String get() = String(body, Charsets.UTF_8)

    /** The JSON body, or an empty object. */
    fun json(): JsonObject = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject

    /** Fields of a form-encoded body. */
    fun form(): Map<String, String> = parseForm(text)

    /** Parts of a multipart body: name to (file name or null, bytes); of a repeated name, the last. */
    fun parts(): Map<String, Pair<String?, ByteArray>> = partList().toMap()

    /** Every part of a multipart body in order, a repeated name (files[]) once a part: name to (file name or null, bytes). */
    fun partList(): List<Pair<String, Pair<String?, ByteArray>>> {
        val type = headers["content-type"] ?: return emptyList()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyList()
        val raw = String(body, Charsets.ISO_8859_1)
        val result = mutableListOf<Pair<String, Pair<String?, ByteArray>>>()
        for (section in raw.split("--$boundary")) {
            val head = section.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) continue
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val content = section.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            result.add(name to (fileName to content.toByteArray(Charsets.ISO_8859_1)))
        }
        return result
    }

    /** The account that the Authorization header's token belongs to, or null. */
    val user: JsonObject? get() = backend.accounts.byToken(headers["authorization"])

    fun param(name: String): String = params[name] ?: error("no path parameter $name")

    private fun parseForm(s: String): Map<String, String> = s.split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
}

class Response(val status: Int, val body: ByteArray, val contentType: String = "application/json") {
    companion object {
        private val gson = Gson()
        fun json(value: Any?, status: Int = 200) =
            Response(status, (if (value is JsonElement) value.toString() else gson.toJson(value)).toByteArray())
        /** An error answer whose body carries its code too, as the app reads it (FailResponse). */
        fun error(status: Int, message: String) = json(mapOf("code" to status, "message" to message, "status" to false), status)
        fun bytes(content: ByteArray, contentType: String) = Response(200, content, contentType)
    }
}

/**
 * The bytes served for every video file (learn, library and feed): two seconds of a 440 Hz tone as 8 kHz
 * 16-bit mono PCM in a WAV file, written here, which ExoPlayer recognises and plays.
 */
fun shortMedia(): ByteArray {
    val rate = 8000
    val samples = rate * 2
    val out = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    out.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
    out.putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
    out.put("data".toByteArray()).putInt(samples * 2)
    for (i in 0 until samples) out.putShort((sin(2 * PI * 440 * i / rate) * 8000).toInt().toShort())
    return out.array()
}

/** Routes by method, host and path; "{name}" in a path matches one segment, kept in Request.params. */
class Router {
    private class Route(val method: String, val host: String, val pattern: List<String>, val handler: (Request) -> Response)
    private val routes = mutableListOf<Route>()

    fun add(method: String, host: String, path: String, handler: (Request) -> Response) {
        routes.add(Route(method, host, path.trim('/').split('/'), handler))
    }

    fun dispatch(request: Request): Response {
        val segments = request.path.trim('/').split('/')
        for (route in routes) {
            if (route.method != request.method || route.host != request.host || route.pattern.size != segments.size) continue
            val params = HashMap<String, String>()
            val matches = route.pattern.indices.all { i ->
                val p = route.pattern[i]
                if (p.startsWith("{") && p.endsWith("}")) { params[p.trim('{', '}')] = segments[i]; true } else p == segments[i]
            }
            if (matches) {
                request.params = params
                return route.handler(request)
            }
        }
        request.backend.print("no route for ${request.method} ${request.host}/${request.path}")
        return Response.error(404, "Not found")
    }
}

/** The hosts of the app's URLs, as they arrive in the first path segment. */
object Hosts {
    const val APP = "app.student.example"
    const val CMS = "cms.example"
    const val SCHOOL = "school.example"
    const val DEVLOG = "devlog.example"
    const val RAZORPAY = "api.razorpay.com"
}

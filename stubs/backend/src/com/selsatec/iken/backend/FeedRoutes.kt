package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import javax.imageio.ImageIO

/**
 * Routes of the backend replacement for feed and its filter. Feeds, teachers and the feed files come
 * from data/feed.json; a feed's time is its age in seconds before the server started. Seen marks and
 * the download logs the app sends are kept in memory.
 */
class FeedRoutes(private val backend: Backend) {
    private val data = backend.data("feed")
    private val startedAt = System.currentTimeMillis() / 1000
    private val pageSize = data.get("page_size")?.asInt ?: 10
    private val feeds: List<JsonObject> = (data.getAsJsonArray("feeds") ?: JsonArray()).map { it.asJsonObject }
        .sortedByDescending { it.get("feed_id").asInt }
    private val teachers: List<JsonObject> = (data.getAsJsonArray("teachers") ?: JsonArray()).map { it.asJsonObject }

    /** Feed id to the readers (account id, or the bare token when no account holds it) that marked it seen. */
    val seen = HashMap<Int, MutableSet<String>>()

    /** The feed-file download logs received on development/logs, oldest first. */
    val logs = mutableListOf<JsonObject>()

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/feeds/teachers/list") { req -> teacherList(req) }
        r.add("GET", Hosts.APP, "api/v1/feeds/{studentId}") { req -> feedList(req) }
        r.add("PATCH", Hosts.APP, "api/v1/feeds/{feedId}") { req -> markSeen(req) }
        r.add("POST", Hosts.DEVLOG, "development/logs") { req -> log(req) }
        r.add("GET", Hosts.CMS, "files/feeds/{name}") { req -> file(req.param("name")) }
    }

    /** An error answer whose body carries its code too, as the app reads it (FailResponse). */
    private fun fail(status: Int, message: String) =
        Response.json(mapOf("code" to status, "message" to message, "status" to false), status)

    private fun timestamp(feed: JsonObject) = startedAt - (feed.get("age_seconds")?.asLong ?: 0L)

    private fun reader(req: Request): String? = req.user?.get("id")?.asString
        ?: req.headers["authorization"]?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

    /** The feeds in the app's form, newest first, for the forms of the request the app sends. */
    private fun feedList(req: Request): Response {
        req.param("studentId").toIntOrNull() ?: return fail(422, "Invalid student")
        val q = req.query
        var list = feeds
        when {
            q.containsKey("type") -> {
                val from = parseDate(q["from_date"]) ?: return fail(422, "Invalid from_date")
                val to = parseDate(q["to_date"]) ?: return fail(422, "Invalid to_date")
                list = list.filter { timestamp(it) in from..to }
                list = when (q["type"]) {
                    "all_broadcast" -> list
                    "school_broadcast" -> list.filter { it.get("is_school_feed").asBoolean }
                    "teacher_broadcast" -> {
                        val teacher = q["teacher_id"]?.toIntOrNull()?.let { id -> teachers.firstOrNull { it.get("teacher_id").asInt == id } }
                        list.filter { it.get("is_teacher_feed").asBoolean && (teacher == null || it.get("sender_id").asInt == teacher.get("user_id").asInt) }
                    }
                    else -> return fail(422, "Unknown feed type")
                }
            }
            q.containsKey("last_feed_id") -> {
                val last = q["last_feed_id"]?.toIntOrNull() ?: return fail(422, "Invalid last_feed_id")
                list = list.filter { it.get("feed_id").asInt < last }.take(pageSize)
            }
            q.containsKey("last_synced_at") -> {
                // Feeds newer than the newest one the app holds; without one, none (the app's first call,
                // without a query, fetches the first page).
                val first = q["feed_id"]?.toIntOrNull()
                list = if (first == null) emptyList() else list.filter { it.get("feed_id").asInt > first }
            }
            else -> list = list.take(pageSize)
        }
        return feedResponse(req, list)
    }

    private fun feedResponse(req: Request, list: List<JsonObject>): Response {
        val user = reader(req)
        val base = "http://${req.headers["host"]}/${Hosts.CMS}/files/feeds/"
        val out = JsonArray()
        for (feed in list) {
            val id = feed.get("feed_id").asInt
            val files = feed.getAsJsonObject("files")
            val images = JsonArray()
            files.getAsJsonArray("images").forEach { f ->
                val file = f.asJsonObject
                images.add(JsonObject().apply {
                    addProperty("mime_type", "image/png")
                    addProperty("url", base + file.get("name").asString)
                    addProperty("file_size", content(file.get("name").asString).size)
                    addProperty("feed_file_id", file.get("feed_file_id").asLong)
                    addProperty("file_uuid", file.get("file_uuid").asString)
                })
            }
            fun listed(kind: String) = JsonArray().apply {
                files.getAsJsonArray(kind).forEach { f ->
                    val file = f.asJsonObject
                    add(JsonObject().apply {
                        addProperty("file_name", file.get("name").asString)
                        addProperty("file_icon", "")
                        addProperty("file_url", base + file.get("name").asString)
                        addProperty("file_size", content(file.get("name").asString).size)
                        addProperty("file_uuid", file.get("file_uuid").asString)
                        addProperty("feed_file_id", file.get("feed_file_id").asLong)
                    })
                }
            }
            out.add(JsonObject().apply {
                addProperty("feed_id", id.toString())
                addProperty("title", feed.get("title").asString)
                addProperty("sub_title", feed.get("sub_title").asString)
                addProperty("description", feed.get("description").asString)
                addProperty("is_teacher_feed", feed.get("is_teacher_feed").asBoolean)
                addProperty("is_school_feed", feed.get("is_school_feed").asBoolean)
                addProperty("sender_id", feed.get("sender_id").asInt)
                addProperty("timestamp", timestamp(feed))
                addProperty("seen", user != null && seen[id]?.contains(user) == true)
                add("files", JsonObject().apply {
                    add("images", JsonObject().apply {
                        addProperty("image_count", images.size())
                        add("images", images)
                    })
                    add("others", listed("others"))
                    add("videos", listed("videos"))
                })
            })
        }
        return Response.json(JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Feeds")
            add("data", JsonObject().apply {
                addProperty("feed_count", out.size())
                add("feeds", out)
            })
        })
    }

    /** Marks the feed seen for the token's user and answers with the feed as it is now. */
    private fun markSeen(req: Request): Response {
        val user = reader(req) ?: return fail(401, "Unauthenticated")
        val id = req.param("feedId").toIntOrNull()
        val feed = feeds.firstOrNull { it.get("feed_id").asInt == id } ?: return fail(404, "Feed not found")
        seen.getOrPut(id!!) { mutableSetOf() }.add(user)
        backend.print("feed $id seen")
        return feedResponse(req, listOf(feed))
    }

    private fun teacherList(req: Request): Response {
        val classId = req.query["class_id"]?.toIntOrNull() ?: return fail(422, "class_id is required")
        val schoolId = req.query["school_id"]?.toIntOrNull() ?: return fail(422, "school_id is required")
        val list = JsonArray()
        teachers.filter { it.get("class_id").asInt == classId && it.get("school_id").asInt == schoolId }.forEach { t ->
            list.add(JsonObject().apply {
                addProperty("name", t.get("name").asString)
                addProperty("profile_picture", t.get("profile_picture").asString)
                addProperty("user_id", t.get("user_id").asInt)
                addProperty("teacher_id", t.get("teacher_id").asInt)
            })
        }
        return Response.json(JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Teachers")
            add("data", JsonObject().apply { add("teachers", list) })
        })
    }

    private fun log(req: Request): Response {
        val body = req.json()
        if (!body.has("feed_file_id") || !body.has("file_url")) return fail(422, "feed_file_id and file_url are required")
        synchronized(logs) { logs.add(body) }
        backend.print("feed file log: ${body.get("file_type")?.asString} ${body.get("feed_file_id").asString}")
        return Response.json(mapOf("code" to 200, "message" to "Logged"))
    }

    private fun file(name: String): Response {
        if (feeds.none { f -> f.getAsJsonObject("files").entrySet().any { kind ->
                val v = kind.value
                (if (v.isJsonArray) v.asJsonArray else v.asJsonObject.getAsJsonArray("images")).any { it.asJsonObject.get("name").asString == name } } })
            return fail(404, "No such file")
        val type = when (name.substringAfterLast('.')) {
            "png" -> "image/png"
            "pdf" -> "application/pdf"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        return Response.bytes(content(name), type)
    }

    /** Small generated content for a feed file, by its extension. */
    private fun content(name: String): ByteArray = when (name.substringAfterLast('.')) {
        "png" -> ByteArrayOutputStream().also { out ->
            val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, 0x3366CC)
            ImageIO.write(image, "png", out)
        }.toByteArray()
        "pdf" -> ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\n" +
            "trailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()
        else -> shortMedia()
    }

    private fun parseDate(s: String?): Long? =
        s?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it).time / 1000 }.getOrNull() }
}

package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Routes of the backend replacement for bookmarks, books and live classes. Bookmarks live in the store the
 * learn routes save them to (`Bookmarks.of(backend)`), seeded here from data/library.json; the library lists
 * and deletes them. Live classes keep who started and ended them.
 */
class LibraryRoutes(private val backend: Backend) {
    private val data = backend.data("library")
    private val bookmarks = Bookmarks.of(backend).apply {
        synchronized(this) {
            data.getAsJsonArray("bookmarks")?.forEach { list.add(it.asJsonObject.deepCopy().apply { addProperty("bookmark_id", newId()) }) }
        }
    }
    private val liveClasses = data.getAsJsonArray("live_classes")?.map { it.asJsonObject } ?: emptyList()
    /** Live class ids each student has started and ended, in order. */
    val started = mutableListOf<Pair<Int, Int>>()
    val ended = mutableListOf<Pair<Int, Int>>()

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/bookmarks") { req ->
            val user = req.user ?: return@add unauthorized()
            val list = JsonArray().apply { synchronized(bookmarks) { bookmarks.list.filter { it.int("user_id") == id(user) } }.forEach { add(withoutOwner(it, baseUrl(req))) } }
            ok("Bookmarks", JsonObject().apply { add("bookmarks", list) })
        }
        r.add("DELETE", Hosts.APP, "api/v1/bookmarks/{id}") { req ->
            val user = req.user ?: return@add unauthorized()
            val bookmarkId = req.param("id").toIntOrNull()
            val bookmark = synchronized(bookmarks) { bookmarks.list.firstOrNull { it.int("bookmark_id") == bookmarkId && it.int("user_id") == id(user) } }
                ?: return@add Response.json(mapOf("code" to 404, "message" to "Bookmark not found"), 404)
            synchronized(bookmarks) { bookmarks.list.remove(bookmark) }
            ok("Bookmark deleted", JsonObject())
        }

        r.add("POST", Hosts.CMS, "api/for_sa/v2/books/subjects") { req ->
            req.user ?: return@add unauthorized()
            val body = req.json()
            val subjects = rows("book_subjects").filter { it.int("board_id") == body.int("id") && it.int("class_id") == body.int("class_id") }
            ok("Book subjects", JsonObject().apply { add("subjects", JsonArray().apply { subjects.forEach { add(withFiles(it, baseUrl(req))) } }) })
        }
        r.add("POST", Hosts.CMS, "api/for_sa/v2/books/chapters") { req ->
            req.user ?: return@add unauthorized()
            val body = req.json()
            val chapters = rows("book_chapters").filter { it.int("subject_id") == body.int("id") && it.int("class_id") == body.int("class_id") }
            ok("Book chapters", JsonObject().apply { add("chapters", JsonArray().apply { chapters.forEach { add(withFiles(it, baseUrl(req))) } }) })
        }

        r.add("GET", Hosts.APP, "api/v1/live_classes") { req ->
            val user = req.user ?: return@add unauthorized()
            val liveNow = JsonArray()
            val groups = LinkedHashMap<String, JsonArray>()
            for (c in liveClasses) {
                val row = JsonObject()
                listOf("live_class_id", "subject_id", "subject_name", "name", "description", "duration", "is_free", "starts_at", "starts_at_timestamp")
                    .forEach { row.add(it, c.get(it)) }
                if (c.get("live").asBoolean) {
                    row.addProperty("has_ended", ended.contains(id(user) to c.get("live_class_id").asInt))
                    row.add("live_class_key", c.get("live_class_key"))
                    row.add("live_class_secret", c.get("live_class_secret"))
                    liveNow.add(row)
                } else {
                    groups.getOrPut(c.get("group")?.asString ?: "Upcoming") { JsonArray() }.add(row)
                }
            }
            val scheduled = JsonArray().apply {
                groups.forEach { (group, list) -> add(JsonObject().apply { addProperty("group", group); add("live_classes", list) }) }
            }
            ok("Live classes", JsonObject().apply { add("live_now", liveNow); add("scheduled", scheduled) })
        }
        r.add("GET", Hosts.APP, "api/v1/live_classes/start") { req ->
            req.user ?: return@add unauthorized()
            val c = liveClass(req) ?: return@add Response.json(mapOf("code" to 404, "message" to "Live class not found"), 404)
            if (!c.get("live").asBoolean) return@add Response.json(mapOf("code" to 400, "message" to "This class has not started yet"), 400)
            ok("Join the class", JsonObject().apply {
                add("live_class", JsonObject().apply { add("code", c.get("code")); add("password", c.get("password")) })
            })
        }
        r.add("GET", Hosts.APP, "api/v1/live_classes/started") { req ->
            val user = req.user ?: return@add unauthorized()
            val c = liveClass(req) ?: return@add Response.json(mapOf("code" to 404, "message" to "Live class not found"), 404)
            started.add(id(user) to c.get("live_class_id").asInt)
            Response.json(mapOf("code" to 200, "message" to "Class started"))
        }
        r.add("GET", Hosts.APP, "api/v1/live_classes/ended") { req ->
            val user = req.user ?: return@add unauthorized()
            val c = liveClass(req) ?: return@add Response.json(mapOf("code" to 404, "message" to "Live class not found"), 404)
            if (!started.contains(id(user) to c.get("live_class_id").asInt)) return@add Response.json(mapOf("code" to 400, "message" to "Class was not started"), 400)
            ended.add(id(user) to c.get("live_class_id").asInt)
            Response.json(mapOf("code" to 200, "message" to "Class ended"))
        }
    }

    private fun liveClass(req: Request) = liveClasses.firstOrNull { it.int("live_class_id") == req.query["live_class_id"]?.toIntOrNull() }

    private fun rows(name: String) = data.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt

    private fun id(user: JsonObject) = user.get("id").asInt

    /** The address the backend serves a file of the data at (the files of the learn routes). */
    private fun baseUrl(req: Request) = "http://${req.headers["host"]}/"
    private fun fileUrl(base: String, name: String) = "${base}${Hosts.CMS}/files/$name"

    /** A row of the data with its files named by their addresses: "file" as "url", "thumbnail_file" as "thumbnail". */
    private fun withFiles(row: JsonObject, base: String) = row.deepCopy().apply {
        remove("file")?.let { addProperty("url", fileUrl(base, it.asString)) }
        remove("thumbnail_file")?.let { addProperty("thumbnail", fileUrl(base, it.asString)) }
        get("subject_icon")?.let { addProperty("subject_icon", fileUrl(base, it.asString)) }
    }

    /** A stored bookmark as the list gives it: the saved "url" (or a seeded file's address) as "resource_url", no owner. */
    private fun withoutOwner(b: JsonObject, base: String) = withFiles(b, base).apply {
        remove("user_id")
        remove("thumbnail")?.let { add("thumbnail_url", it) }
        remove("url")?.let { if (!has("resource_url")) add("resource_url", it) }
        if (!has("thumbnail_url")) addProperty("thumbnail_url", "")
    }

    private fun ok(message: String, data: JsonObject) =
        Response.json(JsonObject().apply { addProperty("code", 200); addProperty("message", message); add("data", data) })

    private fun unauthorized() = Response.json(mapOf("code" to 401, "message" to "Unauthenticated"), 401)
}

package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Routes of the backend replacement for bookmarks, books and live classes. Bookmarks are kept per
 * student (seeded from data/library.json, added by the video screen's save, removed by delete);
 * live classes keep who started and ended them.
 */
class LibraryRoutes(private val backend: Backend) {
    private val data = backend.data("library")
    val bookmarks = mutableListOf<JsonObject>().apply { data.getAsJsonArray("bookmarks")?.forEach { add(it.asJsonObject.deepCopy()) } }
    private var nextBookmarkId = (bookmarks.maxOfOrNull { it.get("bookmark_id").asInt } ?: 0) + 1
    private val liveClasses = data.getAsJsonArray("live_classes")?.map { it.asJsonObject } ?: emptyList()
    /** Live class ids each student has started and ended, in order. */
    val started = mutableListOf<Pair<Int, Int>>()
    val ended = mutableListOf<Pair<Int, Int>>()

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/bookmarks") { req ->
            val user = req.user ?: return@add unauthorized()
            val list = JsonArray().apply { bookmarks.filter { it.get("user_id").asInt == id(user) }.forEach { add(withoutOwner(it)) } }
            ok("Bookmarks", JsonObject().apply { add("bookmarks", list) })
        }
        r.add("POST", Hosts.APP, "api/v1/bookmarks") { req ->
            val user = req.user ?: return@add unauthorized()
            val body = req.json()
            if (!body.has("resource_id")) return@add Response.error(422, "resource_id is required")
            val existing = bookmarks.firstOrNull { it.get("user_id").asInt == id(user) && it.get("resource_id").asInt == body.get("resource_id").asInt }
            val bookmark = existing ?: JsonObject().also { b ->
                body.entrySet().forEach { (k, v) -> b.add(if (k == "url") "resource_url" else k, v) }
                b.addProperty("bookmark_id", nextBookmarkId++)
                b.addProperty("user_id", id(user))
                if (!b.has("thumbnail_url")) b.addProperty("thumbnail_url", "")
                bookmarks.add(b)
            }
            ok("Bookmark saved", JsonObject().apply { addProperty("bookmark_id", bookmark.get("bookmark_id").asInt) })
        }
        r.add("DELETE", Hosts.APP, "api/v1/bookmarks/{id}") { req ->
            val user = req.user ?: return@add unauthorized()
            val bookmarkId = req.param("id").toIntOrNull()
            val bookmark = bookmarks.firstOrNull { it.get("bookmark_id").asInt == bookmarkId && it.get("user_id").asInt == id(user) }
                ?: return@add Response.json(mapOf("code" to 404, "message" to "Bookmark not found"), 404)
            bookmarks.remove(bookmark)
            ok("Bookmark deleted", JsonObject())
        }

        r.add("POST", Hosts.CMS, "api/for_sa/v2/books/subjects") { req ->
            req.user ?: return@add unauthorized()
            val body = req.json()
            val subjects = rows("book_subjects").filter { it.int("board_id") == body.int("id") && it.int("class_id") == body.int("class_id") }
            ok("Book subjects", JsonObject().apply { add("subjects", JsonArray().apply { subjects.forEach { add(it) } }) })
        }
        r.add("POST", Hosts.CMS, "api/for_sa/v2/books/chapters") { req ->
            req.user ?: return@add unauthorized()
            val body = req.json()
            val chapters = rows("book_chapters").filter { it.int("subject_id") == body.int("id") && it.int("class_id") == body.int("class_id") }
            ok("Book chapters", JsonObject().apply { add("chapters", JsonArray().apply { chapters.forEach { add(it) } }) })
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
                    row.addProperty("has_ended", ended.contains(id(user) to c.int("live_class_id")))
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
            started.add(id(user) to c.int("live_class_id"))
            Response.json(mapOf("code" to 200, "message" to "Class started"))
        }
        r.add("GET", Hosts.APP, "api/v1/live_classes/ended") { req ->
            val user = req.user ?: return@add unauthorized()
            val c = liveClass(req) ?: return@add Response.json(mapOf("code" to 404, "message" to "Live class not found"), 404)
            if (!started.contains(id(user) to c.int("live_class_id"))) return@add Response.json(mapOf("code" to 400, "message" to "Class was not started"), 400)
            ended.add(id(user) to c.int("live_class_id"))
            Response.json(mapOf("code" to 200, "message" to "Class ended"))
        }
    }

    private fun liveClass(req: Request) = liveClasses.firstOrNull { it.int("live_class_id") == req.query["live_class_id"]?.toIntOrNull() }

    private fun rows(name: String) = data.getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()

    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { !it.isJsonNull }?.asInt

    private fun id(user: JsonObject) = user.get("id").asInt

    private fun withoutOwner(b: JsonObject) = b.deepCopy().apply { remove("user_id") }

    private fun ok(message: String, data: JsonObject) =
        Response.json(JsonObject().apply { addProperty("code", 200); addProperty("message", message); add("data", data) })

    private fun unauthorized() = Response.json(mapOf("code" to 401, "message" to "Unauthenticated"), 401)
}

package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Routes of the backend replacement for home shell, home tab, search, logout. The subjects with their
 * chapters and resources, the home layouts, the tests and the app's latest version come from
 * data/home.json; trending lists are the board and class's chapters and videos ordered by their view
 * counts, recent tests are the user's attempts, newest first.
 */
class HomeRoutes(private val backend: Backend) {
    private val data = backend.data("home")
    val subjects: List<JsonObject> = data.getAsJsonArray("subjects")?.map { it.asJsonObject } ?: emptyList()
    private val tests: List<JsonObject> = data.getAsJsonArray("tests")?.map { it.asJsonObject } ?: emptyList()
    /** Tests taken: user_id, test_id, review_id, taken_at. */
    val attempts: MutableList<JsonObject> = data.getAsJsonArray("attempts")?.map { it.asJsonObject }?.toMutableList() ?: mutableListOf()

    /** How many items the home tab shows of a list; "see all" gets the whole list. */
    private val homeCount = 3

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/home/layouts") { req ->
            authorized(req) { ok(obj("layout", data.getAsJsonArray("layouts") ?: JsonArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/home/trending_chapters") { req ->
            authorized(req) { ok(obj("trending_chapters", trendingChapters(req).take(homeCount).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/trending/chapters") { req ->
            authorized(req) { ok(obj("trending_chapters", trendingChapters(req).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/home/trending_videos") { req ->
            authorized(req) { ok(obj("trending_videos", trendingVideos(req).take(homeCount).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/trending/videos") { req ->
            authorized(req) { ok(obj("trending_videos", trendingVideos(req).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/home/recent_tests") { req ->
            authorized(req) { user -> ok(obj("recent_tests", recentTests(req, user).take(homeCount).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/tests/recent_tests") { req ->
            authorized(req) { user -> ok(obj("recent_tests", recentTests(req, user).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/searches") { req ->
            authorized(req) { ok(obj("resources", search(req).toArray())) }
        }
        r.add("GET", Hosts.APP, "api/v1/extras/updates") { req ->
            val version = req.query["version_code"]?.toIntOrNull() ?: 0
            val app = data.getAsJsonObject("app") ?: JsonObject()
            val latest = app.get("latest_version_code")?.asInt ?: 0
            val update = JsonObject().apply {
                addProperty("update_required", version < latest)
                addProperty("title", app.get("update_title")?.asString ?: "")
                addProperty("body", app.get("update_body")?.asString ?: "")
            }
            ok(update)
        }
        r.add("POST", Hosts.APP, "api/auth/logout") { req ->
            authorized(req) {
                val token = req.headers["authorization"]?.removePrefix("Bearer")?.trim()
                backend.accounts.tokens.remove(token)
                ok(JsonObject(), "Logged out successfully")
            }
        }
        // The home tab's subject list with each subject's chapters and resources (board id and CMS
        // class id in the body).
        r.add("POST", Hosts.CMS, "api/for_sa/v2/subjects") { req ->
            val body = req.json()
            val boardId = body.get("board_id")?.asInt ?: -1
            val classId = body.get("class_id")?.asInt ?: -1
            val list = JsonArray()
            subjects.filter { it.get("board_id").asInt == boardId && it.get("cms_class_id").asInt == classId }
                .sortedBy { it.get("subject_order").asInt }
                .forEach { list.add(subjectWithChapters(it, req)) }
            Response.json(JsonObject().apply {
                addProperty("code", 200)
                add("subjects", list)
                addProperty("message", "Success")
            })
        }
    }

    private fun authorized(req: Request, answer: (JsonObject) -> Response): Response {
        val user = req.user ?: return Response.json(JsonObject().apply {
            addProperty("code", 401)
            addProperty("message", "Unauthenticated")
        }, 401)
        return answer(user)
    }

    private fun ok(data: JsonObject, message: String = "Success") = Response.json(JsonObject().apply {
        addProperty("code", 200)
        add("data", data)
        addProperty("message", message)
    })

    /** The address the backend serves a file of the data at (the learn routes' files), or "" for none. */
    private fun fileUrl(req: Request, name: String) = if (name.isEmpty()) "" else "http://${req.headers["host"]}/${Hosts.CMS}/files/$name"

    private fun obj(name: String, value: JsonArray) = JsonObject().apply { add(name, value) }

    private fun List<JsonObject>.toArray() = JsonArray().also { array -> forEach { array.add(it) } }

    /** The subjects of the board and class asked for (board_id, class_id). */
    private fun subjectsOf(req: Request): List<JsonObject> {
        val boardId = req.query["board_id"]?.toIntOrNull()
        val classId = req.query["class_id"]?.toIntOrNull()
        return subjects.filter { it.get("board_id").asInt == boardId && it.get("class_id").asInt == classId }
    }

    private fun chaptersOf(subject: JsonObject) = subject.getAsJsonArray("chapters").map { it.asJsonObject }

    private fun resourcesOf(chapter: JsonObject) = chapter.getAsJsonArray("resources")?.map { it.asJsonObject } ?: emptyList()

    private fun trendingChapters(req: Request): List<JsonObject> =
        subjectsOf(req).flatMap { s -> chaptersOf(s).map { s to it } }
            .sortedByDescending { it.second.get("views").asInt }
            .map { (s, c) ->
                JsonObject().apply {
                    addProperty("chapter_id", c.get("chapter_id").asInt)
                    addProperty("name", c.get("chapter_name").asString)
                    addProperty("subject", s.get("subject_name").asString)
                    addProperty("subject_id", s.get("subject_id").asInt)
                    addProperty("thumbnail", "")
                }
            }

    private fun trendingVideos(req: Request): List<JsonObject> =
        subjectsOf(req).flatMap { s -> chaptersOf(s).flatMap { c -> resourcesOf(c).map { Triple(s, c, it) } } }
            .filter { it.third.get("resource_type").asString == "video" }
            .sortedByDescending { it.third.get("views").asInt }
            .map { (s, c, r) ->
                JsonObject().apply {
                    addProperty("name", r.get("resource_name").asString)
                    addProperty("play_time", r.get("video_duration").asInt)
                    addProperty("resume_at", 0)
                    addProperty("subject", s.get("subject_name").asString)
                    addProperty("subject_id", s.get("subject_id").asInt)
                    addProperty("thumbnail", fileUrl(req, r.get("thumbnail_url").asString))
                    addProperty("url", fileUrl(req, r.get("resource_url").asString))
                    addProperty("youtube", r.get("youtube_url").asString)
                    addProperty("resource_id", r.get("resource_id").asInt)
                    addProperty("chapter_id", c.get("chapter_id").asInt)
                }
            }

    private fun recentTests(req: Request, user: JsonObject): List<JsonObject> {
        val userId = user.get("id").asInt
        return attempts.filter { it.get("user_id").asInt == userId }
            .sortedByDescending { it.get("taken_at").asLong }
            .mapNotNull { attempt ->
                val test = tests.firstOrNull { it.get("test_id").asInt == attempt.get("test_id").asInt } ?: return@mapNotNull null
                val subject = subjects.firstOrNull { it.get("subject_id").asInt == test.get("subject_id").asInt }
                JsonObject().apply {
                    addProperty("icon", fileUrl(req, subject?.get("subject_icon")?.asString ?: ""))
                    addProperty("name", test.get("name").asString)
                    addProperty("review_id", attempt.get("review_id").asInt)
                    addProperty("subject", subject?.get("subject_name")?.asString ?: "")
                    addProperty("test_id", test.get("test_id").asInt)
                }
            }
    }

    /** The resources of the board and class whose name, chapter or subject holds the search text. */
    private fun search(req: Request): List<JsonObject> {
        val term = req.query["search"]?.trim()?.lowercase() ?: ""
        if (term.isEmpty()) return emptyList()
        return subjectsOf(req).flatMap { s -> chaptersOf(s).flatMap { c -> resourcesOf(c).map { Triple(s, c, it) } } }
            .filter { (s, c, r) ->
                listOf(r.get("resource_name"), c.get("chapter_name"), s.get("subject_name"))
                    .any { it.asString.lowercase().contains(term) }
            }
            .map { (s, c, r) ->
                JsonObject().apply {
                    addProperty("chapter_id", c.get("chapter_id").asInt)
                    addProperty("chapter_name", c.get("chapter_name").asString)
                    addProperty("resource_id", r.get("resource_id").asInt)
                    addProperty("resource_name", r.get("resource_name").asString)
                    addProperty("resource_type", r.get("resource_type").asString)
                    addProperty("resource_url", fileUrl(req, r.get("resource_url").asString))
                    addProperty("subject_id", s.get("subject_id").asInt)
                    addProperty("subject_name", s.get("subject_name").asString)
                    addProperty("youtube_url", r.get("youtube_url").asString)
                }
            }
    }

    private fun subjectWithChapters(s: JsonObject, req: Request): JsonObject {
        val resources = chaptersOf(s).flatMap { resourcesOf(it) }
        fun count(type: String) = resources.count { it.get("resource_type").asString == type }
        val chapters = JsonArray()
        chaptersOf(s).forEach { c ->
            chapters.add(JsonObject().apply {
                addProperty("chapter_id", c.get("chapter_id").asInt)
                addProperty("chapter_name", c.get("chapter_name").asString)
                addProperty("chapter_icon", "")
                addProperty("chapter_progress", 0)
                addProperty("subject_order", s.get("subject_order").asInt)
                addProperty("is_locked", 0)
                add("resources", JsonArray().also { array ->
                    resourcesOf(c).forEach { r ->
                        array.add(JsonObject().apply {
                            for (key in listOf("resource_id", "resource_name", "resource_type", "youtube_url")) add(key, r.get(key))
                            for (key in listOf("resource_url", "thumbnail_url")) addProperty(key, fileUrl(req, r.get(key).asString))
                            addProperty("video_duration", r.get("video_duration").asInt)
                        })
                    }
                })
                add("tests", JsonArray())
            })
        }
        return JsonObject().apply {
            addProperty("subject_id", s.get("subject_id").asInt)
            addProperty("subject_name", s.get("subject_name").asString)
            addProperty("subject_icon", fileUrl(req, s.get("subject_icon").asString))
            addProperty("subject_order", s.get("subject_order").asInt)
            addProperty("subject_progress", 0)
            addProperty("video_count", count("video"))
            addProperty("pdf_count", count("document"))
            addProperty("mindmap_count", count("image"))
            add("chapters", chapters)
        }
    }
}

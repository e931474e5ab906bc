package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.WeakHashMap
import javax.imageio.ImageIO

/**
 * Bookmarks saved through POST v1/bookmarks, shared with the library routes that list and delete them.
 * One instance per Backend: `Bookmarks.of(backend)`. Each entry is the posted JSON body plus
 * "bookmark_id" and "user_id".
 */
class Bookmarks {
    val list = mutableListOf<JsonObject>()
    private var nextId = 1
    fun newId() = nextId++

    companion object {
        private val byBackend = WeakHashMap<Backend, Bookmarks>()
        fun of(backend: Backend): Bookmarks = synchronized(byBackend) { byBackend.getOrPut(backend) { Bookmarks() } }
    }
}

/**
 * Routes of the backend replacement for learn: subjects, chapters and their resources and tests (CMS and
 * app hosts), usage posted by the app (videos, resources) with the progress computed from it, related
 * resources, bookmarks, homework with submissions, and the resource files themselves.
 */
class LearnRoutes(private val backend: Backend) {
    private val data = backend.data("learn")
    private val subjects = data.array("subjects")
    private val chapters = data.array("chapters")
    private val resources = data.array("resources")
    private val tests = data.array("tests")
    private val homeworks = data.array("homeworks")

    /** Usage posted by the app, newest last: the body of each v1/usage/videos or v1/usage/resources call. */
    val videoUsage = mutableListOf<JsonObject>()
    val resourceUsage = mutableListOf<JsonObject>()

    /** Homework submissions: id, homework_id, user_id, text, status, attachments (file_id, file_name, file_type); seeded ones are the teachers' verdicts (a "redo" may be changed or deleted). */
    val submissions = data.array("submissions").toMutableList()
    private var nextSubmissionId = (submissions.maxOfOrNull { it.int("id") } ?: 0) + 1
    private var nextFileId = 1

    init {
        synchronized(instances) { instances[backend] = this }
    }

    companion object {
        private val instances = WeakHashMap<Backend, LearnRoutes>()

        /** The learn state of a running backend. */
        fun of(backend: Backend): LearnRoutes = synchronized(instances) { instances.getValue(backend) }
    }

    fun register(r: Router) {
        r.add("POST", Hosts.CMS, "api/v2/subjects/{classId}") { req ->
            val userId = req.json().get("user_id")?.takeIf { !it.isJsonNull }?.asInt ?: 0
            Response.json(mapOf("Code" to 200, "Results" to subjects.map { subjectJson(it, userId, withCounts = true, base = baseUrl(req)) }))
        }
        r.add("GET", Hosts.CMS, "api/v2/chapters") { req ->
            val subjectId = req.query["subject_id"]?.toIntOrNull() ?: return@add Response.error(422, "subject_id is required")
            val userId = req.query["user_id"]?.toIntOrNull() ?: 0
            val base = baseUrl(req)
            Response.json(mapOf("Code" to 200, "Results" to chaptersOf(subjectId).map { chapterJson(it, userId, base) }))
        }
        r.add("GET", Hosts.APP, "api/v1/learn/subjects") { req ->
            val user = req.user ?: return@add unauthorized()
            val list = subjects.map { subjectJson(it, user.id(), withCounts = false, base = baseUrl(req)) }
            Response.json(mapOf("code" to 200, "data" to mapOf("subjects" to list), "message" to ""))
        }
        r.add("GET", Hosts.APP, "api/v1/learn/chapters") { req ->
            val user = req.user ?: return@add unauthorized()
            val subjectId = req.query["subject_id"]?.toIntOrNull() ?: return@add Response.error(422, "subject_id is required")
            val list = chaptersOf(subjectId).map {
                val id = it.int("chapter_id")
                mapOf("chapter_id" to id, "chapter_name" to it.str("chapter_name"), "chapter_progress" to chapterProgress(user.id(), id),
                    "subject_order" to it.int("subject_order"), "is_locked" to it.int("is_locked"),
                    "has_questions" to tests.any { t -> t.int("chapter_id") == id })
            }
            Response.json(mapOf("code" to 200, "data" to mapOf("chapters" to list), "message" to ""))
        }
        r.add("POST", Hosts.APP, "api/v1/usage/videos") { req -> storeUsage(req, videoUsage, "Video usage saved") }
        r.add("POST", Hosts.APP, "api/v1/usage/resources") { req -> storeUsage(req, resourceUsage, "Resource usage saved") }
        r.add("GET", Hosts.APP, "api/v1/usage/resources") { req ->
            val user = req.user ?: return@add unauthorized()
            val used = usedResources(user.id()).map { id ->
                val res = resources.first { it.int("resource_id") == id }
                mapOf("chapter_id" to res.int("chapter_id"), "resource_id" to id, "subject_id" to subjectOfChapter(res.int("chapter_id")))
            }
            Response.json(mapOf("code" to 200, "data" to mapOf("resources" to used), "message" to ""))
        }
        r.add("GET", Hosts.APP, "api/v1/usage/progress") { req ->
            val user = req.user ?: return@add unauthorized()
            val chapterList = chapters.map { mapOf("chapter_id" to it.int("chapter_id"), "subject_id" to it.int("subject_id"), "progress" to chapterProgress(user.id(), it.int("chapter_id"))) }
            val subjectList = subjects.map { mapOf("subject_id" to it.int("subject_id"), "progress" to subjectProgress(user.id(), it.int("subject_id"))) }
            Response.json(mapOf("code" to 200, "data" to mapOf("chapters" to chapterList, "subjects" to subjectList), "message" to ""))
        }
        r.add("POST", Hosts.CMS, "api/v1/resources/list/related") { req ->
            val body = req.json()
            val chapterId = body.get("chapter_id")?.takeIf { !it.isJsonNull }?.asInt ?: return@add Response.error(422, "chapter_id is required")
            val resourceId = body.get("resource_id")?.takeIf { !it.isJsonNull }?.asInt ?: 0
            val base = baseUrl(req)
            val chapter = chapters.firstOrNull { it.int("chapter_id") == chapterId }
            val list = resources.filter { it.int("chapter_id") == chapterId && it.int("resource_id") != resourceId }.map {
                mapOf("id" to it.int("resource_id"), "name" to it.str("resource_name"), "type" to relatedType(it.str("resource_type")),
                    "url" to fileUrl(base, it.str("file")), "play_time" to it.int("video_duration"), "thumbnail" to fileUrl(base, "thumbnail.png"),
                    "topic" to it.str("resource_name"), "chapter" to (chapter?.str("chapter_name") ?: ""),
                    "description" to it.str("resource_description"), "pages" to 0, "finalName" to "")
            }
            Response.json(mapOf("Code" to 200, "Message" to "", "Results" to list))
        }
        r.add("POST", Hosts.APP, "api/v1/bookmarks") { req ->
            val user = req.user ?: return@add unauthorized()
            val body = req.json()
            val resourceId = body.get("resource_id")?.takeIf { !it.isJsonNull }?.asInt ?: return@add Response.error(422, "resource_id is required")
            val bookmarks = Bookmarks.of(backend)
            val existing = synchronized(bookmarks) { bookmarks.list.firstOrNull { it.int("user_id") == user.id() && it.int("resource_id") == resourceId } }
            val saved = existing ?: synchronized(bookmarks) {
                body.addProperty("bookmark_id", bookmarks.newId())
                body.addProperty("user_id", user.id())
                bookmarks.list.add(body)
                body
            }
            Response.json(mapOf("code" to 200, "data" to mapOf("bookmark_id" to saved.int("bookmark_id")), "message" to "Bookmark saved"))
        }
        r.add("GET", Hosts.APP, "api/v1/homeworks") { req ->
            val user = req.user ?: return@add unauthorized()
            val groups = homeworks.sortedBy { it.str("due_at") }.groupBy { it.str("due_at") }.map { (date, list) ->
                mapOf("group" to date, "homeworks" to list.map { homeworkListItem(it, user.id()) })
            }
            Response.json(mapOf("code" to 200, "data" to mapOf("homeworks" to groups), "message" to ""))
        }
        r.add("GET", Hosts.APP, "api/v1/homeworks/{id}") { req ->
            val user = req.user ?: return@add unauthorized()
            val hw = homework(req.param("id").toIntOrNull()) ?: return@add Response.error(404, "Homework not found")
            Response.json(mapOf("code" to 200, "data" to homeworkDetail(hw, user.id(), baseUrl(req)), "message" to ""))
        }
        r.add("POST", Hosts.APP, "api/v1/homeworks") { req ->
            val user = req.user ?: return@add unauthorized()
            val body = req.json()
            val hw = homework(body.get("homework_id")?.takeIf { !it.isJsonNull }?.asInt) ?: return@add Response.error(404, "Homework not found")
            val text = body.get("text")?.takeIf { !it.isJsonNull }?.asString?.trim() ?: ""
            if (!hw.get("submission_required").asBoolean) return@add Response.error(422, "This homework takes no submission")
            if (text.isEmpty()) return@add Response.error(422, "The answer is empty")
            val existing = submissionOf(hw.int("homework_id"), user.id())
            if (existing != null && existing.str("status") != "redo") return@add Response.error(422, "Already submitted")
            val submission = existing ?: JsonObject().apply {
                addProperty("id", nextSubmissionId++)
                addProperty("homework_id", hw.int("homework_id"))
                addProperty("user_id", user.id())
                add("attachments", JsonArray())
                submissions.add(this)
            }
            submission.addProperty("text", text)
            submission.addProperty("status", "submitted")
            Response.json(mapOf("code" to 200, "data" to mapOf("homework_submission_id" to submission.int("id")), "message" to "Homework submitted"))
        }
        r.add("POST", Hosts.APP, "api/v1/homeworks/files") { req ->
            val user = req.user ?: return@add unauthorized()
            val parts = req.parts()
            val id = parts["homework_submission_id"]?.second?.let { String(it).trim().toIntOrNull() }
            val submission = submissions.firstOrNull { it.int("id") == id && it.int("user_id") == user.id() }
                ?: return@add Response.error(404, "Submission not found")
            val files = req.partList().filter { it.first.startsWith("files") }.map { it.second }.filter { it.first != null }
            if (files.isEmpty()) return@add Response.error(422, "No files")
            files.forEach { (name, bytes) ->
                submission.getAsJsonArray("attachments").add(JsonObject().apply {
                    addProperty("file_id", nextFileId++)
                    addProperty("file_name", name)
                    addProperty("file_size", bytes.size)
                    addProperty("file_type", if (name!!.endsWith(".pdf", true)) "pdf" else "image")
                })
            }
            Response.json(mapOf("code" to 200, "message" to "Files uploaded"))
        }
        r.add("PATCH", Hosts.APP, "api/v1/homeworks/{submissionId}") { req ->
            val user = req.user ?: return@add unauthorized()
            val submission = submissions.firstOrNull { it.int("id") == req.param("submissionId").toIntOrNull() && it.int("user_id") == user.id() }
                ?: return@add Response.error(404, "Submission not found")
            if (submission.str("status") == "accepted") return@add Response.error(422, "An accepted submission cannot change")
            val body = req.json()
            val deleted = (body.get("deleted_files")?.takeIf { !it.isJsonNull }?.asString ?: "").split(',').mapNotNull { it.trim().toIntOrNull() }.toSet()
            val attachments = submission.getAsJsonArray("attachments")
            attachments.removeAll { it.asJsonObject.int("file_id") in deleted }
            val text = body.get("text")?.takeIf { !it.isJsonNull }?.asString?.trim() ?: ""
            // With no answer text and no file left, the submission itself is deleted.
            if (text.isEmpty() && attachments.size() == 0) {
                submissions.remove(submission)
                return@add Response.json(mapOf("code" to 200, "message" to "Submission deleted"))
            }
            submission.addProperty("text", text)
            Response.json(mapOf("code" to 200, "message" to "Submission updated"))
        }
        r.add("GET", Hosts.CMS, "files/{name}") { req -> fileResponse(req.param("name")) }
    }

    private fun unauthorized() = Response.error(401, "Unauthenticated")

    private fun storeUsage(req: Request, into: MutableList<JsonObject>, message: String): Response {
        val user = req.user ?: return unauthorized()
        val body = req.json()
        val resourceId = body.get("resource_id")?.takeIf { !it.isJsonNull }?.asInt ?: 0
        if (resources.none { it.int("resource_id") == resourceId }) return Response.error(422, "Unknown resource")
        body.addProperty("user_id", user.id())
        synchronized(into) { into.add(body) }
        backend.print("usage ${if (into === videoUsage) "video" else "resource"} $resourceId of user ${user.id()}" + (body.get("play_time")?.let { ", play time $it" } ?: ""))
        return Response.json(mapOf("code" to 200, "message" to message))
    }

    /** Ids of the resources the user has used: any usage posted for them. */
    fun usedResources(userId: Int): Set<Int> =
        (synchronized(videoUsage) { videoUsage.toList() } + synchronized(resourceUsage) { resourceUsage.toList() })
            .filter { it.int("user_id") == userId }.map { it.int("resource_id") }.toSet()

    /** Percent of the chapter's resources used, rounded down. */
    fun chapterProgress(userId: Int, chapterId: Int): Int {
        val ids = resources.filter { it.int("chapter_id") == chapterId }.map { it.int("resource_id") }
        if (ids.isEmpty()) return 0
        return usedResources(userId).count { it in ids } * 100 / ids.size
    }

    /** Percent of the subject's resources used, over all its chapters. */
    fun subjectProgress(userId: Int, subjectId: Int): Int {
        val chapterIds = chaptersOf(subjectId).map { it.int("chapter_id") }
        val ids = resources.filter { it.int("chapter_id") in chapterIds }.map { it.int("resource_id") }
        if (ids.isEmpty()) return 0
        return usedResources(userId).count { it in ids } * 100 / ids.size
    }

    private fun chaptersOf(subjectId: Int) = chapters.filter { it.int("subject_id") == subjectId }.sortedBy { it.int("subject_order") }
    private fun subjectOfChapter(chapterId: Int) = chapters.firstOrNull { it.int("chapter_id") == chapterId }?.int("subject_id") ?: 0

    private fun subjectJson(s: JsonObject, userId: Int, withCounts: Boolean, base: String): Map<String, Any> {
        val id = s.int("subject_id")
        val result = linkedMapOf<String, Any>("subject_id" to id, "subject_name" to s.str("subject_name"), "subject_icon" to fileUrl(base, s.str("subject_icon")),
            "subject_order" to s.int("subject_order"), "subject_progress" to subjectProgress(userId, id))
        if (withCounts) {
            val chapterIds = chaptersOf(id).map { it.int("chapter_id") }
            val own = resources.filter { it.int("chapter_id") in chapterIds }
            result["video_count"] = own.count { it.str("resource_type") == "Video" }
            result["mindmap_count"] = own.count { it.str("resource_type") == "Document" }
            result["pdf_count"] = own.count { it.str("resource_type") == "Interactives" }
        }
        return result
    }

    private fun chapterJson(c: JsonObject, userId: Int, base: String): Map<String, Any> {
        val id = c.int("chapter_id")
        val usage = synchronized(videoUsage) { videoUsage.toList() }.filter { it.int("user_id") == userId }
        return mapOf("chapter_id" to id, "chapter_name" to c.str("chapter_name"), "chapter_icon" to c.str("chapter_icon"),
            "chapter_progress" to chapterProgress(userId, id), "subject_order" to c.int("subject_order"), "is_locked" to c.int("is_locked"),
            "resources" to resources.filter { it.int("chapter_id") == id }.map { res ->
                val rid = res.int("resource_id")
                val last = usage.lastOrNull { it.int("resource_id") == rid }
                mapOf("resource_id" to rid, "resource_name" to res.str("resource_name"), "resource_description" to res.str("resource_description"),
                    "resource_type" to res.str("resource_type"), "topic_id" to res.int("topic_id"), "video_duration" to res.int("video_duration"),
                    "is_downloaded" to 0, "is_bookmarked" to if (Bookmarks.of(backend).list.any { it.int("user_id") == userId && it.int("resource_id") == rid }) 1 else 0,
                    "resume_at" to (last?.get("resume_at")?.asLong ?: 0L), "play_time" to (last?.get("play_time")?.asLong ?: 0L),
                    "resource_url" to fileUrl(base, res.str("file")), "thumbnail_url" to "", "youtube_url" to res.str("youtube_url"))
            },
            "tests" to tests.filter { it.int("chapter_id") == id }.map {
                mapOf("test_id" to it.int("test_id"), "name" to it.str("name"), "minutes" to it.int("minutes"), "questions" to it.int("questions"),
                    "retake" to it.int("retake"), "difficulty" to it.str("difficulty"))
            })
    }

    private fun relatedType(type: String) = when (type) { "Video" -> "video"; "Interactives" -> "pdf"; else -> "mindmap" }

    private fun homework(id: Int?) = homeworks.firstOrNull { it.int("homework_id") == id }
    private fun submissionOf(homeworkId: Int, userId: Int) = submissions.firstOrNull { it.int("homework_id") == homeworkId && it.int("user_id") == userId }

    private fun homeworkListItem(hw: JsonObject, userId: Int): Map<String, Any> {
        val submission = submissionOf(hw.int("homework_id"), userId)
        return mapOf("homework_id" to hw.int("homework_id"), "homework_title" to hw.str("homework_title"),
            "homework_description" to hw.str("homework_description"), "due_at" to hw.str("due_at"), "subject_name" to hw.str("subject_name"),
            "teacher_name" to hw.str("teacher_name"), "timestamp" to hw.get("timestamp").asLong, "files" to hw.getAsJsonArray("files").size(),
            "references" to hw.getAsJsonArray("references").size(), "submitted" to (submission != null),
            "status" to (submission?.str("status") ?: "pending"))
    }

    private fun homeworkDetail(hw: JsonObject, userId: Int, base: String): Map<String, Any?> {
        val submission = submissionOf(hw.int("homework_id"), userId)
        return mapOf(
            "homework" to mapOf("homework_id" to hw.int("homework_id"), "title" to hw.str("homework_title"), "description" to hw.str("homework_description"),
                "due_at" to hw.str("due_at"), "subject_name" to hw.str("subject_name"), "teacher_name" to hw.str("teacher_name"),
                "submission_required" to hw.get("submission_required").asBoolean, "homework_submission_id" to submission?.int("id"),
                "submission_text" to submission?.str("text"), "status" to (submission?.str("status") ?: "pending")),
            "homework_files" to hw.getAsJsonArray("files").map { it.asJsonObject }.map {
                mapOf("file_name" to it.str("file_name"), "file_type" to it.str("file_type"), "file_url" to fileUrl(base, it.str("file")),
                    "file_size" to it.int("file_size"), "unique_identifier" to it.str("file"))
            },
            "attachments" to (submission?.getAsJsonArray("attachments")?.map { it.asJsonObject }?.map {
                mapOf("file_id" to it.int("file_id"), "file_name" to it.str("file_name"), "file_type" to it.str("file_type"),
                    "file_size" to it.int("file_size"), "file_url" to fileUrl(base, it.str("file_name")), "unique_identifier" to "${it.int("file_id")}")
            } ?: emptyList<Any>()),
            "references" to hw.getAsJsonArray("references").map { it.asInt }.mapNotNull { rid -> resources.firstOrNull { it.int("resource_id") == rid } }.map {
                mapOf("resource_id" to it.int("resource_id"), "resource_name" to it.str("resource_name"), "resource_type" to it.str("resource_type"),
                    "resource_url" to fileUrl(base, it.str("file")), "chapter_id" to it.int("chapter_id"),
                    "subject_id" to subjectOfChapter(it.int("chapter_id")), "youtube_url" to it.str("youtube_url"))
            })
    }

    /** The backend's own address as the app reached it, so file URLs point back here. */
    private fun baseUrl(req: Request) = "http://${req.headers["host"]}/"
    private fun fileUrl(base: String, name: String) = "${base}${Hosts.CMS}/files/$name"

    private fun fileResponse(name: String): Response = when {
        name.endsWith(".pdf") -> Response.bytes(pdf(name.removeSuffix(".pdf")), "application/pdf")
        name.endsWith(".png") -> Response.bytes(png(), "image/png")
        name.endsWith(".mp4") -> Response.bytes(shortMedia(), "video/mp4")
        else -> Response.error(404, "No such file")
    }

    /** A one-page PDF whose page shows the title. */
    private fun pdf(title: String): ByteArray {
        val content = "BT /F1 24 Tf 72 720 Td ($title) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** A small picture: two coloured boxes joined by a line, as a mind map. */
    private fun png(): ByteArray {
        val image = BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE; g.fillRect(0, 0, 64, 32)
        g.color = Color(0x3F51B5); g.fillRect(2, 10, 16, 12)
        g.color = Color(0xE91E63); g.fillRect(46, 10, 16, 12)
        g.color = Color.BLACK; g.drawLine(18, 16, 46, 16)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}

private fun JsonObject.array(name: String): List<JsonObject> = getAsJsonArray(name)?.map { it.asJsonObject } ?: emptyList()
private fun JsonObject.int(name: String): Int = get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0
private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
private fun JsonObject.id(): Int = int("id")

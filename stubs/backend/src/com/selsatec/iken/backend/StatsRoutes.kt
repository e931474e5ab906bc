package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.WeakHashMap
import kotlin.math.roundToInt

/**
 * Routes of the backend replacement for stats: progress and performance. Both are computed from the
 * tests the student has taken ([taken]; the test routes add to it when a test is submitted, tests may
 * seed it) and the subjects and chapters of data/stats.json; subject icons are served here too.
 */
class StatsRoutes(private val backend: Backend) {

    /** One answered question of a taken test. outcome: correct, incorrect or unanswered. */
    data class Answer(val difficulty: String, val outcome: String, val seconds: Int, val skill: String)

    /** A test a student has taken, in the chapter (of a subject of stats.json) it belongs to. */
    data class TakenTest(
        val studentId: Int, val testId: Int, val title: String, val chapterId: Int,
        val answers: List<Answer>, val takenAt: Long = System.currentTimeMillis()
    )

    /** Tests taken, oldest first. */
    val taken: MutableList<TakenTest> = java.util.Collections.synchronizedList(mutableListOf())

    private val subjects: List<JsonObject> = backend.data("stats").getAsJsonArray("subjects")?.map { it.asJsonObject } ?: emptyList()

    init {
        synchronized(instances) { instances[backend] = this }
    }

    companion object {
        private val instances = WeakHashMap<Backend, StatsRoutes>()

        /** The stats state of a running backend. */
        fun of(backend: Backend): StatsRoutes = synchronized(instances) { instances.getValue(backend) }
    }

    fun register(r: Router) {
        r.add("GET", Hosts.APP, "api/v1/stats/progress/{studentId}") { req -> answer(req) { progress(it) } }
        r.add("GET", Hosts.APP, "api/v1/stats/performance/{studentId}") { req -> answer(req) { performance(it) } }
        // Subject icons: a small square of one colour a subject.
        r.add("GET", Hosts.APP, "api/v1/stats/icons/{name}") { req ->
            val id = req.param("name").substringBefore('.').toIntOrNull() ?: 0
            val image = java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB)
            val colour = listOf(0x3F51B5, 0x43A047, 0xFB8C00, 0xE53935)[Math.floorMod(id, 4)]
            for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, colour)
            val out = java.io.ByteArrayOutputStream()
            javax.imageio.ImageIO.write(image, "png", out)
            Response.bytes(out.toByteArray(), "image/png")
        }
    }

    private fun answer(req: Request, subject: (Scope) -> JsonObject): Response {
        req.user ?: return Response.error(401, "Unauthenticated")
        val studentId = req.param("studentId").toIntOrNull() ?: return Response.error(404, "No such student")
        val mine = synchronized(taken) { taken.filter { it.studentId == studentId } }
        val icons = "http://${req.headers["host"]}/${Hosts.APP}/api/v1/stats/icons/"
        val list = JsonArray()
        // "Overall" first (all subjects, one graph point a subject), then each subject (a point a chapter).
        list.add(subject(Scope(0, "Overall", icons + "0.png", subjects.flatMap { chapters(it) }, mine, subjects.map { it.get("subject_name").asString to chapters(it) })))
        for (s in subjects) {
            val chapters = chapters(s)
            val ids = chapters.map { it.get("chapter_id").asInt }.toSet()
            list.add(subject(Scope(s.get("subject_id").asInt, s.get("subject_name").asString, icons + s.get("subject_id").asInt + ".png",
                chapters, mine.filter { it.chapterId in ids }, chapters.map { it.get("chapter_name").asString to listOf(it) })))
        }
        return Response.json(mapOf("code" to 200, "message" to "Stats", "data" to mapOf("subjects" to list)))
    }

    private fun chapters(subject: JsonObject) = subject.getAsJsonArray("chapters").map { it.asJsonObject }

    /** A subject (or Overall): its chapters, the tests taken in them, and the groups its graph shows. */
    private class Scope(
        val id: Int, val name: String, val icon: String, val chapters: List<JsonObject>,
        val tests: List<TakenTest>, val groups: List<Pair<String, List<JsonObject>>>
    ) {
        val answers = tests.flatMap { it.answers }
        fun count(key: String) = chapters.sumOf { it.get(key)?.asInt ?: 0 }
        fun testsIn(group: List<JsonObject>): List<TakenTest> {
            val ids = group.map { it.get("chapter_id").asInt }.toSet()
            return tests.filter { it.chapterId in ids }
        }
    }

    private fun accuracy(answers: List<Answer>) =
        if (answers.isEmpty()) 0 else (100.0 * answers.count { it.outcome == "correct" } / answers.size).roundToInt()

    private fun distinctTests(tests: List<TakenTest>) = tests.map { it.testId }.distinct().size

    private fun progress(s: Scope): JsonObject {
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        fun secondsSince(millis: Long) = s.tests.filter { now - it.takenAt < millis }.sumOf { t -> t.answers.sumOf { it.seconds } }
        val startOfToday = now - Math.floorMod(now, day)
        val today = s.tests.filter { it.takenAt >= startOfToday }.sumOf { t -> t.answers.sumOf { it.seconds } }
        fun counts(difficulty: String): Map<String, Int> {
            val a = s.answers.filter { it.difficulty == difficulty }
            return mapOf("correct" to a.count { it.outcome == "correct" }, "incorrect" to a.count { it.outcome == "incorrect" },
                "unanswered" to a.count { it.outcome == "unanswered" })
        }
        val progress = mapOf(
            "learn_time" to mapOf(
                "monthly_avg" to duration(secondsSince(30 * day) / 30), "weekly_avg" to duration(secondsSince(7 * day) / 7),
                "today" to duration(today), "total" to duration(s.tests.sumOf { t -> t.answers.sumOf { it.seconds } })),
            // Resources learnt are counted by the learn area's usage; none is known here yet.
            "resources_learnt" to mapOf(
                "mind_maps" to mapOf("progress" to 0, "total" to s.count("mind_maps")),
                "pdfs" to mapOf("progress" to 0, "total" to s.count("pdfs")),
                "videos" to mapOf("progress" to 0, "total" to s.count("videos"))),
            "tests" to mapOf(
                "overall_accuracy" to accuracy(s.answers), "progress" to distinctTests(s.tests), "total" to s.count("tests"),
                "graph_data" to mapOf("easy" to counts("easy"), "medium" to counts("medium"), "hard" to counts("hard"))),
            "graph" to s.groups.map { (label, group) -> mapOf("label" to label, "progress" to accuracy(s.testsIn(group).flatMap { it.answers })) })
        return backend.gson.toJsonTree(mapOf("subject_id" to s.id, "subject_name" to s.name, "subject_icon" to s.icon, "progress" to progress)).asJsonObject
    }

    private fun performance(s: Scope): JsonObject {
        val answered = s.answers
        val avg = if (answered.isEmpty()) 0 else answered.sumOf { it.seconds } / answered.size
        val skills = answered.groupBy { it.skill }.filterKeys { it.isNotEmpty() }.map { (skill, a) ->
            mapOf("label" to skill, "performance" to accuracy(a), "icon" to "")
        }
        val subjectOf = { test: TakenTest ->
            subjects.firstOrNull { sub -> chapters(sub).any { it.get("chapter_id").asInt == test.chapterId } }?.get("subject_name")?.asString ?: ""
        }
        val recent = s.tests.sortedByDescending { it.takenAt }.take(5).map { t ->
            mapOf("title" to t.title, "sub_title" to subjectOf(t), "score" to accuracy(t.answers).toDouble(), "analyse" to 1,
                "test_id" to t.testId, "duration" to t.answers.sumOf { it.seconds }, "duration_type" to "sec")
        }
        val performance = mapOf(
            "overall" to mapOf(
                "graph" to s.groups.map { (label, group) ->
                    val a = s.testsIn(group).flatMap { it.answers }
                    mapOf("label" to label, "performance" to accuracy(a), "total" to a.size)
                },
                "data" to mapOf(
                    "questions_correct_total" to answered.size.toString(),
                    "questions_correct_performance" to answered.count { it.outcome == "correct" }.toString(),
                    "tests_attempted_total" to s.count("tests").toString(),
                    "tests_attempted_performance" to distinctTests(s.tests).toString(),
                    "avg_time_per_question" to "$avg sec")),
            "skills" to skills,
            "recent_tests" to recent)
        return backend.gson.toJsonTree(mapOf("subject_id" to s.id, "subject_name" to s.name, "subject_icon" to s.icon, "performance" to performance)).asJsonObject
    }

    /** Seconds as the app shows a learn time, e.g. "1 hr 5 min" or "12 min". */
    private fun duration(seconds: Int): String {
        val minutes = seconds / 60
        return if (minutes >= 60) "${minutes / 60} hr ${minutes % 60} min" else "$minutes min"
    }
}

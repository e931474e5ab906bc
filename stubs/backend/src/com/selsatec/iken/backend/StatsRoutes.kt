package com.selsatec.iken.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.roundToInt

/**
 * Routes of the backend replacement for stats: progress and performance. Both are computed from the
 * tests the student has taken (the test routes' [TakenTests]: each answer's question gives its chapter
 * and difficulty, a skipped one counts as unanswered) and the resources the learn routes saw used, over
 * the subjects, chapters and resources of data/learn.json and the tests of data/tests.json; subject
 * icons are served here too.
 */
class StatsRoutes(private val backend: Backend, private val learn: LearnRoutes) {

    /** One answered question of a taken test. outcome: correct, incorrect or unanswered. */
    data class Answer(val difficulty: String, val outcome: String, val seconds: Int, val skill: String, val chapterId: Int)

    /** A test a student has taken, with its answers in the chapters (of a subject of learn.json) they belong to. */
    data class Taken(val studentTestId: Int, val testId: Int, val title: String, val answers: List<Answer>, val takenAt: Long)

    private val learnData = backend.data("learn")
    private val testData = backend.data("tests")
    private val resources = learnData.getAsJsonArray("resources")?.map { it.asJsonObject } ?: emptyList()
    private val questions = testData.getAsJsonArray("questions")?.map { it.asJsonObject } ?: emptyList()
    private val tests = testData.getAsJsonArray("tests")?.map { it.asJsonObject } ?: emptyList()

    /** The subjects of learn.json, each with its chapters and what they hold: tests, videos, pdfs and mind maps. */
    private val subjects: List<JsonObject> = (learnData.getAsJsonArray("subjects")?.map { it.asJsonObject } ?: emptyList()).map { s ->
        val chapters = learnData.getAsJsonArray("chapters").map { it.asJsonObject }.filter { it.get("subject_id").asInt == s.get("subject_id").asInt }
        backend.gson.toJsonTree(mapOf("subject_id" to s.get("subject_id").asInt, "subject_name" to s.get("subject_name").asString,
            "chapters" to chapters.map { c ->
                val id = c.get("chapter_id").asInt
                fun count(type: String) = resources.count { it.get("chapter_id").asInt == id && it.get("resource_type").asString == type }
                mapOf("chapter_id" to id, "chapter_name" to c.get("chapter_name").asString, "tests" to tests.count { it.get("chapter_id").asInt == id },
                    "videos" to count(VIDEO), "pdfs" to count(PDF), "mind_maps" to count(MIND_MAP))
            })).asJsonObject
    }

    companion object {
        /** The learn routes' resource types, as the app names them (Interactives are PDFs, Documents mind maps). */
        private const val VIDEO = "Video"
        private const val PDF = "Interactives"
        private const val MIND_MAP = "Document"
    }

    /** The student's taken tests, oldest first, each answer in its question's chapter and difficulty. */
    private fun takenBy(userId: Int): List<Taken> = TakenTests.of(backend).all.filter { it.userId == userId }.map { t ->
        val answers = t.answers.map { a ->
            val q = questions.firstOrNull { it.get("question_id").asInt == a.get("question_id")?.asInt }
            val outcome = a.get("outcome").asString
            Answer(q?.get("difficulty")?.asString?.lowercase() ?: "", if (outcome == "skipped") "unanswered" else outcome,
                a.get("time_taken")?.takeIf { !it.isJsonNull }?.asInt ?: 0, q?.get("skill")?.takeIf { !it.isJsonNull }?.asString ?: "",
                q?.get("chapter_id")?.asInt ?: 0)
        }
        val title = tests.firstOrNull { it.get("test_id").asInt == t.testId }?.get("name")?.asString ?: "Custom test"
        Taken(t.studentTestId, t.testId, title, answers, t.takenAt)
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
        val studentId = req.param("studentId").toIntOrNull()
        val userId = backend.accounts.users.firstOrNull { it.get("student_id")?.asInt == studentId }?.get("id")?.asInt
            ?: return Response.error(404, "No such student")
        val mine = takenBy(userId)
        val used = learn.usedResources(userId)
        val icons = "http://${req.headers["host"]}/${Hosts.APP}/api/v1/stats/icons/"
        val list = JsonArray()
        // "Overall" first (all subjects, one graph point a subject), then each subject (a point a chapter).
        list.add(subject(Scope(0, "Overall", icons + "0.png", subjects.flatMap { chapters(it) }, mine, subjects.map { it.get("subject_name").asString to chapters(it) }, used)))
        for (s in subjects) {
            val chapters = chapters(s)
            list.add(subject(Scope(s.get("subject_id").asInt, s.get("subject_name").asString, icons + s.get("subject_id").asInt + ".png",
                chapters, mine, chapters.map { it.get("chapter_name").asString to listOf(it) }, used)))
        }
        return Response.json(mapOf("code" to 200, "message" to "Stats", "data" to mapOf("subjects" to list)))
    }

    private fun chapters(subject: JsonObject) = subject.getAsJsonArray("chapters").map { it.asJsonObject }

    /**
     * A subject (or Overall): its chapters, the tests taken in them (each with its answers in them), the
     * groups its graph shows and the ids of the resources the student used.
     */
    private class Scope(
        val id: Int, val name: String, val icon: String, val chapters: List<JsonObject>,
        taken: List<Taken>, val groups: List<Pair<String, List<JsonObject>>>, val used: Set<Int>
    ) {
        val ids = chapters.map { it.get("chapter_id").asInt }.toSet()
        val tests = within(taken, chapters)
        val answers = tests.flatMap { it.answers }
        fun count(key: String) = chapters.sumOf { it.get(key)?.asInt ?: 0 }
        fun testsIn(group: List<JsonObject>): List<Taken> = within(tests, group)
        private fun within(taken: List<Taken>, group: List<JsonObject>): List<Taken> {
            val ids = group.map { it.get("chapter_id").asInt }.toSet()
            return taken.map { t -> t.copy(answers = t.answers.filter { it.chapterId in ids }) }.filter { it.answers.isNotEmpty() }
        }
    }

    private fun accuracy(answers: List<Answer>) =
        if (answers.isEmpty()) 0 else (100.0 * answers.count { it.outcome == "correct" } / answers.size).roundToInt()

    /** The tests of tests.json taken (a custom test has no id there). */
    private fun distinctTests(tests: List<Taken>) = tests.map { it.testId }.filter { it != 0 }.distinct().size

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
            // Resources learnt: those of the chapters that the learn routes saw used.
            "resources_learnt" to mapOf(
                "mind_maps" to mapOf("progress" to learnt(s, MIND_MAP), "total" to s.count("mind_maps")),
                "pdfs" to mapOf("progress" to learnt(s, PDF), "total" to s.count("pdfs")),
                "videos" to mapOf("progress" to learnt(s, VIDEO), "total" to s.count("videos"))),
            "tests" to mapOf(
                "overall_accuracy" to accuracy(s.answers), "progress" to distinctTests(s.tests), "total" to s.count("tests"),
                "graph_data" to mapOf("easy" to counts("easy"), "medium" to counts("medium"), "hard" to counts("hard"))),
            "graph" to s.groups.map { (label, group) -> mapOf("label" to label, "progress" to accuracy(s.testsIn(group).flatMap { it.answers })) })
        return backend.gson.toJsonTree(mapOf("subject_id" to s.id, "subject_name" to s.name, "subject_icon" to s.icon, "progress" to progress)).asJsonObject
    }

    private fun learnt(s: Scope, type: String) = resources.count {
        it.get("resource_type").asString == type && it.get("chapter_id").asInt in s.ids && it.get("resource_id").asInt in s.used
    }

    private fun performance(s: Scope): JsonObject {
        val answered = s.answers
        val avg = if (answered.isEmpty()) 0 else answered.sumOf { it.seconds } / answered.size
        val skills = answered.groupBy { it.skill }.filterKeys { it.isNotEmpty() }.map { (skill, a) ->
            mapOf("label" to skill, "performance" to accuracy(a), "icon" to "")
        }
        val subjectOf = { test: Taken ->
            subjects.firstOrNull { sub -> chapters(sub).any { it.get("chapter_id").asInt == test.answers.first().chapterId } }?.get("subject_name")?.asString ?: ""
        }
        // Newest first; "analyse" is the taken test's own id, which the app opens the review of.
        val recent = s.tests.sortedByDescending { it.studentTestId }.take(5).map { t ->
            mapOf("title" to t.title, "sub_title" to subjectOf(t), "score" to accuracy(t.answers).toDouble(), "analyse" to t.studentTestId,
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

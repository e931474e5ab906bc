/*
 * Parcelable Gson models of the stats progress reply, nested as Data, then Subjects, then
 * Progress. Each Progress groups learn time as text, done-of-total counts for mind maps, PDFs and
 * videos, test results split by difficulty, and a list of labelled graph points. @Parcelize
 * generates the Parcel code, so the whole tree can travel in an Intent or Bundle. Every nested
 * type must stay Parcelable for that generation to compile.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Progress of the stats tab, one Subjects entry per subject (and "Overall"). Every field has a
 * default, so a missing JSON key yields an empty value instead of failing.
 */
@Parcelize
data class StatsProgressResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val `data`: Data = Data(),
    @SerializedName("message") val message: String = ""
) : Parcelable {

    /**
     * Holds the subjects list, and an absent subjects key gives an empty list.
     */
    @Parcelize
    data class Data(
        @SerializedName("subjects")
        val subjects: List<Subjects> = listOf()
    ) : Parcelable {

        /**
         * One subject. Its properties keep the reply's snake_case names, so each SerializedName
         * matches its property name.
         */
        @Parcelize
        data class Subjects(
            @SerializedName("subject_id")
            val subject_id: Int = 0,
            @SerializedName("subject_name")
            val subject_name: String = "",
            @SerializedName("subject_icon")
            val subject_icon: String = "",
            @SerializedName("progress")
            val progress: Progress = Progress()
        ) : Parcelable

        /**
         * One subject's progress in four parts, and graph is an empty list when the key is absent.
         */
        @Parcelize
        data class Progress(
            @SerializedName("learn_time")
            val learn_time: LearnTime = LearnTime(),
            @SerializedName("resources_learnt")
            val resources_learnt: ResourcesLearnt = ResourcesLearnt(),
            @SerializedName("tests")
            val tests: Tests = Tests(),
            @SerializedName("graph")
            val graph: List<Graph> = listOf()
        ) : Parcelable

        /**
         * All four times are kept as the strings received; nothing here parses them into numbers
         * or durations.
         */
        @Parcelize
        data class LearnTime(
            @SerializedName("monthly_avg")
            val monthly_avg: String = "",
            @SerializedName("weekly_avg")
            val weekly_avg: String = "",
            @SerializedName("today")
            val today: String = "",
            @SerializedName("total")
            val total: String = ""
        ) : Parcelable

        @Parcelize
        data class ResourcesLearnt(
            @SerializedName("mind_maps")
            val mind_maps: Count = Count(),
            @SerializedName("pdfs")
            val pdfs: Count = Count(),
            @SerializedName("videos")
            val videos: Count = Count()
        ) : Parcelable

        /** A done count out of a total, e.g. 3 of 10 tests taken. */
        @Parcelize
        data class Count(
            @SerializedName("progress")
            val progress: Int = 0,
            @SerializedName("total")
            val total: Int = 0
        ) : Parcelable

        /**
         * progress is how many of total tests are done, overall_accuracy is an integer as
         * received, and graph_data splits the answers by difficulty.
         */
        @Parcelize
        data class Tests(
            @SerializedName("overall_accuracy")
            val overall_accuracy: Int = 0,
            @SerializedName("progress")
            val progress: Int = 0,
            @SerializedName("total")
            val total: Int = 0,
            @SerializedName("graph_data")
            val graph_data: GraphData = GraphData()
        ) : Parcelable

        @Parcelize
        data class GraphData(
            @SerializedName("easy")
            val easy: Answers = Answers(),
            @SerializedName("medium")
            val medium: Answers = Answers(),
            @SerializedName("hard")
            val hard: Answers = Answers()
        ) : Parcelable

        /**
         * Answer counts for one difficulty; nothing checks their sum against the test totals.
         */
        @Parcelize
        data class Answers(
            @SerializedName("correct")
            val correct: Int = 0,
            @SerializedName("incorrect")
            val incorrect: Int = 0,
            @SerializedName("unanswered")
            val unanswered: Int = 0
        ) : Parcelable

        /**
         * One graph point: a text label and an integer value.
         */
        @Parcelize
        data class Graph(
            @SerializedName("label")
            val label: String = "",
            @SerializedName("progress")
            val progress: Int = 0
        ) : Parcelable
    }
}

/*
 * Models a stats-performance API response that Gson fills from JSON through the @SerializedName
 * keys, and lets the whole tree be passed between Android components as a Parcelable. Every class
 * here writes its fields to a Parcel in a fixed order and reads them back in that same order
 * through its secondary constructor, which its CREATOR calls. A parent writes a child by calling
 * the child's writeToParcel and reads it through the child's CREATOR, with no null marker or type
 * tag between them. Lists are written as a count followed by each element, and read by repeating
 * that many element reads into a mutable list.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and a reflective deserializer such as Gson can start from these defaults for keys missing in the
 * JSON.
 */
data class StatsPerformanceResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val `data`: Data = Data(),
    @SerializedName("message") val message: String = ""
) : Parcelable {
    /**
     * Reads code, then the Data block, then message, in the order writeToParcel writes them;
     * readString()!! throws if a null string was written, so message must be non-null when
     * parcelled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        Data.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // Data is written inline with no presence flag, so Data.CREATOR at read time must consume
        // exactly the bytes this call produces; change both sides together.
        `data`.writeToParcel(parcel, 0)
        parcel.writeString(message)
    }

    /**
     * Returning 0 declares that no file descriptors are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android Parcelable machinery finds a static CREATOR
     * field on this class when unparcelling it.
     */
    companion object CREATOR : Parcelable.Creator<StatsPerformanceResponse> {
        override fun createFromParcel(parcel: Parcel): StatsPerformanceResponse {
            return StatsPerformanceResponse(parcel)
        }

        /**
         * Returns an array of nulls that the caller fills with unparcelled instances.
         */
        override fun newArray(size: Int): Array<StatsPerformanceResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Wraps the list of subjects; its parcel form is an int count followed by that many Subjects
     * blocks.
     */
    data class Data(
        @SerializedName("subjects")
        val subjects: List<Subjects> = listOf()
    ) : Parcelable {
        data class Subjects(
            @SerializedName("subject_id")
            val subject_id: Int = 0,
            @SerializedName("subject_name")
            val subject_name: String = "",
            @SerializedName("subject_icon")
            val subject_icon: String = "",
            @SerializedName("performance")
            val performance: Performance = Performance()
        ) : Parcelable {
            /**
             * Reads subject_id, subject_name, subject_icon and then the nested Performance block,
             * mirroring writeToParcel below.
             */
            constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                Performance.CREATOR.createFromParcel(parcel)
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(subject_id)
                parcel.writeString(subject_name)
                parcel.writeString(subject_icon)
                // Every writeToParcel in this file ignores its flags argument, so passing 0
                // instead of forwarding flags changes nothing.
                performance.writeToParcel(parcel, 0)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Subjects> {
                override fun createFromParcel(parcel: Parcel): Subjects {
                    return Subjects(parcel)
                }

                override fun newArray(size: Int): Array<Subjects?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * skills and recent_tests are var, so they can be replaced after construction; the new
         * lists are what writeToParcel will write.
         */
        data class Performance(
            @SerializedName("overall")
            val overall: Overall = Overall(),
            @SerializedName("skills")
            var skills: List<Skills> = listOf(),
            @SerializedName("recent_tests")
            var recent_tests: List<RecentTests> = listOf()
        ) : Parcelable {
            /**
             * Parcel layout is the Overall block, skills count, skills, recent_tests count, recent
             * tests; for 2 skills and 1 test that is Overall bytes, int 2, two Skills, int 1, one
             * RecentTests.
             */
            constructor(parcel: Parcel) : this(
                Overall.CREATOR.createFromParcel(parcel),
                mutableListOf<Skills>().apply {
                    // The count is read once as repeat's argument before any element is read; a
                    // count of 0 or below adds nothing and leaves an empty list.
                    repeat(parcel.readInt()) {
                        add(Skills.CREATOR.createFromParcel(parcel))
                    }
                },
                mutableListOf<RecentTests>().apply {
                    repeat(parcel.readInt()) {
                        add(RecentTests.CREATOR.createFromParcel(parcel))
                    }
                }) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                overall.writeToParcel(parcel, 0)
                // The size must precede the elements so the reader knows how many Skills to read
                // before it reaches the recent_tests count.
                parcel.writeInt(skills.size)
                skills.forEach {
                    it.writeToParcel(parcel, 0)
                }
                parcel.writeInt(recent_tests.size)
                recent_tests.forEach {
                    it.writeToParcel(parcel, 0)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Performance> {
                override fun createFromParcel(parcel: Parcel): Performance {
                    return Performance(parcel)
                }

                override fun newArray(size: Int): Array<Performance?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Holds the chart points and the summary figures; the JSON key "data" is mapped to
             * performanceData here.
             */
            data class Overall(
                @SerializedName("graph")
                val graph: List<GraphPerformance> = listOf(),
                @SerializedName("data")
                val performanceData: PerformanceData = PerformanceData()
            ) : Parcelable {
                /**
                 * Reads the graph count and points first, then PerformanceData, matching the order
                 * writeToParcel uses.
                 */
                constructor(parcel: Parcel) : this(
                    mutableListOf<GraphPerformance>().apply {
                        repeat(parcel.readInt()) {
                            add(GraphPerformance.CREATOR.createFromParcel(parcel))
                        }
                    },
                    PerformanceData.CREATOR.createFromParcel(parcel)
                ) {
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeInt(graph.size)
                    graph.forEach {
                        it.writeToParcel(parcel, 0)
                    }
                    performanceData.writeToParcel(parcel, 0)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<Overall> {
                    override fun createFromParcel(parcel: Parcel): Overall {
                        return Overall(parcel)
                    }

                    override fun newArray(size: Int): Array<Overall?> {
                        return arrayOfNulls(size)
                    }
                }

                /**
                 * One chart point: a label with two integers, performance and total.
                 */
                data class GraphPerformance(
                    @SerializedName("label")
                    val label: String = "",
                    @SerializedName("performance")
                    val performance: Int = 0,
                    @SerializedName("total")
                    val total: Int = 0
                ) : Parcelable {
                    /**
                     * A Parcel stores no field names, so label must come first and the two ints in
                     * declaration order, or values land in the wrong fields.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt()
                    ) {
                    }

                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(label)
                        parcel.writeInt(performance)
                        parcel.writeInt(total)
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    companion object CREATOR : Parcelable.Creator<GraphPerformance> {
                        override fun createFromParcel(parcel: Parcel): GraphPerformance {
                            return GraphPerformance(parcel)
                        }

                        override fun newArray(size: Int): Array<GraphPerformance?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

                /**
                 * All five figures are kept as the JSON text, not parsed into numbers; each
                 * defaults to an empty string.
                 */
                data class PerformanceData(
                    @SerializedName("questions_correct_total")
                    val questions_correct_total: String = "",
                    @SerializedName("questions_correct_performance")
                    val questions_correct_performance: String = "",
                    @SerializedName("tests_attempted_total")
                    val tests_attempted_total: String = "",
                    @SerializedName("tests_attempted_performance")
                    val tests_attempted_performance: String = "",
                    @SerializedName("avg_time_per_question")
                    val avg_time_per_question: String = ""
                ) : Parcelable {
                    /**
                     * Reads the five strings in declaration order, the same order writeToParcel
                     * writes them.
                     */
                    constructor(parcel: Parcel) : this(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                    ) {
                    }

                    override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(questions_correct_total)
                        parcel.writeString(questions_correct_performance)
                        parcel.writeString(tests_attempted_total)
                        parcel.writeString(tests_attempted_performance)
                        parcel.writeString(avg_time_per_question)
                    }

                    override fun describeContents(): Int {
                        return 0
                    }

                    companion object CREATOR : Parcelable.Creator<PerformanceData> {
                        override fun createFromParcel(parcel: Parcel): PerformanceData {
                            return PerformanceData(parcel)
                        }

                        override fun newArray(size: Int): Array<PerformanceData?> {
                            return arrayOfNulls(size)
                        }
                    }
                }

            }

            /**
             * A skill entry: an integer performance plus an icon and a label string.
             */
            data class Skills(
                @SerializedName("performance")
                val performance: Int = 0,
                @SerializedName("icon")
                val icon: String = "",
                @SerializedName("label")
                val label: String = ""
            ) : Parcelable {
                constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                ) {
                }

                /**
                 * Writes the int first, then icon, then label, which the parcel constructor reads
                 * back in that order.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeInt(performance)
                    parcel.writeString(icon)
                    parcel.writeString(label)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<Skills> {
                    override fun createFromParcel(parcel: Parcel): Skills {
                        return Skills(parcel)
                    }

                    override fun newArray(size: Int): Array<Skills?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * score is a Double and is parcelled with writeDouble; duration is an int whose unit
             * text is carried separately in duration_type.
             */
            data class RecentTests(
                @SerializedName("title") val title: String = "",
                @SerializedName("sub_title") val sub_title: String = "",
                @SerializedName("score") val score: Double = 0.0,
                @SerializedName("analyse") val analyse: Int = 0,
                @SerializedName("test_id") val test_id: Int = 0,
                @SerializedName("duration") val duration: Int = 0,
                @SerializedName("duration_type") val duration_type: String = ""
            ) : Parcelable {
                /**
                 * Reads title, sub_title, score, analyse, test_id, duration and duration_type in
                 * that order; reading the Double out of place would misalign every later field.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!
                ) {
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    parcel.writeString(title)
                    parcel.writeString(sub_title)
                    parcel.writeDouble(score)
                    parcel.writeInt(analyse)
                    parcel.writeInt(test_id)
                    parcel.writeInt(duration)
                    parcel.writeString(duration_type)
                }

                override fun describeContents(): Int {
                    return 0
                }

                companion object CREATOR : Parcelable.Creator<RecentTests> {
                    override fun createFromParcel(parcel: Parcel): RecentTests {
                        return RecentTests(parcel)
                    }

                    override fun newArray(size: Int): Array<RecentTests?> {
                        return arrayOfNulls(size)
                    }
                }
            }

        }

        /**
         * Reads the subjects count, then builds each Subjects through its CREATOR; this
         * constructor is what Data.CREATOR calls from the top-level parcel constructor.
         */
        constructor(parcel: Parcel) : this(
            mutableListOf<Subjects>().apply {
                repeat(parcel.readInt()) {
                    add(Subjects.CREATOR.createFromParcel(parcel))
                }
            }
        ) {
        }

        /**
         * For three subjects this writes int 3 and then three Subjects blocks back to back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(subjects.size)
            subjects.forEach {
                it.writeToParcel(parcel, 0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Used by StatsPerformanceResponse's parcel constructor to read the Data block inline.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

}

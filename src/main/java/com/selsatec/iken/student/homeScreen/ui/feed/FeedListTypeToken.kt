/*
 * Gson type token that keeps the nullable ArrayList-of-Feed generic type for deserializing a feed
 * list.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import com.google.gson.reflect.TypeToken
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse

import java.util.ArrayList

class FeedListTypeToken : TypeToken<ArrayList<StudentFeedResponse.Data.Feed?>?>()

/*
 * Holds in-flight download state shared by all RelatedVideosAdapter instances, keyed by
 * DownloadManager id and item id.
 */
@file:JvmName("RelatedVideosAdapterKt")

package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideosResult

import java.util.Hashtable

internal var htDownload = Hashtable<Long,RelatedVideosResult>()

internal var alDownloadIds = arrayListOf<Int>()

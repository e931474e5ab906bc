/*
 * Holds the board, class, chapter, subject and resource ids for a related-video request; each one
 * may be null.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.related_video

class RelatedVideoRequest {
    var board_id: Int? = null
    var class_id: Int? = null
    var chapter_id: Int? = null
    var subject_id: Int? = null
    var resource_id: Int? = null

    /**
     * The parameters put chapterId before classId, which is not the order the fields are declared
     * in.
     */
    constructor(boardId:Int?,chapterId:Int?,classId:Int?,resourceId:Int?,subjectId:Int?){
      board_id=boardId
        class_id=classId
        chapter_id=chapterId
        subject_id=subjectId
        resource_id=resourceId
    }

}

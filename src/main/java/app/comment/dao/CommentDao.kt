package app.comment.dao

import app.model3.Comment2

/**
 * The care-diary comments (db_comments). Status codes: 3 a new comment not yet sent, 11 a comment
 * in step with the server, 12 a comment seen here and not yet reported, 13 and 14 a like or an
 * unlike to send, 15 an edit to send.
 */
interface CommentDao {
  suspend fun insert(comment: Comment2)

  suspend fun update(comment: Comment2)

  suspend fun markSeen(
    schoolId: Int,
    userId: Int,
    childId: Int,
    newStatus: Int = 12,
    currentStatus: Int = 11,
  )

  suspend fun deleteByComment(schoolId: Int, userId: Int, commentId: Int)

  suspend fun deleteByOperationUuid(operationUuid: String)

  suspend fun deleteAll()

  suspend fun getComment(schoolId: Int, userId: Int, commentId: Int, status: Int = 11): Comment2?

  suspend fun getCommentByOperationUuid(operationUuid: String): Comment2?

  suspend fun getCommentsByStatus(schoolId: Int, userId: Int, status: Int): List<Comment2>

  suspend fun getCommentsByStatusList(schoolId: Int, userId: Int, status: Int = 3): List<Comment2>

  suspend fun getCommentsWithStatus(schoolId: Int, userId: Int, status: Int = 12): List<Comment2>

  suspend fun getCommentsByDate(
    schoolId: Int,
    userId: Int,
    childId: Int,
    date: String,
    statusActivated: Int = 11,
    statusDraft: Int = 3,
  ): List<Comment2>
}

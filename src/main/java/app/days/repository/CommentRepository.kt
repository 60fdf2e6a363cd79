/*
 * Wraps a CommentDao so that each of its nine suspend operations catches any Throwable from the
 * DAO and rethrows it as a delete, fetch, insert or update exception that keeps the original as
 * its cause. The single-comment lookups return a default-constructed Comment2 instead of null when
 * nothing matches. The week query is built on the per-date query and calls it once for each of
 * seven days, so it runs seven DAO queries in sequence.
 */
package app.days.repository

import app.assessment.DateUtils
import app.comment.dao.CommentDao
import app.model3.Comment2
import java.util.Calendar

class CommentRepository(daoComment: CommentDao) {

    private val dao: CommentDao = daoComment

    suspend fun deleteComment(id: String) {
        try {
            dao.deleteByOperationUuid(id)
        } catch (ex: Throwable) {
            throw CommentDeleteException("Unable to delete Comment", ex)
        }
    }

    suspend fun getComment(id: String): Comment2 {
        try {
            // A missing row comes back as a default-constructed Comment2, so callers receive an
            // object, not null, for an unknown id.
            return dao.getCommentByOperationUuid(id) ?: Comment2()
        } catch (ex: Throwable) {
            throw CommentFetchException("Unable to get Comment", ex)
        }
    }

    suspend fun findComment(year: Int, month: Int, day: Int): Comment2 {
        try {
            return dao.getComment(year, month, day) ?: Comment2()
        } catch (ex: Throwable) {
            throw CommentFetchException("Unable to get Comment", ex)
        }
    }

    suspend fun getCommentList(year: Int, month: Int, day: Int): List<Comment2> {
        try {
            return dao.getCommentsByStatus(year, month, day)
        } catch (ex: Throwable) {
            throw CommentFetchException("Unable to get Comments", ex)
        }
    }

    @Throws(CommentFetchException::class)
    suspend fun getCommentsByDate(
        year: Int,
        month: Int,
        day: Int,
        date: String
    ): List<Comment2> {
        try {
            // A null result from the DAO becomes a new empty list, so callers can iterate the
            // result without a null check.
            return dao.getCommentsByDate(year, month, day, date) ?: ArrayList<Comment2>()
        } catch (ex: Throwable) {
            throw CommentFetchException("Unable to get Comment", ex)
        }
    }

    // Collects the comments of the seven days ending with the given date.
    @Throws(CommentFetchException::class)
    suspend fun getCommentsForWeek(year: Int, month: Int, day: Int, date: String): List<Comment2> {
        try {
            val start = DateUtils.toCalendar(date)
            // Going back six days and then looping seven times includes the given day itself; for
            // a date on the 10th, the loop queries the 4th through the 10th in order.
            start.add(Calendar.DATE, -6)
            val list = ArrayList<Comment2>()
            for (i in 0..6) {
                val stamp = DateUtils.formatDate(start)
                // Only the formatted date string changes between iterations; year, month and day
                // are passed unchanged to every query.
                list.addAll(getCommentsByDate(year, month, day, stamp))
                start.add(Calendar.DATE, 1)
            }
            return list
        } catch (ex: Throwable) {
            // This also wraps the CommentFetchException already thrown by getCommentsByDate, and
            // any failure from DateUtils, inside a new CommentFetchException.
            throw CommentFetchException("Unable to get Comment", ex)
        }
    }

    suspend fun getCommentsSince(year: Int, month: Int): List<Comment2> {
        try {
            return dao.getCommentsByStatusList(year, month)
        } catch (ex: Throwable) {
            throw CommentFetchException("Unable to get Comments", ex)
        }
    }

    suspend fun getCommentsUntil(year: Int, month: Int): List<Comment2> {
        try {
            return dao.getCommentsWithStatus(year, month)
        } catch (ex: Throwable) {
            throw CommentFetchException("Unable to get Comments", ex)
        }
    }

    @Throws(CommentInsertException::class)
    suspend fun insertComment(comment: Comment2) {
        try {
            dao.insert(comment)
        } catch (ex: Throwable) {
            throw CommentInsertException("Unable to insert Comment", ex)
        }
    }

    @Throws(CommentUpdateException::class)
    suspend fun updateCommentFlags(year: Int, month: Int, day: Int) {
        try {
            dao.markSeen(year, month, day)
        } catch (ex: Throwable) {
            throw CommentUpdateException("Unable to update Comment", ex)
        }
    }

    suspend fun updateComment(comment: Comment2) {
        try {
            dao.update(comment)
        } catch (ex: Throwable) {
            throw CommentUpdateException("Unable to update Comment", ex)
        }
    }
}

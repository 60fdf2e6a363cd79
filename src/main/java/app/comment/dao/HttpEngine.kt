package app.comment.dao

/**
 * The unseen comment counts of each child (db_child_unseen_comments).
 */
interface HttpEngine {
  suspend fun clearAll()
}

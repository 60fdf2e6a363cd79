package app.days.repository

import app.comment.dao.HttpEngine

/**
 * Holds the DAO of the unseen comment counts of each child (db_child_unseen_comments).
 */
class CacheLayer(private val daoChildUnseenComments: HttpEngine)

package app.repository

import app.dao.ItemRepository

/**
 * Holds the reference material DAO; the app registers it beside ContentRepository.
 */
class RemoteContentStore(private val daoReference: ItemRepository)

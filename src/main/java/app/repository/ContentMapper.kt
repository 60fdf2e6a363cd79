package app.repository

import app.dao.ItemRepository

/**
 * Holds the reference material DAO; the app registers it beside ContentRepository.
 */
class ContentMapper(private val daoReference: ItemRepository)

package app.sync

import app.di.ApiResult

/**
 * Every method takes continuation last and returns Object, which VolleyApiService fills from
 * suspendedResult.getOrThrow().
 */
interface ApiService {
    suspend fun fetchJson(str: String?): ApiResult

    suspend fun fetchJsonByIds(str: String, str2: String?): ApiResult

    suspend fun fetchRaw(str: String): ApiResult

    suspend fun fetchString(): ApiResult

    suspend fun fetchStringById(str: String): ApiResult

    suspend fun fetchStringByIds(str: String, str2: String): ApiResult
}

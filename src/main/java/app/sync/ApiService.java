package app.sync;

import kotlin.coroutines.Continuation;

/**
 * Every method takes continuation last and returns Object, which VolleyApiService fills from
 * suspendedResult.a().
 */
public interface ApiService {
    Object fetchJson(String str, Continuation continuation);

    Object fetchJsonByIds(String str, String str2, Continuation continuation);

    Object fetchRaw(String str, Continuation continuation);

    Object fetchString(Continuation continuation);

    Object fetchStringById(String str, Continuation continuation);

    Object fetchStringByIds(String str, String str2, Continuation continuation);
}

package app.sync;

import e5.d_2;

/**
 * Every method takes continuation last and returns Object, which VolleyApiService fills from
 * suspendedResult.a().
 */
public interface ApiService {
    Object fetchJson(String str, d_2 continuation);

    Object fetchJsonByIds(String str, String str2, d_2 continuation);

    Object fetchRaw(String str, d_2 continuation);

    Object fetchString(d_2 continuation);

    Object fetchStringById(String str, d_2 continuation);

    Object fetchStringByIds(String str, String str2, d_2 continuation);
}

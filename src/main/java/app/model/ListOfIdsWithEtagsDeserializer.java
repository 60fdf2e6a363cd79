/*
 * Gson deserializer that turns an object of the form {"list": [[id, etag], ...], "etag": string}
 * into a ListOfIdsWithEtags. It walks the array in order and builds one IdWithEtag per pair. The
 * overall etag is passed along next to the resulting list.
 */
package app.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.weltalia.tapestryandroid.objects.IdWithEtag;
import com.weltalia.tapestryandroid.objects.ListOfIdsWithEtags;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/*
Deserializes a json object holding a "list" of [id, etag] pairs and an overall "etag"
*/
public final class ListOfIdsWithEtagsDeserializer implements JsonDeserializer {


    @Override
    public ListOfIdsWithEtags deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Intrinsics.checkNotNullParameter(json, "json");
        // getAsJsonObject throws when the input is not a JSON object, and getAsJsonArray fails
        // when "list" is not an array.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonArray list = jsonObject.getAsJsonArray("list");
        // When the "etag" member is absent, get returns null, so getAsString throws a
        // NullPointerException before any pair is read.
        String etag = jsonObject.get("etag").getAsString();
        List results = (List) (new ArrayList());

        // Example: {"list":[[5,"a"],[9,"b"]],"etag":"x"} yields the pairs (5,"a") and (9,"b") in
        // that order, with etag "x". An empty list yields an empty result. Elements after index 1
        // in a pair are ignored.
        for (int i = 0; i < list.size(); ++i) {
            JsonArray idWithTag = list.get(i).getAsJsonArray();
            int id = idWithTag.get(0).getAsInt();
            String tag = idWithTag.get(1).getAsString();
            Intrinsics.checkNotNull(tag);
            IdWithEtag item = new IdWithEtag(id, tag);
            results.add(item);
        }

        Intrinsics.checkNotNull(etag);
        return new ListOfIdsWithEtags(results, etag);
    }
}

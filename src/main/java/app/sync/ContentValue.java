/*
 * Holds a content type and a value, both rejected at construction if null; no method changes them
 * afterwards, and the two getters only read them back.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class ContentValue {
    private String contentType;
    private String value;

    /**
     * Intrinsics.checkNotNullParameter throws NullPointerException on a null argument, so neither
     * getter can return null.
     */
    public ContentValue(String contentType, String value) {
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(value, "value");
        this.contentType = contentType;
        this.value = value;
    }

    public final String getContentType() {
        return contentType;
    }

    public final String getValue() {
        return value;
    }
}

package app.sync;

import o5.q_2;

/**
 * Both fields are assigned only in the constructor, and nothing in this class changes them
 * afterwards.
 */
public final class ContentValue {
    private String contentType;
    private String value;

    public ContentValue(String contentType, String value) {
        q_2.e(contentType, "contentType");
        q_2.e(value, "value");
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

/*
 * Keeps one process-wide String in a static field, reached through a static getter and setter; it
 * starts as null.
 */
package app.comment;

public abstract class StoredValueHolder {
    public static String storedValue;

    public static final String getStoredValue() {
        return storedValue;
    }

    public static final void setStoredValue(String str) {
        storedValue = str;
    }
}

/*
 * A checked Throwable built from a message, which must not be null.
 */
package app.viewmodel3;

public final class AppException extends Throwable {
    public AppException(String message) {
        super(message);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
    }
}

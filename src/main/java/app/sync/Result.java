package app.sync;

import com.weltalia.tapestryandroid.objects.Authentication;

/**
 * A class that is a holder for authentication details and payload 'value'.  It also holds a string
 * label used to identify the request of the result.
 */
public final class Result {

  /**
   * The authentication details of the request.
   */
  private Authentication authentication;

  /**
   * A label to identify the request of the result.
   */
  private String label;

  /**
   * Factory for creating results.
   */
  public static final Factory FACTORY = new Factory();
  /**
   * Private constructor to create Results.
   * @param value The value to be returned
   */
  private Result(Object value) {
    this.value = value;
  }

  /**
   * Holder for the return payload, or the thrown error of a failure.
   */
  private final Object value;

  /**
   * Getter for the authentication object.
   *
   * @return The authentication object, possibly null.
   */
  public Authentication getAuthentication() {
    return authentication;
  }

  /**
   * Setter for the authentication object.
   * @param authentication The authentication object.
   */
  public void setAuthentication(Authentication authentication) {
    this.authentication = authentication;
  }

  /**
   * Getter for the label.
   *
   * @return A string label, possibly null.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Setter for the label.
   * @param label The string holder.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The object method for extracting the holder.
   * @return The object holder; a held throwable is thrown instead.
   */
  public Object getOrThrow() {
    // A success whose payload is itself a Throwable cannot be told apart from a failure, so it is
    // thrown too.
    if (value instanceof Throwable) {
      // sneakyThrow never returns; the throw here only satisfies the compiler, so a checked
      // exception leaves this method undeclared.
      throw sneakyThrow((Throwable) value);
    } else {
      return value;
    }
  }

  /**
   * Rethrows any throwable without declaring it.
   * @param thrown The throwable to rethrow.
   * @return Never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so any Throwable, checked or not, is rethrown
    // unchanged.
    throw (T) thrown;
  }

  /**
   * Factory for success and failure results.
   */
  public static final class Factory {

    /**
     * Private, so FACTORY is the only instance.
     */
    private Factory() {
    }

    /**
     * Create a holder for a passed back success.
     * @param value The payload
     * @return A new Holder
     */
    public Result success(Object value) {

      return new Result(value);

    }

    /**
     * Create a holder for a failure.
     * @param exception The thrown error to pass back.
     * @return A new Holder
     */
    public Result failure(Throwable exception) {

      // A null exception gives a Result whose getOrThrow returns null instead of throwing.
      return new Result(exception);

    }

  }

}

package app.di;

/**
 * The network side handed to the repositories that keep their data only in the database.
 */
public interface NetworkClient {
}

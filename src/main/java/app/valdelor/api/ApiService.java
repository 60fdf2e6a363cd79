package app.valdelor.api;

/**
 * The care diary's general service; the requests it sends are made by the other sources.
 */
public interface ApiService {
}

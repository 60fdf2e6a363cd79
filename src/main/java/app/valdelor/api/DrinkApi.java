package app.valdelor.api;

/**
 * The care diary's drink service; drinks come with the configuration.
 */
public interface DrinkApi {
}

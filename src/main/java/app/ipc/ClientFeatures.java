/*
 * Defines the CLIENT_TELEMETRY Feature and lists it as the only entry in features.
 */
package app.ipc;

import common.Feature;

public abstract class ClientFeatures {
    public static final Feature telemetryFeature = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] features = {ClientFeatures.telemetryFeature};
}

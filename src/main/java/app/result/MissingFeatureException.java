/*
 * Unchecked exception for an absent feature; getMessage returns "Missing " plus the feature's
 * text, which is "Missing null" for a null feature.
 */
package app.result;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final j3.d_2 feature;

    public MissingFeatureException(j3.d_2 feature) {
        this.feature = feature;
    }

    @Override
    public String getMessage() {
        return "Missing " + String.valueOf(this.feature);
    }
}

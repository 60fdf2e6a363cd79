/*
 * Immutable value for one rotary input event: vertical and horizontal scroll distances in pixels
 * and the event's uptime in milliseconds, with equality and hashing over all three fields.
 */
package ui.input;

public final class RotaryScrollEvent {
    private final float verticalScrollPixels;
    private final float horizontalScrollPixels;
    private final long uptimeMillis;

    public RotaryScrollEvent(float verticalScrollPixels, float horizontalScrollPixels, long uptimeMillis) {
        this.verticalScrollPixels = verticalScrollPixels;
        this.horizontalScrollPixels = horizontalScrollPixels;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RotaryScrollEvent)) {
            return false;
        }
        RotaryScrollEvent rotaryScrollEvent = (RotaryScrollEvent) other;
        // The floats are compared with primitive ==, so the pixel values must match exactly, with
        // no tolerance.
        return rotaryScrollEvent.verticalScrollPixels == this.verticalScrollPixels && rotaryScrollEvent.horizontalScrollPixels == this.horizontalScrollPixels && rotaryScrollEvent.uptimeMillis == this.uptimeMillis;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes with the multiplier 31, as (v*31 + h)*31 + t, so the order of
        // the fields affects the result.
        return (Float.floatToIntBits(this.verticalScrollPixels) * 31 + Float.floatToIntBits(this.horizontalScrollPixels)) * 31 + Long.hashCode(this.uptimeMillis);
    }

    @Override
    public String toString() {
        return "RotaryScrollEvent(verticalScrollPixels=" + this.verticalScrollPixels + ",horizontalScrollPixels=" + this.horizontalScrollPixels + ",uptimeMillis=" + this.uptimeMillis + ")";
    }
}

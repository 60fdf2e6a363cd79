package app.model;

/**
 * Range of int values bounded by a minimum and a maximum.
 */
public interface ValueRange {
    public abstract int getMinValue();
    public abstract int getMaxValue();

}

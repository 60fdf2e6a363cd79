/*
 * Carries one milk-feed entry as a serializable bean of two ints and eight strings, with every
 * string starting empty rather than null. Several accessors are second names for one field, so a
 * write under either name is seen under both. copy() takes a snapshot and hasSameValues() compares
 * the user-editable fields against such a snapshot, so a caller can tell whether anything changed.
 */
package app.milkfeed;

import java.io.Serializable;

/**
 * One child's milk feed. id is the entry's sequence number (the sync entry's priority) and childId
 * the child's id, 0 for the shared feed that MilkActivity keeps first. MilkFeedViewModel reads the
 * same values as retryCount, entryDate, entryTime and unit.
 */
public class MilkFeedItem implements Serializable {
    private int id;
    /**
     * Read and written through both childId and retryCount; there is no separate retry count.
     */
    private int childId;
    private String date = "";
    private String time = "";
    private String timestamp = "";
    private String drinkName = "";
    private String quantity = "";
    /**
     * Shared by getUnit and getUnits and by both setters.
     */
    private String unit = "";
    private String additionalInfo = "";
    private String childName = "";

    public int getId() { return id; }
    public void setId(int value) { id = value; }
    public int getChildId() { return childId; }
    public void setChildId(int value) { childId = value; }
    public int getRetryCount() { return childId; }
    public void setRetryCount(int value) { childId = value; }
    public String getDate() { return date; }
    public void setDate(String value) { date = value; }
    public String getEntryDate() { return date; }
    public void setEntryDate(String value) { date = value; }
    public String getTime() { return time; }
    public void setTime(String value) { time = value; }
    public String getEntryTime() { return time; }
    public void setEntryTime(String value) { time = value; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String value) { timestamp = value; }
    public String getDrinkName() { return drinkName; }
    public void setDrinkName(String value) { drinkName = value; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String value) { quantity = value; }
    public String getUnit() { return unit; }
    public void setUnit(String value) { unit = value; }
    public String getUnits() { return unit; }
    public void setUnits(String value) { unit = value; }
    public String getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(String value) { additionalInfo = value; }
    public String getChildName() { return childName; }
    public void setChildName(String value) { childName = value; }

    /**
     * Every field is a primitive or an immutable String, so this field-by-field copy shares
     * nothing changeable with the original.
     */
    public MilkFeedItem copy() {
        MilkFeedItem copy = new MilkFeedItem();
        copy.id = id;
        copy.childId = childId;
        copy.date = date;
        copy.time = time;
        copy.timestamp = timestamp;
        copy.drinkName = drinkName;
        copy.quantity = quantity;
        copy.unit = unit;
        copy.additionalInfo = additionalInfo;
        copy.childName = childName;
        return copy;
    }

    /** Whether the drink, quantity, units, notes and time a user edits are those of other. */
    public boolean hasSameValues(MilkFeedItem other) {
        // Leaves out id, childId, date, timestamp and childName, so entries for different children
        // with the same edits compare equal. equals is called on this object's strings, so a null
        // field here throws NullPointerException, while a null field in other only gives false.
        return drinkName.equals(other.drinkName) && quantity.equals(other.quantity) && unit.equals(other.unit)
                && additionalInfo.equals(other.additionalInfo) && time.equals(other.time);
    }
}

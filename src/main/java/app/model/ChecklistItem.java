package app.model;

import java.io.Serializable;

/**
 * One child's sleep check. sleeping is the entry's sequence number (the sync entry's priority)
 * and childId the child's id, 0 for the overview check that SleepActivity keeps first; condition
 * is the sleep state picked, sleepState the additional information. SleepChecklistViewModel reads
 * the same values as day, number, rowId (the start time), state and info.
 */
public class ChecklistItem implements Serializable {
    private int sleeping;
    private int childId;
    private String date = "";
    private String startTime = "";
    private String endTime = "";
    private String etag = "";
    private String condition = "";
    private String location = "";
    private String additionalInfo = "";
    private String childName = "";

    public int getSleeping() { return sleeping; }
    public void setSleeping(int value) { sleeping = value; }
    public int getDay() { return sleeping; }
    public void setDay(int value) { sleeping = value; }
    public int getChildId() { return childId; }
    public void setChildId(int value) { childId = value; }
    public int getNumber() { return childId; }
    public void setNumber(int value) { childId = value; }
    public String getDate() { return date; }
    public void setDate(String value) { date = value; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String value) { startTime = value; }
    public String getRowId() { return startTime; }
    public void setRowId(String value) { startTime = value; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String value) { endTime = value; }
    public String getEtag() { return etag; }
    public void setEtag(String value) { etag = value; }
    public String getCondition() { return condition; }
    public void setCondition(String value) { condition = value; }
    public String getState() { return condition; }
    public void setState(String value) { condition = value; }
    public String getLocation() { return location; }
    public void setLocation(String value) { location = value; }
    public String getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(String value) { additionalInfo = value; }
    public String getInfo() { return additionalInfo; }
    public void setInfo(String value) { additionalInfo = value; }
    public String getSleepState() { return additionalInfo; }
    public void setSleepState(String value) { additionalInfo = value; }
    public String getChildName() { return childName; }
    public void setChildName(String value) { childName = value; }

    public ChecklistItem copy() {
        ChecklistItem copy = new ChecklistItem();
        copy.sleeping = sleeping;
        copy.childId = childId;
        copy.date = date;
        copy.startTime = startTime;
        copy.endTime = endTime;
        copy.etag = etag;
        copy.condition = condition;
        copy.location = location;
        copy.additionalInfo = additionalInfo;
        copy.childName = childName;
        return copy;
    }

    /** Whether the state, location, notes and times a user edits are those of other. */
    public boolean isSameAs(ChecklistItem other) {
        return condition.equals(other.condition) && location.equals(other.location)
                && additionalInfo.equals(other.additionalInfo) && startTime.equals(other.startTime)
                && endTime.equals(other.endTime);
    }

    /** The name the sleep check filters read the child's id by. */
    public int getId() { return childId; }
}

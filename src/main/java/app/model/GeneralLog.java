package app.model;

import java.io.Serializable;

/**
 * One child's general log. index is the entry's sequence number (the sync entry's priority) and
 * childId the child's id, 0 for the overview log that GeneralActivity keeps first. The log's text
 * is what the page calls its name and the activity its description; its notes are the additional
 * information. GeneralLogViewModel reads the same values as contactId, sequenceNumber, entryDate
 * and text.
 */
public class GeneralLog implements Serializable {
    private int index;
    private int childId;
    private String date = "";
    private String startTime = "";
    private String endTime = "";
    private String timestamp = "";
    private String text = "";
    private String additionalInfo = "";
    private String childName = "";

    public int getIndex() { return index; }
    public void setIndex(int value) { index = value; }
    public int getContactId() { return index; }
    public void setContactId(int value) { index = value; }
    public int getChildId() { return childId; }
    public void setChildId(int value) { childId = value; }
    public int getSequenceNumber() { return childId; }
    public void setSequenceNumber(int value) { childId = value; }
    public String getDate() { return date; }
    public void setDate(String value) { date = value; }
    public String getEntryDate() { return date; }
    public void setEntryDate(String value) { date = value; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String value) { startTime = value; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String value) { endTime = value; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String value) { timestamp = value; }
    public String getText() { return text; }
    public void setText(String value) { text = value; }
    public String getName() { return text; }
    public void setName(String value) { text = value; }
    public String getDescription() { return text; }
    public void setDescription(String value) { text = value; }
    public String getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(String value) { additionalInfo = value; }
    public String getNotes() { return additionalInfo; }
    public void setNotes(String value) { additionalInfo = value; }
    public String getChildName() { return childName; }
    public void setChildName(String value) { childName = value; }

    public GeneralLog duplicate() {
        GeneralLog copy = new GeneralLog();
        copy.index = index;
        copy.childId = childId;
        copy.date = date;
        copy.startTime = startTime;
        copy.endTime = endTime;
        copy.timestamp = timestamp;
        copy.text = text;
        copy.additionalInfo = additionalInfo;
        copy.childName = childName;
        return copy;
    }

    /** Whether the text, notes and times a user edits are those of other. */
    public boolean hasSameContent(GeneralLog other) {
        return text.equals(other.text) && additionalInfo.equals(other.additionalInfo)
                && startTime.equals(other.startTime) && endTime.equals(other.endTime);
    }

    /** The name the general log filters read the child's id by. */
    public int getId() { return childId; }
}

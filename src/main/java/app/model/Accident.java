package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One child's part of an accident record. accidentId is the record's sequence number (the sync
 * entry's priority) and childId the child's id, 0 for the overview entry that AccidentActivity
 * keeps first. The screens edit what happened (description), the first aid given (firstAid, which
 * the activity calls the injury) and further information (additionalInfo, which it calls the
 * treatment); AccidentViewModel stores the three as description, firstAid and additionalInfo.
 * The other getters are the names the view model and the body-map page read the same values by.
 */
public class Accident implements Serializable {
    private int accidentId;
    private int childId;
    private String date = "";
    private String time = "";
    private String dateTime = "";
    private String description = "";
    private String firstAid = "";
    private String additionalInfo = "";
    private List<Integer> firstAiderIds = new ArrayList<>();
    private List<String> firstAiderNames = new ArrayList<>();
    private String createdAt = "";
    private String updatedAt = "";
    private String witnessName = "";
    private int batchId;

    public int getAccidentId() { return accidentId; }
    public void setAccidentId(int value) { accidentId = value; }
    public int getId() { return accidentId; }
    public void setId(int value) { accidentId = value; }

    public int getChildId() { return childId; }
    public void setChildId(int value) { childId = value; }
    public int getRetryCount() { return childId; }
    public void setRetryCount(int value) { childId = value; }
    public int getBodyMapKey() { return childId; }

    public String getDate() { return date; }
    public void setDate(String value) { date = value; }
    public String getEntryDate() { return date; }
    public void setEntryDate(String value) { date = value; }
    public String getTime() { return time; }
    public void setTime(String value) { time = value; }
    public String getEntryTime() { return time; }
    public void setEntryTime(String value) { time = value; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String value) { dateTime = value; }

    public String getDescription() { return description; }
    public void setDescription(String value) { description = value; }
    public String getWhatHappened() { return description; }
    public void setWhatHappened(String value) { description = value == null ? "" : value; }
    public String getFirstAid() { return firstAid; }
    public void setFirstAid(String value) { firstAid = value; }
    public String getInjury() { return firstAid; }
    public void setInjury(String value) { firstAid = value; }
    public String getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(String value) { additionalInfo = value; }
    public String getTreatment() { return additionalInfo; }
    public void setTreatment(String value) { additionalInfo = value; }

    public List<Integer> getFirstAiderIds() { return firstAiderIds; }
    public void setFirstAiderIds(List<Integer> value) { firstAiderIds = value; }
    public List<Integer> getFirstAiderUserIds() { return firstAiderIds; }
    public void setFirstAiderUserIds(List<Integer> value) { firstAiderIds = value; }
    public List<String> getFirstAiderNames() { return firstAiderNames; }
    public void setFirstAiderNames(List<String> value) { firstAiderNames = value; }
    public List<String> getFirstAiders() { return firstAiderNames; }

    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String value) { createdAt = value; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String value) { updatedAt = value; }
    public String getWitnessName() { return witnessName; }
    public void setWitnessName(String value) { witnessName = value; }
    /** The accident status: 0 for a draft, 1 awaiting approval, 2 approved but not signed. */
    public int getBatchId() { return batchId; }
    public void setBatchId(int value) { batchId = value; }
    public int getState() { return batchId; }

    /** A copy that shares no list with this one. */
    public Accident deepCopy() {
        Accident copy = new Accident();
        copy.accidentId = accidentId;
        copy.childId = childId;
        copy.date = date;
        copy.time = time;
        copy.dateTime = dateTime;
        copy.description = description;
        copy.firstAid = firstAid;
        copy.additionalInfo = additionalInfo;
        copy.firstAiderIds = new ArrayList<>(firstAiderIds);
        copy.firstAiderNames = new ArrayList<>(firstAiderNames);
        copy.createdAt = createdAt;
        copy.updatedAt = updatedAt;
        copy.witnessName = witnessName;
        copy.batchId = batchId;
        return copy;
    }

    /** Whether the details a user edits (texts, first aiders, time) are those of other. */
    public boolean sameDetailsAs(Accident other) {
        return description.equals(other.description) && firstAid.equals(other.firstAid)
                && additionalInfo.equals(other.additionalInfo) && time.equals(other.time)
                && firstAiderIds.equals(other.firstAiderIds);
    }
}

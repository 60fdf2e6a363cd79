/*
 * Holds one child's toilet visit as a serializable bean made of ten independent boolean flags plus
 * id, date, time, notes and name fields. Many accessors are aliases for one field, so a value
 * written under one name is read back under every other. copy() gives an unshared snapshot,
 * sameAs() tells whether the user-editable part differs from one, and getIsoDate() falls back to
 * the date.
 */
package app.model;

import java.io.Serializable;

/**
 * One child's toilet visit. id is the entry's sequence number (the sync entry's priority) and
 * childId the child's id, 0 for the shared entry that ToiletActivity keeps first. The nappy,
 * potty and toilet flags are read as nappyDry or dry, isNappyDry() and so on; ToiletViewModel
 * reads the ids as retryCount, the date and time as entryDate and entryTime.
 */
public class ChildEntry implements Serializable {
    /**
     * Exposed only through getId and setId, and left out of sameAs.
     */
    private int id;
    /**
     * getRetryCount and setRetryCount are aliases for this id, not a separate counter.
     */
    private int childId;
    private String date = "";
    private String time = "";
    /**
     * Starts empty, which makes getIsoDate fall back to date. getIsoDate calls isEmpty on the
     * stored value, so setIsoDate(null) would make that getter throw NullPointerException.
     */
    private String isoDate = "";
    /**
     * All ten flags default to false and are independent: nothing here clears one when another is
     * set. For example, setDry(true) followed by setWet(true) leaves both true.
     */
    private boolean creamApplied;
    private boolean dry;
    private boolean wet;
    private boolean soiled;
    private boolean pottyWee;
    private boolean pottyPoo;
    private boolean pottyDidntGo;
    private boolean toiletWee;
    private boolean toiletPoo;
    private boolean toiletDidntGo;
    private String additionalInfo = "";
    private String name = "";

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
    /** The ISO date and time a new entry was started at; a stored entry has only its date. */
    public String getIsoDate() { return isoDate.isEmpty() ? date : isoDate; }
    /**
     * Stores the value as given. With isoDate empty and date D, getIsoDate returns D; after this
     * sets a non-empty value, that value is returned unchanged.
     */
    public void setIsoDate(String value) { isoDate = value; }

    /**
     * getCreamApplied, getAppliedNappyCream and isAppliedNappyCream all read this one field, and
     * both setters write it, so callers using different names always agree.
     */
    public boolean getCreamApplied() { return creamApplied; }
    public void setCreamApplied(boolean value) { creamApplied = value; }
    public boolean getAppliedNappyCream() { return creamApplied; }
    public boolean isAppliedNappyCream() { return creamApplied; }
    public void setAppliedNappyCream(boolean value) { creamApplied = value; }
    public boolean getDry() { return dry; }
    public void setDry(boolean value) { dry = value; }
    /**
     * getNappyDry, isNappyDry and setNappyDry are aliases for dry, and the wet and soiled
     * accessors below follow the same three-name pattern.
     */
    public boolean getNappyDry() { return dry; }
    public boolean isNappyDry() { return dry; }
    public void setNappyDry(boolean value) { dry = value; }
    public boolean getWet() { return wet; }
    public void setWet(boolean value) { wet = value; }
    public boolean getNappyWet() { return wet; }
    public boolean isNappyWet() { return wet; }
    public void setNappyWet(boolean value) { wet = value; }
    public boolean getSoiled() { return soiled; }
    public void setSoiled(boolean value) { soiled = value; }
    public boolean getNappySoiled() { return soiled; }
    public boolean isNappySoiled() { return soiled; }
    public void setNappySoiled(boolean value) { soiled = value; }
    /**
     * The potty and toilet flags have only a get and an is reader and a single setter each.
     */
    public boolean getPottyWee() { return pottyWee; }
    public boolean isPottyWee() { return pottyWee; }
    public void setPottyWee(boolean value) { pottyWee = value; }
    public boolean getPottyPoo() { return pottyPoo; }
    public boolean isPottyPoo() { return pottyPoo; }
    public void setPottyPoo(boolean value) { pottyPoo = value; }
    public boolean getPottyDidntGo() { return pottyDidntGo; }
    public boolean isPottyDidntGo() { return pottyDidntGo; }
    public void setPottyDidntGo(boolean value) { pottyDidntGo = value; }
    public boolean getToiletWee() { return toiletWee; }
    public boolean isToiletWee() { return toiletWee; }
    public void setToiletWee(boolean value) { toiletWee = value; }
    public boolean getToiletPoo() { return toiletPoo; }
    public boolean isToiletPoo() { return toiletPoo; }
    public void setToiletPoo(boolean value) { toiletPoo = value; }
    public boolean getToiletDidntGo() { return toiletDidntGo; }
    public boolean isToiletDidntGo() { return toiletDidntGo; }
    public void setToiletDidntGo(boolean value) { toiletDidntGo = value; }

    public String getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(String value) { additionalInfo = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }

    /**
     * All fields are primitives or immutable Strings, so copying them one by one leaves nothing
     * changeable shared. isoDate is copied raw rather than through getIsoDate, so an empty value
     * stays empty and still falls back to date in the copy.
     */
    public ChildEntry copy() {
        ChildEntry copy = new ChildEntry();
        copy.id = id;
        copy.childId = childId;
        copy.date = date;
        copy.time = time;
        copy.isoDate = isoDate;
        copy.creamApplied = creamApplied;
        copy.dry = dry;
        copy.wet = wet;
        copy.soiled = soiled;
        copy.pottyWee = pottyWee;
        copy.pottyPoo = pottyPoo;
        copy.pottyDidntGo = pottyDidntGo;
        copy.toiletWee = toiletWee;
        copy.toiletPoo = toiletPoo;
        copy.toiletDidntGo = toiletDidntGo;
        copy.additionalInfo = additionalInfo;
        copy.name = name;
        return copy;
    }

    /** Whether the flags, notes and time a user edits are those of other. */
    public boolean sameAs(ChildEntry other) {
        // Leaves out id, childId, date, isoDate and name, so entries for different children with
        // identical flags, notes and time compare as the same. Flags compare with ==, and strings
        // with equals called on this side: a null string field here throws NullPointerException, a
        // null one in other only gives false, and other itself must not be null.
        return creamApplied == other.creamApplied && dry == other.dry && wet == other.wet && soiled == other.soiled
                && pottyWee == other.pottyWee && pottyPoo == other.pottyPoo && pottyDidntGo == other.pottyDidntGo
                && toiletWee == other.toiletWee && toiletPoo == other.toiletPoo && toiletDidntGo == other.toiletDidntGo
                && additionalInfo.equals(other.additionalInfo) && time.equals(other.time);
    }
}

/*
 * Holds one db_staff_lists row: the staff list of a school and user as a JSON string, with its
 * etag. Values go in through the five-argument constructor or the setters exactly as given, and
 * the no-arg constructor gives zero ids and empty strings.
 */
package app.model2;

/**
 * A row of db_staff_lists: the staff list of one school and user as JSON, with its etag.
 */
public final class StaffList {
    private int rowId;
    private int schoolId;
    private int userId;
    /**
     * listObject is raw JSON text and is not parsed here. Setting it leaves etag unchanged, and
     * setting etag leaves listObject unchanged.
     */
    private String listObject;
    private String etag;

    public StaffList(int rowId, int schoolId, int userId, String listObject, String etag) {
        this.rowId = rowId;
        this.schoolId = schoolId;
        this.userId = userId;
        this.listObject = listObject;
        this.etag = etag;
    }

    public StaffList() {
        this(0, 0, 0, "", "");
    }

    public final int getRowId() {
        return this.rowId;
    }

    public final void setRowId(int value) {
        this.rowId = value;
    }

    public final int getSchoolId() {
        return this.schoolId;
    }

    public final void setSchoolId(int value) {
        this.schoolId = value;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public final String getListObject() {
        return this.listObject;
    }

    public final void setListObject(String value) {
        this.listObject = value;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final void setEtag(String value) {
        this.etag = value;
    }
}

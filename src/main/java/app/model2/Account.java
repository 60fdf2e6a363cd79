/*
 * Holds one db_tutorials row as a mutable value. The full constructor stores each argument as
 * given, the no-arg constructor fills in zeros and an empty name, and each setter overwrites its
 * own field with no checks. Nothing here ties the fields together, so callers keep the id, school
 * and user consistent.
 */
package app.model2;

/**
 * A row of db_tutorials: whether one user of a school has dismissed a tutorial.
 */
public final class Account {
    private int id;
    private int schoolId;
    private int userId;
    private String tutorialName;
    /**
     * Kept as an int, not a boolean, so it can hold any value; the no-arg constructor starts it at
     * 0.
     */
    private int dismissed;

    public Account(int id, int schoolId, int userId, String tutorialName, int dismissed) {
        this.id = id;
        this.schoolId = schoolId;
        this.userId = userId;
        this.tutorialName = tutorialName;
        this.dismissed = dismissed;
    }

    public Account() {
        this(0, 0, 0, "", 0);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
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

    public final String getTutorialName() {
        return this.tutorialName;
    }

    public final void setTutorialName(String value) {
        this.tutorialName = value;
    }

    public final int getDismissed() {
        return this.dismissed;
    }

    public final void setDismissed(int value) {
        this.dismissed = value;
    }
}

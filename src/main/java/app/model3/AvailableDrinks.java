/*
 * Holds one db_available_drinks row: a drink id and name offered on a date, with a status. The
 * three constructors chain together. The no-arg constructor calls the id-only one with 0, which in
 * turn calls the full constructor with that id and empty or zero values for everything else.
 */
package app.model3;

/**
 * A row of db_available_drinks: a drink offered on one date. userId is stored in school_id and
 * drinkName in name.
 */
public final class AvailableDrinks {
    private int id;
    private int userId;
    private String date;
    private int drinkId;
    private String drinkName;
    /**
     * status is an int whose values are not interpreted here, and every constructor except the
     * full one sets it to 0.
     */
    private int status;

    public AvailableDrinks(int id, int userId, String date, int drinkId, String drinkName, int status) {
        this.id = id;
        this.userId = userId;
        this.date = date;
        this.drinkId = drinkId;
        this.drinkName = drinkName;
        this.status = status;
    }

    /**
     * For example, new AvailableDrinks(7) yields id 7, userId 0, date "", drinkId 0, drinkName ""
     * and status 0.
     */
    public AvailableDrinks(int id) {
        this(id, 0, "", 0, "", 0);
    }

    public AvailableDrinks() {
        this(0);
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setUserId(int value) {
        this.userId = value;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String value) {
        this.date = value;
    }

    public final int getDrinkId() {
        return this.drinkId;
    }

    public final void setDrinkId(int value) {
        this.drinkId = value;
    }

    public final String getDrinkName() {
        return this.drinkName;
    }

    public final void setDrinkName(String value) {
        this.drinkName = value;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int value) {
        this.status = value;
    }
}

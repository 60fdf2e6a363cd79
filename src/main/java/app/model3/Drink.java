package app.model3;

/**
 * A row of db_drinks: one drink a school offers, by drink id and context.
 */
public final class Drink {
    private int id;
    private int schoolId;
    private int drinkId;
    private String name;
    private int context;
    private long createdTimestamp;

    public Drink(int id, int schoolId, int drinkId, String name, int context, long createdTimestamp) {
        this.id = id;
        this.schoolId = schoolId;
        this.drinkId = drinkId;
        this.name = name;
        this.context = context;
        this.createdTimestamp = createdTimestamp;
    }

    public Drink() {
        this(0, 0, 0, "", 0, 0L);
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

    public final int getDrinkId() {
        return this.drinkId;
    }

    public final void setDrinkId(int value) {
        this.drinkId = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final int getContext() {
        return this.context;
    }

    public final void setContext(int value) {
        this.context = value;
    }

    public final long getCreatedTimestamp() {
        return this.createdTimestamp;
    }

    public final void setCreatedTimestamp(long value) {
        this.createdTimestamp = value;
    }

    // The names the drink screens read the same values by: the day's list shows a delete button
    // unless the row id, drink id and context are all 0 (the "no drinks" placeholder row).
    public final int getQuantity() {
        return this.id;
    }

    public final int getCount() {
        return this.drinkId;
    }

    public final int getTotal() {
        return this.context;
    }

    public final int getAmount() {
        return this.context;
    }

    public final void setAmount(int value) {
        this.context = value;
    }
}

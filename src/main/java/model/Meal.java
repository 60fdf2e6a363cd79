/*
 * A mutable, serializable record of one meal entry, read and written through several getter and
 * setter names for each field. Each pair of names reaches the same field, so setMealType(3) makes
 * getEntryCount() return 3, and a later setEntryCount(1) changes what both return. copy builds a
 * Meal with a new food list of copied FoodItems. isSameMealAs compares two meals only on the
 * fields a user edits, so a copy taken before editing, compared with the edited meal, shows
 * whether anything changed.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One child's meal. entryCount is the entry's sequence number (the sync entry's priority) and
 * childId the child's id, 0 for the group entry that MealActivity keeps first; name, quantity and
 * unit describe the drink, and mealTimeName is the meal time picked (the screens' meal name).
 * MealLogViewModel reads the same values as mealType, retryCount, entryDate and entryTime.
 */
public class Meal implements Serializable {
    private int entryCount;
    private int childId;
    /**
     * The String fields start as empty text so isSameMealAs can call equals on them; a null put in
     * through a setter on this side makes that call throw, while a null on the other side only
     * makes the meals differ.
     */
    private String date = "";
    private String time = "";
    private String isoDate = "";
    private String name = "";
    private String quantity = "";
    private String unit = "";
    private String mealTimeName = "";
    /**
     * Starts as an empty list; setFoods and setItems keep the list passed in rather than copying
     * it, so later changes to that list show in this meal; a null list makes copy and isSameMealAs
     * throw.
     */
    private List<FoodItem> foods = new ArrayList<>();
    private String additionalInfo = "";
    private String childName = "";

    public int getEntryCount() { return entryCount; }
    public void setEntryCount(int value) { entryCount = value; }
    public int getMealType() { return entryCount; }
    public void setMealType(int value) { entryCount = value; }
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
    public String getIsoDate() { return isoDate; }
    public void setIsoDate(String value) { isoDate = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public String getDrinkName() { return name; }
    public void setDrinkName(String value) { name = value; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String value) { quantity = value; }
    public String getDrinkQuantity() { return quantity; }
    public void setDrinkQuantity(String value) { quantity = value; }
    public String getUnit() { return unit; }
    public void setUnit(String value) { unit = value; }
    public String getDrinkUnits() { return unit; }
    public void setDrinkUnits(String value) { unit = value; }
    public String getMealTimeName() { return mealTimeName; }
    public void setMealTimeName(String value) { mealTimeName = value; }
    public String getMealName() { return mealTimeName; }
    public void setMealName(String value) { mealTimeName = value; }
    public String getMealTimeId() { return mealTimeName; }
    public void setMealTimeId(String value) { mealTimeName = value; }
    public List<FoodItem> getFoods() { return foods; }
    public void setFoods(List<FoodItem> value) { foods = value; }
    public List<FoodItem> getItems() { return foods; }
    public void setItems(List<FoodItem> value) { foods = value; }
    public String getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(String value) { additionalInfo = value; }
    public String getChildName() { return childName; }
    public void setChildName(String value) { childName = value; }

    /** A copy that shares no food with this one. */
    public Meal copy() {
        Meal copy = new Meal();
        copy.entryCount = entryCount;
        copy.childId = childId;
        copy.date = date;
        copy.time = time;
        copy.isoDate = isoDate;
        copy.name = name;
        copy.quantity = quantity;
        copy.unit = unit;
        copy.mealTimeName = mealTimeName;
        // Each FoodItem is copied into the copy's own new list, so editing a food's name or
        // quantity in one meal leaves the other unchanged; the strings are shared, and a String
        // cannot be changed in place.
        for (FoodItem food : foods) copy.foods.add(food.copy());
        copy.additionalInfo = additionalInfo;
        copy.childName = childName;
        return copy;
    }

    /** Whether the meal time, drink, foods and notes a user edits are those of other. */
    public boolean isSameMealAs(Meal other) {
        // entryCount, childId, date, time, isoDate and childName are not compared, so the same
        // meal logged for two children or at two times counts as the same; the size check comes
        // first so the loop below never indexes past the end of other.foods.
        if (!mealTimeName.equals(other.mealTimeName) || !name.equals(other.name) || !quantity.equals(other.quantity)
                || !unit.equals(other.unit) || !additionalInfo.equals(other.additionalInfo)
                || foods.size() != other.foods.size()) return false;
        // Foods are matched by position: [rice 1, peas 3] against [peas 3, rice 1] returns false
        // although the same foods are listed.
        for (int i = 0; i < foods.size(); i++) {
            if (!foods.get(i).getName().equals(other.foods.get(i).getName())
                    || foods.get(i).getQuantityCode() != other.foods.get(i).getQuantityCode()) return false;
        }
        return true;
    }
}

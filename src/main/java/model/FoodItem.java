package model;

import java.io.Serializable;

/**
 * A food of a meal. quantityCode 1 to 5 stands for all, most, some, none and half; the meal
 * screens call it the food's id or quantity.
 */
public class FoodItem implements Serializable {
    private String name = "";
    private int quantityCode;

    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public int getQuantityCode() { return quantityCode; }
    public void setQuantityCode(int value) { quantityCode = value; }
    public int getQuantity() { return quantityCode; }
    public void setQuantity(int value) { quantityCode = value; }
    public int getId() { return quantityCode; }
    public void setId(int value) { quantityCode = value; }

    public FoodItem copy() {
        FoodItem copy = new FoodItem();
        copy.name = name;
        copy.quantityCode = quantityCode;
        return copy;
    }
}

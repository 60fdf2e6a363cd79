/*
 * Serializable bag of optional display attributes: colours stored as strings, a Float font size, a
 * bold flag, and Integer margin and padding. Every field uses a boxed or reference type, starts as
 * null and accepts null through its setter. Only the first five fields can be read back through
 * getters.
 */
package app.model;

import java.io.Serializable;

public final class Style implements Serializable {
    private String backgroundColour;
    private String borderColor;
    private String fontColor;
    /**
     * Float is boxed rather than primitive, so an unset size reads as null rather than as 0.
     */
    private Float fontSize;
    private Boolean isBold;
    private Integer marginTop;
    private Integer padding;

    public final String getBackgroundColour() {
        return this.backgroundColour;
    }

    public final String getBorderColor() {
        return this.borderColor;
    }

    public final String getFontColor() {
        return this.fontColor;
    }

    public final Float getFontSize() {
        return this.fontSize;
    }

    public final Boolean getIsBold() {
        return this.isBold;
    }

    public final void setBackgroundColour(String backgroundColour) {
        this.backgroundColour = backgroundColour;
    }

    public final void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

    public final void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public final void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public final void setFontSize(Float fontSize) {
        this.fontSize = fontSize;
    }

    public final void setMarginTop( Integer marginTop) {
        this.marginTop = marginTop;
    }

    public final void setPadding(Integer padding) {
        this.padding = padding;
    }
}

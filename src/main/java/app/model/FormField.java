/*
 * Describes one configurable item as a serializable bag of display lists (picker and view children
 * and styles), boolean flags, and four lists of TagRule entries tied to adding and removing. The
 * constructor gives the four rule lists empty mutable lists and sets two flags to false. The other
 * lists and flags stay null until a setter fills them. id and name start empty and reject null.
 * Getters hand out the stored objects themselves, so callers that change a returned list change
 * this field's state.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/*
A selectable item with its styles, children and tag rules
*/
public final class FormField implements Serializable {
    public FormField()  {
        // isSelectable and hasDescription start as false rather than null, unlike isCountable,
        // canBeGrouped and groupEachChild, which stay null until set.
        this.isSelectable = Boolean.valueOf(false);
        // Each rule list gets its own ArrayList, so adding to one list never affects another, and
        // a fresh instance has four empty lists rather than nulls.
        this.beforeAdding =( (List<TagRule>) (new ArrayList()));
        this.afterAdding = (List<TagRule>)(new ArrayList());
        this.beforeRemoving = (List<TagRule>)(new ArrayList());
        this.afterRemoving = (List<TagRule>)(new ArrayList());
        this.hasDescription = Boolean.valueOf(false);

    }

    /**
     * Initialised inline to the empty string, and setId and setName refuse null, so both stay
     * non-null for the object's whole life.
     */
    private String id = "";
    private String name = "";

    /**
     * pickerChildren, pickerStyle, style, viewChildren and children have no default and are null
     * until a setter runs.
     */
    private List<String> pickerChildren;
    private List<String> pickerStyle;
    private Boolean isSelectable;
    private List<String> style;
    private List<String> viewChildren;
    private Boolean isCountable;
    private Boolean canBeGrouped;
    private List<String> children;
    private Boolean groupEachChild;
    private Boolean hasDescription;
    private List<TagRule> beforeAdding;
    private List<TagRule> afterAdding;
    private List<TagRule> beforeRemoving;
    private List<TagRule> afterRemoving;

    /**
     * Returns a raw List, so its element type is unchecked, and the caller receives the live list
     * held by this object.
     */
    public final List getAfterAdding() {
        return this.afterAdding;
    }

    public final List getAfterRemoving() {
        return this.afterRemoving;
    }

    public final List getBeforeAdding() {
        return this.beforeAdding;
    }

    public final List getBeforeRemoving() {
        return this.beforeRemoving;
    }

    public final List<String> getChildren() {
        return this.children;
    }

    public final Boolean getGroupEachChild() {
        return this.groupEachChild;
    }

    public final Boolean getHasDescription() {
        return this.hasDescription;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final List getPickerChildren() {
        return this.pickerChildren;
    }

    public final List getPickerStyle() {
        return this.pickerStyle;
    }

    public final List<String> getStyle() {
        return this.style;
    }

    public final List<String> getViewChildren() {
        return this.viewChildren;
    }

    public final Boolean getIsCountable() {
        return this.isCountable;
    }

    public final Boolean getIsSelectable() {
        return this.isSelectable;
    }

    /**
     * Stores the given reference without copying or checking it, so passing null replaces the
     * empty list from the constructor with null.
     */
    public final void setAfterAdding(List afterAdding) {
        this.afterAdding = afterAdding;
    }

    public final void setAfterRemoving(List afterRemoving) {
        this.afterRemoving = afterRemoving;
    }

    public final void setBeforeAdding(List beforeAdding) {
        this.beforeAdding = beforeAdding;
    }

    public final void setBeforeRemoving(List beforeRemoving) {
        this.beforeRemoving = beforeRemoving;
    }

    public final void setCanBeGrouped(Boolean canBeGrouped) {
        this.canBeGrouped = canBeGrouped;
    }

    public final void setChildren(List<String> children) {
        this.children = children;
    }

    public final void setIsCountable(Boolean isCountable) {
        this.isCountable = isCountable;
    }

    public final void setGroupEachChild(Boolean groupEachChild) {
        this.groupEachChild = groupEachChild;
    }

    public final void setHasDescription(Boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    /**
     * Throws on null so that the id stays non-null.
     */
    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setIsSelectable(Boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setPickerChildren(List pickerChildren) {
        this.pickerChildren = pickerChildren;
    }

    public final void setPickerStyle(List pickerStyle) {
        this.pickerStyle = pickerStyle;
    }

    public final void setStyle(List<String> style) {
        this.style = style;
    }

    public final void setViewChildren(List<String> viewChildren) {
        this.viewChildren = viewChildren;
    }
}

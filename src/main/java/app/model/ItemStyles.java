/*
 * Pairs an id with two optional Style objects, pick and view, in a serializable holder. The id
 * starts as an empty string and its setter rejects null. pick and view stay null until they are
 * set.
 */
package app.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ItemStyles implements Serializable {
    public ItemStyles() {
        this.id = "";
    }

    private String id;
    private Style pick;
    private Style view;

    public final String getId() {
        return this.id;
    }

    public final Style getPick() {
        return this.pick;
    }

    public final Style getView() {
        return this.view;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setPick(Style pick) {
        this.pick = pick;
    }

    public final void setView(Style view) {
        this.view = view;
    }
}

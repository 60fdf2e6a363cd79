/*
 * Holds a ranked entry with a title, description, url, url type and required-feature string, and
 * all five strings must be non-null. Only rank, url and urlType have setters, and each of them
 * changes both equals and hashCode, since all seven fields take part. The mask constructor
 * replaces flagged arguments with "" or 0, so the no-argument constructor builds an instance whose
 * strings are all empty and whose id and rank are 0.
 */
package app.model2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DbReferenceItems {
    private int id;
    private String title;
    private String description;
    private String url;
    private String urlType;
    /**
     * Stored as a plain string, and nothing in this class interprets it.
     */
    private String requiresFeature;
    /**
     * No range check applies, so setRank accepts any int, including negatives.
     */
    private int rank;

    /**
     * All five string checks run before any assignment, in parameter order.
     */
    public DbReferenceItems(int id, String title, String description, String url, String urlType, String requiresFeature, int rank) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(urlType, "urlType");
        Intrinsics.checkNotNullParameter(requiresFeature, "requiresFeature");
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.urlType = urlType;
        this.requiresFeature = requiresFeature;
        this.rank = rank;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUrlType() {
        return this.urlType;
    }

    public final String getRequiresFeature() {
        return this.requiresFeature;
    }

    public final int getRank() {
        return this.rank;
    }

    /**
     * Changing rank after the object was inserted into a hash-based set or used as a map key
     * leaves the entry under its old hash.
     */
    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DbReferenceItems)) {
            return false;
        } else {
            DbReferenceItems other = (DbReferenceItems)o;
            // Compares id first and rank last, with the five strings compared in between through
            // Intrinsics.areEqual.
            if (this.id != other.id) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, other.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, other.description)) {
                return false;
            } else if (!Intrinsics.areEqual(this.url, other.url)) {
                return false;
            } else if (!Intrinsics.areEqual(this.urlType, other.urlType)) {
                return false;
            } else if (!Intrinsics.areEqual(this.requiresFeature, other.requiresFeature)) {
                return false;
            } else {
                return this.rank == other.rank;
            }
        }
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setUrlType(String urlType) {
        Intrinsics.checkNotNullParameter(urlType, "<set-?>");
        this.urlType = urlType;
    }

    @Override
    public int hashCode() {
        // Starts from id, folds in the five string hashes in field order, then adds rank. int
        // overflow wraps, and the result is still a valid hash.
        return (((((this.id * 31 + this.title.hashCode()) * 31 + this.description.hashCode()) * 31 + this.url.hashCode()) * 31 + this.urlType.hashCode()) * 31 + this.requiresFeature.hashCode()) * 31 + this.rank;
    }

    @Override
    public String toString() {
        return "DbReferenceItems(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", url=" + this.url + ", urlType=" + this.urlType + ", requiresFeature=" + this.requiresFeature + ", rank=" + this.rank + ")";
    }

    /**
     * Every field at its default, as the no-argument constructor of the Kotlin class gives.
     */
    public DbReferenceItems() {
        // 0x7f is 127, which sets all seven argument bits, so all five null strings are replaced
        // before the checks.
        this(0, null, null, null, null, null, 0, 0x7f, null);
    }

    // Fills in defaults for the arguments whose bit is set in mask
    public DbReferenceItems(int id, String title, String description, String url, String urlType, String requiresFeature, int rank, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is id, bits 2 through 32 are the strings in parameter order, and bit 64 is rank.
        this((mask & 1) != 0 ? 0 : id,
                (mask & 2) != 0 ? "" : title,
                (mask & 4) != 0 ? "" : description,
                (mask & 8) != 0 ? "" : url,
                (mask & 16) != 0 ? "" : urlType,
                (mask & 32) != 0 ? "" : requiresFeature,
                (mask & 64) != 0 ? 0 : rank);
    }
}

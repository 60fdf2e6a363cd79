/*
 * Immutable value object that carries a title, a page id and an upload date as a string. Its
 * equals, hashCode and toString all use those same three fields, so two items with equal fields
 * are interchangeable in sets and maps.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

/*
The data required to display a recent upload
*/

public final class RecentUploadItem {
    private final String title;
    private final int pageId;
    private final String uploadDate;

    /**
     * Null title or uploadDate is rejected here, which lets hashCode call their hashCode without a
     * null check.
     */
    public RecentUploadItem(String title,  int pageId,  String uploadDate) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(uploadDate, "uploadDate");
        this.title = title;
        this.pageId = pageId;
        this.uploadDate = uploadDate;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getPageId() {
        return this.pageId;
    }

    public final String getUploadDate() {
        return this.uploadDate;
    }


    /**
     * Checks identity, then type, then title, pageId and uploadDate in that order, returning false
     * at the first field that differs.
     */
    public boolean equals( Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof  RecentUploadItem)) {
            return false;
        } else {
            RecentUploadItem item = ( RecentUploadItem)other;
            if (!Intrinsics.areEqual(this.title, item.title)) {
                return false;
            } else if (this.pageId != item.pageId) {
                return false;
            } else {
                return Intrinsics.areEqual(this.uploadDate, item.uploadDate);
            }
        }
    }


    /**
     * Combines the fields with the multiplier 31. For example, a title hash of 10, a pageId of 7
     * and a date hash of 3 give (10*31+7)*31+3 = 9830.
     */
    public int hashCode() {
        int result = this.title.hashCode();
        result = result * 31 + this.pageId;
        return result * 31 + this.uploadDate.hashCode();
    }


    /**
     * Produces text such as RecentUploadItem(title=Trip, pageId=7, uploadDate=…), which is for
     * display and debugging only.
     */
    public String toString() {
        String title = this.title;
        int pageId = this.pageId;
        String uploadDate = this.uploadDate;
        return "RecentUploadItem(title=" + title + ", pageId=" + pageId + ", uploadDate=" + uploadDate + ")";
    }
}

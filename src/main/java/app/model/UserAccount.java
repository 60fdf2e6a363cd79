/*
 * Serializable account record for a user. It holds the user's identity, display data, permission
 * flags, limits, and a set of etag strings for related lists. Most fields are boxed and stay null
 * until filled. Only name, thumbnail and selected can be read through getters, and only id, name
 * and thumbnail have setters. The constructor sets just one field.
 */
package app.model;

import kotlin.collections.CollectionsKt;

import java.io.Serializable;
import java.util.List;

/*
Account data of a user
*/

public final class UserAccount implements Serializable {
    public UserAccount() {
        // Starts as Kotlin's empty read-only list rather than null. The raw List type leaves its
        // element type unchecked.
        this.canAddObservationWithStatus = CollectionsKt.emptyList();
    }

    private Integer id;
    private String name;
    private String thumbnail;
    private Boolean canSwitchUser;
    private Boolean canSwitchSchool;
    private Integer numberOfUnseenNotifications;
    private Boolean canUseAdditionalInformationInNewObs;
    private Boolean hasEmail;
    private Boolean hasPassword;
    private Boolean canReceivePushNotifications;
    private Boolean canUsePin;
    private Boolean canFilterChildren;
    private Boolean canFilterObservations;
    private Boolean shouldStoreCopiesOfPhotosTakenOnDevice;
    private Integer maximumMediaPerObservation;
    /**
     * Primitive int, so it defaults to 0 where the neighbouring Integer limits default to null.
     */
    private int maximumAgeForDraftsAndUnsentUploads;
    private Integer maximumAgeForCachedItems;
    private Boolean canPushNotificationsIncludeNames;
    private String etag;
    private String childListEtag;
    private String userListEtag;
    private String authorListEtag;
    private String staffListEtag;
    private String childFiltersEtag;
    private String observationFiltersEtag;
    private String assessmentFrameworkStylesEtag;
    private String observationStatusesEtag;
    private String assessmentFrameworkTagsEtag;
    private String reflectionFlagsEtag;
    private List canAddObservationWithStatus;
    /**
     * Primitive boolean that defaults to false.
     */
    private boolean selected;

    public final String getName() {
        return this.name;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Accepts null, which clears the id.
     */
    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

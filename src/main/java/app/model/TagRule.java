/*
 * Holds one tag rule as four optional strings (addTag, ifTagMatching, removeTagsMatching and
 * unlessTagMatching), each null until it is set. No matching or tag changes happen here. FormField
 * keeps four lists of these rules, one each for before and after adding and before and after
 * removing.
 */
package app.model;

import java.io.Serializable;

public final class TagRule implements Serializable {
    private String addTag;
    private String ifTagMatching;
    private String removeTagsMatching;
    private String unlessTagMatching;

    public final String getAddTag() {
        return this.addTag;
    }

    public final String getIfTagMatching() {
        return this.ifTagMatching;
    }

    public final String getRemoveTagsMatching() {
        return this.removeTagsMatching;
    }

    public final String getUnlessTagMatching() {
        return this.unlessTagMatching;
    }

    public final void setAddTag(String addTag) {
        this.addTag = addTag;
    }

    public final void setIfTagMatching(String ifTagMatching) {
        this.ifTagMatching = ifTagMatching;
    }

    public final void setRemoveTagsMatching(String removeTagsMatching) {
        this.removeTagsMatching = removeTagsMatching;
    }

    public final void setUnlessTagMatching(String unlessTagMatching) {
        this.unlessTagMatching = unlessTagMatching;
    }
}

package com.weltalia.tapestryandroid;

import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.VideoFile;

/**
 * One cell of MediaPickActivity's grid: an audio, image or video file of the device. Exactly one
 * of audio, image and video is set, as type says. Two items are equal when they are of one type
 * and their files are equal (the same path), so a reload finds the picked ones again.
 */
public class MediaItem {
    public enum Type { AUDIO, IMAGE, VIDEO }

    public final Type type;
    public final AudioFile audio;
    public final ImageFile image;
    public final VideoFile video;

    public MediaItem(AudioFile audio) {
        this.type = Type.AUDIO;
        this.audio = audio;
        this.image = null;
        this.video = null;
    }

    public MediaItem(ImageFile image) {
        this.type = Type.IMAGE;
        this.audio = null;
        this.image = image;
        this.video = null;
    }

    public MediaItem(VideoFile video) {
        this.type = Type.VIDEO;
        this.audio = null;
        this.image = null;
        this.video = video;
    }

    /** The file behind this item, whatever its type. */
    public BaseFile getFile() {
        if (type == Type.AUDIO) return audio;
        if (type == Type.IMAGE) return image;
        return video;
    }

    public boolean isSelected() {
        return getFile().isSelected();
    }

    public void setSelected(boolean selected) {
        getFile().setSelected(selected);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem other = (MediaItem) o;
        return type == other.type && getFile().equals(other.getFile());
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + getFile().hashCode();
    }
}

package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/**
 * Stand-in (see stubs/filepicker/README.md): an audio file on the device.
 */
public class AudioFile extends BaseFile {
    /**
     * Unlike the library's AudioFile, this stub keeps no duration.
     */
    public AudioFile() {
    }

    protected AudioFile(Parcel in) {
        super(in);
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}

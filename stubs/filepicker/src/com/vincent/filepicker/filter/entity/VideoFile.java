package com.vincent.filepicker.filter.entity;

import android.os.Parcel;

/**
 * Stand-in (see stubs/filepicker/README.md): a video file on the device.
 */
public class VideoFile extends BaseFile {
    public VideoFile() {
    }

    protected VideoFile(Parcel in) {
        super(in);
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}

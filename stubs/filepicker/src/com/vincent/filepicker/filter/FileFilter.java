package com.vincent.filepicker.filter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.vincent.filepicker.filter.callback.FilterResultCallback;
import com.vincent.filepicker.filter.entity.AudioFile;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.Directory;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in (see stubs/filepicker/README.md): the device's images, videos and audio files from
 * MediaStore, newest first, grouped by the folder they are in (a folder's path and name), handed
 * to the callback.
 */
public class FileFilter {
    /**
     * Queries MediaStore on the calling thread and calls back before returning, unlike the
     * library, which loads through the activity's LoaderManager and calls back once the loader
     * finishes.
     */
    public static void getImages(FragmentActivity activity, FilterResultCallback<ImageFile> callback) {
        callback.onResult(load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageFile::new));
    }

    public static void getVideos(FragmentActivity activity, FilterResultCallback<VideoFile> callback) {
        callback.onResult(load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoFile::new));
    }

    public static void getAudios(FragmentActivity activity, FilterResultCallback<AudioFile> callback) {
        callback.onResult(load(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioFile::new));
    }

    private static <T extends BaseFile> List<Directory<T>> load(Context context, Uri collection, Supplier<T> newFile) {
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED
        };
        Map<String, Directory<T>> folders = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(collection, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = string(cursor, MediaStore.MediaColumns.DATA);
                if (path == null) continue;
                T file = newFile.get();
                long id = number(cursor, MediaStore.MediaColumns._ID);
                File onDisk = new File(path);
                String folderPath = onDisk.getParent() == null ? "" : onDisk.getParent();
                String folderName = new File(folderPath).getName();
                String name = string(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
                file.setId(id);
                file.setName(name != null ? name : onDisk.getName());
                file.setPath(path);
                file.setUri(ContentUris.withAppendedId(collection, id));
                file.setSize(number(cursor, MediaStore.MediaColumns.SIZE));
                file.setDate(number(cursor, MediaStore.MediaColumns.DATE_ADDED));
                // The bucket id here is the folder's path; the library takes MediaStore's
                // BUCKET_ID column instead.
                file.setBucketId(folderPath);
                file.setBucketName(folderName);
                Directory<T> folder = folders.get(folderPath);
                if (folder == null) {
                    folder = new Directory<>();
                    folder.setId(folderPath);
                    folder.setName(folderName);
                    folder.setPath(folderPath);
                    folders.put(folderPath, folder);
                }
                folder.addFile(file);
            }
        }
        return new ArrayList<>(folders.values());
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}

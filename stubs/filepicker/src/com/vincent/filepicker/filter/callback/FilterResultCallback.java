package com.vincent.filepicker.filter.callback;

import com.vincent.filepicker.filter.entity.Directory;

import java.util.List;

/**
 * Stand-in (see stubs/filepicker/README.md): gets the files FileFilter found, by folder.
 */
public interface FilterResultCallback<T> {
    void onResult(List<Directory<T>> directories);
}

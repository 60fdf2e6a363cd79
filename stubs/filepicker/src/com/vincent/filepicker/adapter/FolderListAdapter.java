package com.vincent.filepicker.adapter;

import com.vincent.filepicker.filter.entity.Directory;

/**
 * Stand-in (see stubs/filepicker/README.md): only the folder list's listener, which the picker
 * screens implement (FolderListHelper shows the list itself).
 */
public final class FolderListAdapter {
    private FolderListAdapter() {
    }

    public interface FolderListListener {
        void onFolderListClick(Directory directory);
    }
}

/*
 * Shows audio, video and image files from device storage in a three-column grid. The user selects
 * up to a maximum count, and on "Done" the activity returns the selection split by type. A reload
 * runs as a strict chain: reloadMedia clears the shared lists, then loadAudio, loadVideos and
 * loadImages each start the next stage from inside their callback, and finishLoading and showItems
 * come last. Selection lives in selectedItems and selectedCount, which the adapter listener,
 * onActivityResult and the auto-select of a freshly taken photo all update. Folder-list clicks
 * filter allItems into displayedItems.
 */
package com.weltalia.tapestryandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File picker, consisting of a media item grid, folders group view, and "Done" button.
 */

public class MediaPickActivity extends com.vincent.filepicker.activity.BaseActivity {

    private TextView folderText, countText;
    /**
     * Selection cap, read from the "MaxNumber" extra with a default of 9; it appears in the
     * "n/max" label, is passed to the adapter and limits auto-selection in finishLoading.
     */
    private int                 maxNumber;
    private int                 selectedCount         = 0;
    /**
     * Items selected so far; remove, contains and indexOf on this list rely on MediaItem equality,
     * not identity, because reloads create new MediaItem objects.
     */
    private final ArrayList<MediaItem> selectedItems   = new ArrayList<>();
    private ProgressBar         progressBar;
    /**
     * Path of a photo just taken, set only when autoSelectTaken is on; finishLoading consumes it
     * and resets it to null.
     */
    private String              takenImagePath;
    private RelativeLayout      toolbarLayout;
    private MediaPickAdapter    adapter;
    /**
     * Snapshot of every folder after a full load; the folder filter searches this list.
     */
    private final List<com.vincent.filepicker.filter.entity.Directory<MediaItem>> allItems     = new ArrayList<>();
    /**
     * Built up across the three load callbacks, in the order audio, video, image.
     */
    private List<com.vincent.filepicker.filter.entity.Directory<MediaItem>>       folderGroups = new ArrayList<>();
    /**
     * Raw directories for the folder list, with the path-less "all" entry first when the folder
     * list is enabled.
     */
    private ArrayList<com.vincent.filepicker.filter.entity.Directory>             folders      = new ArrayList<>();
    /**
     * The list most recently handed to adapter.refresh; showItems appends to it, so callers clear
     * it first.
     */
    List<MediaItem>                                                 displayedItems = new ArrayList<>();
    private boolean     needCamera,
                        needImagePager,
                        autoSelectTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_activity_file_pick);
        maxNumber =                 getIntent().getIntExtra("MaxNumber", 9);
        getIntent().getStringArrayExtra("Suffix");
        needCamera =                getIntent().getBooleanExtra("IsNeedCamera", false);
        // Both flags default to true when the extra is absent.
        needImagePager =            getIntent().getBooleanExtra("IsNeedImagePager", true);
        autoSelectTaken =           getIntent().getBooleanExtra("IsTakenAutoSelected", true);

        initViews();
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.tv_count);
        String countLabel = selectedCount + "/" + maxNumber;
        countText.setText(countLabel);

        /* File pick */
        RecyclerView gridView = findViewById(R.id.rv_file_pick);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.addItemDecoration(new com.vincent.filepicker.DividerGridItemDecoration(this));
        // Kept in a field because onActivityResult reads the adapter's imagePath, imageUri and
        // videoPath after a capture.
        gridView.setAdapter(adapter = new MediaPickAdapter(this, needCamera, needImagePager, maxNumber));
        adapter.setOnSelectStateListener(new com.vincent.filepicker.adapter.OnSelectStateListener<MediaItem>() {
            @Override
            public void OnSelectStateChanged(boolean isChecked, MediaItem item) {
                // Keeps the list and the counter in step; for example, checking two items and then
                // unchecking one shows "1/9" with the default cap.
                if (isChecked) {
                    selectedItems.add(item);
                    selectedCount++;
                } else {
                    selectedItems.remove(item);
                    selectedCount--;
                }
                countText.setText(selectedCount + "/" + maxNumber);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.pb_file_pick);

        /* "Done" button - Select Files */
        RelativeLayout doneButton = (RelativeLayout) findViewById(R.id.rl_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ArrayList<com.vincent.filepicker.filter.entity.AudioFile> audioList = new ArrayList<>();
                ArrayList<com.vincent.filepicker.filter.entity.ImageFile> imageList = new ArrayList<>();
                ArrayList<com.vincent.filepicker.filter.entity.VideoFile> videoList = new ArrayList<>();
                // Sorts the selection into one list per type; an item of any other type is left
                // out of the result.
                for (MediaItem item : selectedItems) {
                    MediaItem.Type type = item.type;
                    if (type == MediaItem.Type.AUDIO)
                        audioList.add(item.audio);
                    else if (type == MediaItem.Type.IMAGE)
                        imageList.add(item.image);
                    else if (type == MediaItem.Type.VIDEO)
                        videoList.add(item.video);
                }
                // The keys are the enum constants' toString values, and all three lists are always
                // put, so the caller receives an empty list rather than a missing extra.
                intent.putParcelableArrayListExtra(MediaItem.Type.AUDIO.toString(), audioList);
                intent.putParcelableArrayListExtra(MediaItem.Type.IMAGE.toString(), imageList);
                intent.putParcelableArrayListExtra(MediaItem.Type.VIDEO.toString(), videoList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Folder group
        toolbarLayout = findViewById(R.id.tb_pick);
        LinearLayout folderView = findViewById(R.id.ll_folder);
        // isNeedFolderList and mFolderHelper come from the base activity; when the flag is false,
        // no folder listeners are attached.
        if (isNeedFolderList) {
            folderView.setVisibility(View.VISIBLE);
            folderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The folder list opens or closes anchored on the toolbar.
                    mFolderHelper.toggle(toolbarLayout);
                }
            });
            folderText = findViewById(R.id.tv_folder);
            folderText.setText(getResources().getString(R.string.vw_all));

            mFolderHelper.setFolderListListener(new com.vincent.filepicker.adapter.FolderListAdapter.FolderListListener() {
                @Override
                public void onFolderListClick(com.vincent.filepicker.filter.entity.Directory folder) {
                    mFolderHelper.toggle(toolbarLayout);
                    folderText.setText(folder.getName());
                    // The "all" entry has no path: show every folder
                    if (TextUtils.isEmpty(folder.getPath())) {
                        displayedItems.clear();
                        showItems(allItems);
                        return;
                    }
                    // A match needs both path and name; names carry the " - Audio", " - Images" or
                    // " - Videos" suffix, so audio and image folders at one path stay separate. If
                    // nothing matches, the method returns with displayedItems empty and the
                    // adapter not refreshed.
                    displayedItems.clear();
                    for (com.vincent.filepicker.filter.entity.Directory<MediaItem> fol : allItems) {
                        if (fol.getPath().equals(folder.getPath()) && fol.getName().equals(folder.getName())) {
                            List<com.vincent.filepicker.filter.entity.Directory<MediaItem>> currentFiles = new ArrayList<>();
                            currentFiles.add(fol);
                            showItems(currentFiles);
                            return;
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled by what its branch reads: 257 the adapter's imagePath and
        // imageUri, 258 the "ResultBrowserImage" list, 513 the adapter's videoPath, and 769 the
        // returned data.
        switch (requestCode) {

            case 257:
                if (resultCode == RESULT_OK) {
                    // Asks the media scanner to index the new file before the reload queries
                    // storage.
                    Intent broadcastIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    broadcastIntent.setData(Uri.fromFile(new File(adapter.imagePath)));
                    sendBroadcast(broadcastIntent);
                    if (autoSelectTaken)
                        takenImagePath = adapter.imagePath;
                    reloadMedia();
                } else {
                    // When capture is cancelled, the entry the adapter created at imageUri is
                    // deleted.
                    getApplicationContext().getContentResolver().delete(adapter.imageUri, null, null);
                }
                break;

            case 258:
                if (resultCode == RESULT_OK) {
                    // The returned image list replaces the whole selection, and the counter is set
                    // to its size.
                    ArrayList<com.vincent.filepicker.filter.entity.ImageFile> selectedImages = data.getParcelableArrayListExtra("ResultBrowserImage");
                    selectedCount = selectedImages.size();
                    adapter.setSelectedCount(selectedCount);
                    String countLabel = selectedCount + "/" + maxNumber;
                    countText.setText(countLabel);
                    selectedItems.clear();
                    for (com.vincent.filepicker.filter.entity.ImageFile image : selectedImages)
                        selectedItems.add(new MediaItem(image));
                    // Re-marks every adapter item by equality against the new selection, then
                    // redraws the grid.
                    for (MediaItem item : adapter.getItems())
                        item.setSelected(selectedItems.contains(item));
                    adapter.notifyDataSetChanged();
                }
                break;

            case 513:
                if (resultCode == RESULT_OK) {
                    Intent broadcastIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    broadcastIntent.setData(Uri.fromFile(new File(adapter.videoPath)));
                    sendBroadcast(broadcastIntent);
                    reloadMedia();
                }
                break;

            case 769:
                if (resultCode == RESULT_OK) {
                    if (data.getData() != null)
                        data.getData().getPath();
                    // Rebuilds the whole grid from storage.
                    reloadMedia();
                }
                break;
        }
    }

    @Override
    public void permissionGranted() {
        // Loading runs only once the base activity reports that permission was granted.
        reloadMedia();
    }

    /**
     * First stage of a reload: it filters the audio folders, adds the "all" entry and wraps each
     * file in a MediaItem. Calling loadVideos from inside the callback makes each stage start only
     * after the previous one has appended its folders.
     */
    private void loadAudio() {
        com.vincent.filepicker.filter.FileFilter.getAudios(this, new com.vincent.filepicker.filter.callback.FilterResultCallback<com.vincent.filepicker.filter.entity.AudioFile>() {
            @Override
            public void onResult(List<com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.AudioFile>> folderGroups) {
                List<com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.AudioFile>> filteredFolderGroups = new ArrayList<>();
                for (int i = 0; i < folderGroups.size(); i++) {
                    com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.AudioFile> temp = folderGroups.get(i);
                    String tempPath = temp.getPath();
                    // Folders whose path contains the app's package segment are left out.
                    if (!tempPath.contains("com.weltalia.tapestryandroid/")) {
                        // The suffix is written onto the Directory object itself, so the same
                        // suffixed name reaches both folders and folderGroups.
                        temp.setName(temp.getName() + " - Audio");
                        filteredFolderGroups.add(temp);
                    }
                }

                if (isNeedFolderList) {
                    // This entry has no path, which the folder-click listener uses to recognise
                    // "show everything".
                    com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.AudioFile> allFolder = new com.vincent.filepicker.filter.entity.Directory<>();
                    allFolder.setName(getResources().getString(R.string.vw_all));
                    folders.add(allFolder);
                    folders.addAll(filteredFolderGroups);
                }

                for (com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.AudioFile> audioFolder : filteredFolderGroups) {
                    List<MediaItem> files = new ArrayList<>();
                    for (com.vincent.filepicker.filter.entity.AudioFile audio : audioFolder.getFiles()) {
                        MediaItem file = new MediaItem(audio);
                        files.add(file);
                    }
                    com.vincent.filepicker.filter.entity.Directory<MediaItem> fileFolder = new com.vincent.filepicker.filter.entity.Directory<>();
                    fileFolder.setFiles(files);
                    fileFolder.setId(audioFolder.getId());
                    fileFolder.setName(audioFolder.getName());
                    fileFolder.setPath(audioFolder.getPath());
                    // The qualified field is needed because the callback parameter shadows
                    // folderGroups.
                    MediaPickActivity.this.folderGroups.add(fileFolder);
                }

                loadVideos();
            }
        });
    }

    /**
     * Clearing all four lists first keeps a second load from duplicating folders and items.
     * selectedItems is not cleared, so a selection survives a reload.
     */
    private void reloadMedia() { // update data set
        displayedItems.clear();
        allItems.clear();
        folders.clear();
        folderGroups.clear();
        loadAudio();
    }

    /**
     * Last stage: it adds the image folders without another "all" entry and then calls
     * finishLoading.
     */
    private void loadImages() {
        com.vincent.filepicker.filter.FileFilter.getImages(this, new com.vincent.filepicker.filter.callback.FilterResultCallback<com.vincent.filepicker.filter.entity.ImageFile>() {
            @Override
            public void onResult(List<com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.ImageFile>> folderGroups) {
                List<com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.ImageFile>> filteredFolderGroups = new ArrayList<>();
                for (int i = 0; i < folderGroups.size(); i++) {
                    com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.ImageFile> temp = folderGroups.get(i);
                    String tempPath = temp.getPath();
                    if (!tempPath.contains("com.weltalia.tapestryandroid/")) {
                        temp.setName(temp.getName() + " - Images");
                        filteredFolderGroups.add(temp);
                    }
                }
                if (isNeedFolderList)
                    folders.addAll(filteredFolderGroups);

                for (com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.ImageFile> imageFolder : filteredFolderGroups) {
                    List<MediaItem> files = new ArrayList<>();
                    for (com.vincent.filepicker.filter.entity.ImageFile image : imageFolder.getFiles()) {
                        MediaItem file = new MediaItem(image);
                        files.add(file);
                    }
                    com.vincent.filepicker.filter.entity.Directory<MediaItem> fileFolder = new com.vincent.filepicker.filter.entity.Directory<>();
                    fileFolder.setFiles(files);
                    fileFolder.setId(imageFolder.getId());
                    fileFolder.setName(imageFolder.getName());
                    fileFolder.setPath(imageFolder.getPath());
                    MediaPickActivity.this.folderGroups.add(fileFolder);
                }
                finishLoading();
            }
        });
    }

    /**
     * Middle stage: it hides the progress bar, adds the video folders and then starts loadImages.
     */
    private void loadVideos() {
        com.vincent.filepicker.filter.FileFilter.getVideos(this, new com.vincent.filepicker.filter.callback.FilterResultCallback<com.vincent.filepicker.filter.entity.VideoFile>() {
            @Override
            public void onResult(List<com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.VideoFile>> folderGroups) {
                List<com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.VideoFile>> filteredFolderGroups = new ArrayList<>();
                for (int i = 0; i < folderGroups.size(); i++) {
                    com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.VideoFile> temp = folderGroups.get(i);
                    String tempPath = temp.getPath();
                    if (!tempPath.contains("com.weltalia.tapestryandroid/")) {
                        temp.setName(temp.getName() + " - Videos");
                        filteredFolderGroups.add(temp);
                    }
                }
                progressBar.setVisibility(View.GONE);
                if (isNeedFolderList)
                    folders.addAll(filteredFolderGroups);

                for (com.vincent.filepicker.filter.entity.Directory<com.vincent.filepicker.filter.entity.VideoFile> videoFolder : filteredFolderGroups) {
                    List<MediaItem> files = new ArrayList<>();
                    for (com.vincent.filepicker.filter.entity.VideoFile video : videoFolder.getFiles()) {
                        MediaItem file = new MediaItem(video);
                        files.add(file);
                    }
                    com.vincent.filepicker.filter.entity.Directory<MediaItem> fileFolder = new com.vincent.filepicker.filter.entity.Directory<>();
                    fileFolder.setFiles(files);
                    fileFolder.setId(videoFolder.getId());
                    fileFolder.setName(videoFolder.getName());
                    fileFolder.setPath(videoFolder.getPath());
                    MediaPickActivity.this.folderGroups.add(fileFolder);
                }
                loadImages();
            }
        });
    }

    /**
     * Appends the files of the given folders to displayedItems and flags those equal to a selected
     * item. It then hands the list to the adapter.
     */
    private void showItems(List<com.vincent.filepicker.filter.entity.Directory<MediaItem>> currentFiles) {
        progressBar.setVisibility(View.GONE);
        for (com.vincent.filepicker.filter.entity.Directory<MediaItem> folder : currentFiles)
            displayedItems.addAll(folder.getFiles());
        for (MediaItem item : selectedItems) {
            // For example, if a selected item equals the entry at index 4, that entry is marked
            // selected; selected items not shown here are skipped.
            int index = displayedItems.indexOf(item);
            if (index != -1)
                displayedItems.get(index).setSelected(true);
        }
        adapter.refresh(displayedItems);
    }

    /**
     * Runs after all three stages: it fills the folder list, snapshots folderGroups into allItems,
     * applies any pending photo auto-selection and shows every folder.
     */
    private void finishLoading() {
        mFolderHelper.fillData(folders);
        allItems.addAll(folderGroups);
        if (takenImagePath != null) {
            // A photo is added only if its path matches, it is not already selected and the cap
            // allows. With a cap of 9 and 3 selected, a match makes the label "4/9"; at 9 of 9
            // nothing is added.
            for (com.vincent.filepicker.filter.entity.Directory<MediaItem> folder : folderGroups)
                for (MediaItem item : folder.getFiles())
                    if (item.type == MediaItem.Type.IMAGE && takenImagePath.equals(item.image.getPath())
                            && selectedCount < maxNumber && !selectedItems.contains(item)) {
                        selectedItems.add(item);
                        selectedCount++;
                    }
            // Cleared so that a later reload does not select the same photo again.
            takenImagePath = null;
            adapter.setSelectedCount(selectedCount);
            countText.setText(selectedCount + "/" + maxNumber);
        }
        // Shows every folder; this relies on reloadMedia having emptied displayedItems.
        showItems(folderGroups);
    }
}

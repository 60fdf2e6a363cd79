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

public class MediaPickActivity extends com.vincent.filepicker.activity.a {

    private TextView folderText, countText;
    private int                 maxNumber;
    private int                 selectedCount         = 0;
    private final ArrayList<MediaItem> selectedItems   = new ArrayList<>();
    private ProgressBar         progressBar;
    private RelativeLayout      toolbarLayout;
    private MediaPickAdapter    adapter;
    private final List<com.vincent.filepicker.g.c.c_2<MediaItem>> allItems     = new ArrayList<>();
    private List<com.vincent.filepicker.g.c.c_2<MediaItem>>       folderGroups = new ArrayList<>();
    private ArrayList<com.vincent.filepicker.g.c.c_2>             folders      = new ArrayList<>();
    List<MediaItem>                                                 displayedItems = new ArrayList<>();
    private boolean     needCamera,
                        needImagePager,
                        autoSelectTaken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vw_activity_file_pick);
        // Defaults are a maximum of 9 picks, no camera tile, the image pager on, and taken
        // pictures auto-selected.
        maxNumber =                 getIntent().getIntExtra("MaxNumber", 9);
        getIntent().getStringArrayExtra("Suffix");
        needCamera =                getIntent().getBooleanExtra("IsNeedCamera", false);
        needImagePager =            getIntent().getBooleanExtra("IsNeedImagePager", true);
        autoSelectTaken =           getIntent().getBooleanExtra("IsTakenAutoSelected", true);

        initViews();
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.tv_count);
        // The counter starts as "0/" plus the maximum, for example "0/9".
        String countLabel = selectedCount + "/" + maxNumber;
        countText.setText(countLabel);

        /* File pick */
        RecyclerView gridView = findViewById(R.id.rv_file_pick);
        // The grid is three columns wide.
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.addItemDecoration(new com.vincent.filepicker.a(this));
        gridView.setAdapter(adapter = new MediaPickAdapter(this, needCamera, needImagePager, maxNumber));
        adapter.setOnSelectStateListener(new com.vincent.filepicker.f.e_2<MediaItem>() {
            @Override
            public void a(boolean isChecked, MediaItem item) {
                // selectedCount moves with selectedItems, so the label shows the live count, for
                // example "2/9" after two picks with the default maximum.
                if (isChecked) {
                    selectedItems.add(item);
                    selectedCount++;
                } else {
                    // remove matches by equality and removes only the first equal item.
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
                ArrayList<com.vincent.filepicker.g.c.a> audioList = new ArrayList<>();
                ArrayList<com.vincent.filepicker.g.c.d_2> imageList = new ArrayList<>();
                ArrayList<com.vincent.filepicker.g.c.f_2> videoList = new ArrayList<>();
                for (MediaItem item : selectedItems) {
                    MediaItem.Type type = item.type;
                    if (type == MediaItem.Type.AUDIO)
                        audioList.add(item.audio);
                    else if (type == MediaItem.Type.IMAGE)
                        imageList.add(item.image);
                    else if (type == MediaItem.Type.VIDEO)
                        videoList.add(item.video);
                }
                // All three lists are always put under the type names, even when empty, so the
                // caller can read each key without a missing extra.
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
        if (A) {
            folderView.setVisibility(View.VISIBLE);
            folderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    z.d(toolbarLayout);
                }
            });
            folderText = findViewById(R.id.tv_folder);
            folderText.setText(getResources().getString(R.string.vw_all));

            z.c(new com.vincent.filepicker.f.b.b_2() {
                @Override
                public void a(com.vincent.filepicker.g.c.c_2 folder) {
                    z.d(toolbarLayout);
                    folderText.setText(folder.d());
                    // The "all" entry has no path: show every folder
                    if (TextUtils.isEmpty(folder.e())) {
                        // The all entry shows every loaded folder again, just as after the first
                        // load.
                        displayedItems.clear();
                        showItems(allItems);
                        return;
                    }
                    displayedItems.clear();
                    for (com.vincent.filepicker.g.c.c_2<MediaItem> fol : allItems) {
                        // Both path and name must match because one directory can appear as
                        // separate audio, video and image folders with the same path; only the " -
                        // Audio", " - Videos" or " - Images" suffix added while loading tells them
                        // apart.
                        if (fol.e().equals(folder.e()) && fol.d().equals(folder.d())) {
                            List<com.vincent.filepicker.g.c.c_2<MediaItem>> currentFiles = new ArrayList<>();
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
        switch (requestCode) {

            case 257:
                if (resultCode == RESULT_OK) {
                    // The scanner broadcast is sent before reloadMedia so the new file can be
                    // picked up by the reload.
                    Intent broadcastIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    broadcastIntent.setData(Uri.fromFile(new File(adapter.imagePath)));
                    sendBroadcast(broadcastIntent);
                    reloadMedia();
                } else {
                    // When the result is not RESULT_OK, the entry at adapter.imageUri is deleted.
                    getApplicationContext().getContentResolver().delete(adapter.imageUri, null, null);
                }
                break;

            case 258:
                if (resultCode == RESULT_OK) {
                    ArrayList<com.vincent.filepicker.g.c.d_2> selectedImages = data.getParcelableArrayListExtra("ResultBrowserImage");
                    selectedCount = selectedImages.size();
                    adapter.setSelectedCount(selectedCount);
                    String countLabel = selectedCount + "/" + maxNumber;
                    countText.setText(countLabel);
                    // The browser's result replaces the whole selection. Only images come back, so
                    // previously selected audio or video items are dropped here and selectedCount
                    // is reset to the returned size.
                    selectedItems.clear();
                    for (com.vincent.filepicker.g.c.d_2 image : selectedImages)
                        selectedItems.add(new MediaItem(image));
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
                    reloadMedia();
                }
                break;
        }
    }

    @Override
    public void l0() {
        // This rebuilds the whole media set through the same chain as a reload after a capture.
        reloadMedia();
    }

    private void loadAudio() {
        com.vincent.filepicker.g.a.a(this, new com.vincent.filepicker.g.b.b<com.vincent.filepicker.g.c.a>() {
            @Override
            public void a(List<com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.a>> folderGroups) {
                List<com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.a>> filteredFolderGroups = new ArrayList<>();
                for (int i = 0; i < folderGroups.size(); i++) {
                    com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.a> temp = folderGroups.get(i);
                    String tempPath = temp.e();
                    // Any folder whose path contains this segment is left out of both the folder
                    // list and the grid.
                    if (!tempPath.contains("com.weltalia.tapestryandroid/")) {
                        // The suffix is set before the folder is copied into fileFolder below, so
                        // folders and folderGroups carry the same suffixed name. The folder
                        // selection match depends on this.
                        temp.h(temp.d() + " - Audio");
                        filteredFolderGroups.add(temp);
                    }
                }

                // The all entry is added here, before any other folder. It never gets a path,
                // which is how the folder callback recognises it.
                if (A) {
                    com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.a> allFolder = new com.vincent.filepicker.g.c.c_2<>();
                    allFolder.h(getResources().getString(R.string.vw_all));
                    folders.add(allFolder);
                    folders.addAll(filteredFolderGroups);
                }

                for (com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.a> audioFolder : filteredFolderGroups) {
                    List<MediaItem> files = new ArrayList<>();
                    for (com.vincent.filepicker.g.c.a audio : audioFolder.b()) {
                        MediaItem file = new MediaItem(audio);
                        files.add(file);
                    }
                    com.vincent.filepicker.g.c.c_2<MediaItem> fileFolder = new com.vincent.filepicker.g.c.c_2<>();
                    fileFolder.f(files);
                    fileFolder.g(audioFolder.c());
                    fileFolder.h(audioFolder.d());
                    fileFolder.i(audioFolder.e());
                    MediaPickActivity.this.folderGroups.add(fileFolder);
                }

                loadVideos();
            }
        });
    }

    /**
     * Every list is cleared before reloading; otherwise each reload would append a second copy of
     * every folder and item.
     */
    private void reloadMedia() { // update data set
        displayedItems.clear();
        allItems.clear();
        folders.clear();
        folderGroups.clear();
        // Loading is chained as audio, then videos, then images, then finishLoading. Each step
        // starts only in the previous step's callback, so the folder list always ends up ordered
        // as the all entry, then audio, video and image folders.
        loadAudio();
    }

    private void loadImages() {
        com.vincent.filepicker.g.a.c(this, new com.vincent.filepicker.g.b.b<com.vincent.filepicker.g.c.d_2>() {
            @Override
            public void a(List<com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.d_2>> folderGroups) {
                List<com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.d_2>> filteredFolderGroups = new ArrayList<>();
                for (int i = 0; i < folderGroups.size(); i++) {
                    com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.d_2> temp = folderGroups.get(i);
                    String tempPath = temp.e();
                    if (!tempPath.contains("com.weltalia.tapestryandroid/")) {
                        temp.h(temp.d() + " - Images");
                        filteredFolderGroups.add(temp);
                    }
                }
                if (A)
                    folders.addAll(filteredFolderGroups);

                for (com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.d_2> imageFolder : filteredFolderGroups) {
                    List<MediaItem> files = new ArrayList<>();
                    for (com.vincent.filepicker.g.c.d_2 image : imageFolder.b()) {
                        MediaItem file = new MediaItem(image);
                        files.add(file);
                    }
                    com.vincent.filepicker.g.c.c_2<MediaItem> fileFolder = new com.vincent.filepicker.g.c.c_2<>();
                    fileFolder.f(files);
                    fileFolder.g(imageFolder.c());
                    fileFolder.h(imageFolder.d());
                    fileFolder.i(imageFolder.e());
                    MediaPickActivity.this.folderGroups.add(fileFolder);
                }
                finishLoading();
            }
        });
    }

    private void loadVideos() {
        com.vincent.filepicker.g.a.d(this, new com.vincent.filepicker.g.b.b<com.vincent.filepicker.g.c.f_2>() {
            @Override
            public void a(List<com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.f_2>> folderGroups) {
                List<com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.f_2>> filteredFolderGroups = new ArrayList<>();
                for (int i = 0; i < folderGroups.size(); i++) {
                    com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.f_2> temp = folderGroups.get(i);
                    String tempPath = temp.e();
                    if (!tempPath.contains("com.weltalia.tapestryandroid/")) {
                        temp.h(temp.d() + " - Videos");
                        filteredFolderGroups.add(temp);
                    }
                }
                // The progress bar is hidden before images load. showItems hides it again once
                // everything is shown.
                progressBar.setVisibility(View.GONE);
                if (A)
                    folders.addAll(filteredFolderGroups);

                for (com.vincent.filepicker.g.c.c_2<com.vincent.filepicker.g.c.f_2> videoFolder : filteredFolderGroups) {
                    List<MediaItem> files = new ArrayList<>();
                    for (com.vincent.filepicker.g.c.f_2 video : videoFolder.b()) {
                        MediaItem file = new MediaItem(video);
                        files.add(file);
                    }
                    com.vincent.filepicker.g.c.c_2<MediaItem> fileFolder = new com.vincent.filepicker.g.c.c_2<>();
                    fileFolder.f(files);
                    fileFolder.g(videoFolder.c());
                    fileFolder.h(videoFolder.d());
                    fileFolder.i(videoFolder.e());
                    MediaPickActivity.this.folderGroups.add(fileFolder);
                }
                loadImages();
            }
        });
    }

    /**
     * Items are appended to displayedItems, so callers clear it first. Selection is restored by
     * equality through indexOf, because the list holds freshly built MediaItem objects after a
     * reload.
     */
    private void showItems(List<com.vincent.filepicker.g.c.c_2<MediaItem>> currentFiles) {
        progressBar.setVisibility(View.GONE);
        for (com.vincent.filepicker.g.c.c_2<MediaItem> folder : currentFiles)
            displayedItems.addAll(folder.b());
        for (MediaItem item : selectedItems) {
            int index = displayedItems.indexOf(item);
            if (index != -1)
                displayedItems.get(index).setSelected(true);
        }
        adapter.refresh(displayedItems);
    }

    private void finishLoading() {
        // z.a receives the complete folder list only here, after all three media types have
        // loaded.
        z.a(folders);
        // allItems keeps every folder group so the all entry can show the full set again after a
        // single folder was chosen.
        allItems.addAll(folderGroups);
        showItems(folderGroups);
    }
}

package com.vincent.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vincent.filepicker.adapter.FolderListAdapter;
import com.vincent.filepicker.filter.entity.Directory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (see stubs/filepicker/README.md): the folder list that drops down under the picker's
 * toolbar; a tap on a folder goes to the listener.
 */
public class FolderListHelper {
    private PopupWindow mPopupWindow;
    private ArrayAdapter<String> mAdapter;
    private final List<Directory> mFolders = new ArrayList<>();
    private FolderListAdapter.FolderListListener mListener;

    public void initFolderListView(Context ctx) {
        if (mPopupWindow != null) return;
        ListView list = new ListView(ctx);
        list.setBackgroundColor(Color.WHITE);
        mAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) mListener.onFolderListClick(mFolders.get(position));
        });
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
    }

    public void setFolderListListener(FolderListAdapter.FolderListListener listener) {
        mListener = listener;
    }

    public void fillData(List<Directory> list) {
        mFolders.clear();
        mFolders.addAll(list);
        mAdapter.clear();
        for (Directory folder : list) mAdapter.add(folder.getName());
    }

    public void toggle(View anchor) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(anchor);
        }
    }
}

package com.vincent.filepicker.adapter;

/**
 * Stand-in (see stubs/filepicker/README.md): told when a file is picked (state true) or unpicked.
 */
public interface OnSelectStateListener<T> {
    void OnSelectStateChanged(boolean state, T file);
}

package com.cyrelin.client.fairy.detail.tagview;

/**
 * Tag item listener
 *
 * Listen to tag item click event
 */
public interface OnTagClickListener {
    /**
     * Receives both the index and the clicked Tag.
     */
    void onTagClick(int position, Tag tag);
}

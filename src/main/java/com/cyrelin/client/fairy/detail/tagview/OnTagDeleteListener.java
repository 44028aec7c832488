package com.cyrelin.client.fairy.detail.tagview;

/**
 * Tag item listener
 *
 * Listen to tag item delete action event
 */
public interface OnTagDeleteListener {
    /**
     * Receives both the index and the deleted Tag.
     */
    void onTagDeleted(int position, Tag tag);
}

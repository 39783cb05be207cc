/*
 * Callback that passes the selection's total size, the row's index and its new checked state.
 */
package app.files.storage;

/**
 * Told by FileListAdapter when a row's checkbox changes the selection.
 */
public interface SelectionListener {
    void setItemSelected(long totalsize, int index, boolean selected);
}

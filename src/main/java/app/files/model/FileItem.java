package app.files.model;

public class FileItem {
    public String path;
    public String name;
    public boolean selected;
    public int index =-1;
    /**
     * -1 until assigned; getSize returns it boxed as a Long.
     */
    public long size=-1;
    /**
     * Filled by SizeTask: a folder's entry count, empty for a file.
     */
    public String details;

    public FileItem( String path, String name, boolean selected) {
        this.name=name;
        this.path=path;
        this.selected=selected;
    }

    public Long getSize() {
        return size;
    }
}

/* Replacement for the media picker's MediaModel (com.doris.media.picker is not served): one picked or listed picture. */
package com.doris.media.picker.model;

public class MediaModel {
    private String path;
    private String name;
    private long size;
    private int width;
    private int height;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSize(long size) { this.size = size; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
}

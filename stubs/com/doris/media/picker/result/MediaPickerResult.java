/* Replacement for the media picker's MediaPickerResult (not served): the picked pictures, empty when cancelled. */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

public class MediaPickerResult {
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(ArrayList<MediaModel> data) { this.data = data; }

    public boolean isPicker() { return !data.isEmpty(); }
    public MediaModel getFirst() { return data.get(0); }
    public ArrayList<MediaModel> getData() { return data; }
    public int size() { return data.size(); }
}

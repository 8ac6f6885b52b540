/* Replacement for the media picker's MediaPickerParameter (not served): how many pictures may be picked (default 1). */
package com.doris.media.picker.model;

public class MediaPickerParameter {
    int max = 1;

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public int getMax() { return max; }
}

/*
 * Mutable holder for an int resId and two long values, size and totalSize. No setter checks them,
 * so any link between the two values is up to the callers.
 */
package com.velsafen.change.icon.util;

/**
 * 清理model
 */
public final class ClearModel {
    private int resId;
    private long size;
    private long totalSize;

    public final int getResId() {
        return this.resId;
    }

    public final long getSize() {
        return this.size;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final void setResId(int resId) {
        this.resId = resId;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}

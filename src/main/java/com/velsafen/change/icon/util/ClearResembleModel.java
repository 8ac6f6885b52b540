/*
 * Holds one final list of strings, imgs. getImgs returns that same list, so callers fill it in
 * place.
 */
package com.velsafen.change.icon.util;

import java.util.ArrayList;

public final class ClearResembleModel {
    private final ArrayList<String> imgs = new ArrayList<>();

    public final ArrayList<String> getImgs() {
        return this.imgs;
    }
}

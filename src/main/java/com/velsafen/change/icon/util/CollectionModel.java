package com.velsafen.change.icon.util;

import org.litepal.crud.LitePalSupport;

/**
 * A video wallpaper: read from the assets' 动态壁纸/<type>.json, stored by LitePal when collected.
 */
public class CollectionModel extends LitePalSupport {
    /**
     * Stored by LitePal as columns. Path and cover are only read here, and type is only written.
     */
    private String path;
    private String cover;
    private String type;

    public String getPath() {
        return path;
    }

    public String getCover() {
        return cover;
    }

    public void setType(String type) {
        this.type = type;
    }
}

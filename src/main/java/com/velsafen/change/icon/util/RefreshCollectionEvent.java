/*
 * Immutable event carrying a type string set once at construction.
 */
package com.velsafen.change.icon.util;

public final class RefreshCollectionEvent {

    private final String type;

    public RefreshCollectionEvent(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}

/*
 * Captures ArrayList<CollectionModel> as a runtime Type, so Gson can build the list with the right
 * element type.
 */
package com.velsafen.change.icon.fragment;

import com.google.gson.reflect.TypeToken;
import com.velsafen.change.icon.util.CollectionModel;

import java.util.ArrayList;

public final class CollectionTypeToken extends TypeToken<ArrayList<CollectionModel>> {

    CollectionTypeToken() {
    }
}

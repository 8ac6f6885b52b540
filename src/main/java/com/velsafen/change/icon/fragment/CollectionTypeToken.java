package com.velsafen.change.icon.fragment;

import com.velsafen.change.icon.util.CollectionModel;

import java.util.HashSet;

public final class CollectionTypeToken extends h.d.b.z.a<HashSet<CollectionModel>> {

    CollectionTypeToken() {
    }
}

/*
 * Customizes the kit's SessionFragment. funcList throws away whatever function entries it gets,
 * puts in a fixed set of five, and passes that set to the parent. onResume registers the shared
 * StatusLogListener each time the fragment comes back to the foreground.
 */
package com.velsafen.change.icon.sytenix.ui;

import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.fragment.SessionFragment;
import com.sytenix.oskit.model.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServiceSessionFragment extends SessionFragment {
    private HashMap cache;

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void funcList(List<Function> list) {
        // A null list becomes an empty one, so the clear and adds below always have a list to work
        // on.
        if (list == null) {
            list = new ArrayList<>();
        }

        // Incoming entries are dropped. The parent receives the entries in the order added here,
        // with value 104 placed ahead of 103.
        list.clear();
        list.add(new Function(1, 100));
        list.add(new Function(1, 101));
        list.add(new Function(1, 102));
        list.add(new Function(1, 104));
        list.add(new Function(1, 103));
        super.funcList(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        TOSClientKit.setOnlineStatusListener(StatusLogListener.INSTANCE);
    }
}

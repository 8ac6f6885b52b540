/*
 * Holds one shared list of quick items behind a lazily created singleton, and notifies a single
 * change listener after every clear or replace. getQuicks returns the live list, so callers and
 * the listener hold the same instance that later updates clear and refill.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.model.bean.LabeInfo;

import java.util.ArrayList;

public class OnlineQuickManager {

    private OnlineQuickChangeListener mOnlineQuickChangeListener;

    private final ArrayList<LabeInfo> quicks = new ArrayList<>();

    public static OnlineQuickManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void clearQuicks() {
        quicks.clear();
        if (mOnlineQuickChangeListener != null) {
            mOnlineQuickChangeListener.onQuickChanged(quicks);
        }
    }

    public ArrayList<LabeInfo> getQuicks() {
        return quicks;
    }

    public interface OnlineQuickChangeListener {
        void onQuickChanged(ArrayList<LabeInfo> quicks);
    }

    public void setOnlineQuickChangeListener(OnlineQuickChangeListener listener) {
        mOnlineQuickChangeListener = listener;
    }

    public void updateQuicks(ArrayList<LabeInfo> newQuicks) {
        quicks.clear();
        // A null or empty argument leaves the list empty, but the listener is still notified.
        if (newQuicks != null && !newQuicks.isEmpty()) {
            quicks.addAll(newQuicks);
        }
        if (mOnlineQuickChangeListener != null) {
            mOnlineQuickChangeListener.onQuickChanged(quicks);
        }
    }

    /**
     * The JVM initialises this holder on the first getInstance call, creating exactly one instance
     * lazily.
     */
    static class SingletonHolder {
        static OnlineQuickManager sInstance = new OnlineQuickManager();
    }

}

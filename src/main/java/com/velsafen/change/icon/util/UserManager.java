/*
 * Holds the logged-in user in memory, read lazily from the "user" preference as Gson JSON and read
 * again whenever the App instance differs from the one it was loaded for. saveUser and logout
 * write the preference, set the copy in memory and mark it loaded before posting UserEvent, so
 * subscribers that call getCurUser see the change at once.
 */
package com.velsafen.change.icon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.loginAndVip.model.User;
import com.velsafen.change.icon.loginAndVip.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the logged-in user on the device (SharedPreferences "user") and posts a UserEvent when it changes.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private Context loadedFor;
    private User curUser;

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public User getCurUser() {
        // A null loadedFor (after clearUser) or a different App object forces a fresh read; a
        // missing key gives a null string, which Gson turns into a null user, so isLoggedIn
        // becomes false.
        if (loadedFor != App.getInstance()) {
            curUser = new Gson().fromJson(prefs().getString("user", null), User.class);
            loadedFor = App.getInstance();
        }
        return curUser;
    }

    public User getUser() {
        return getCurUser();
    }

    public boolean isLoggedIn() {
        return getCurUser() != null;
    }

    public boolean isVip() {
        // curUser is read directly, which works because isLoggedIn has just loaded it; only a
        // value of 1 counts as VIP.
        return isLoggedIn() && curUser.getIsVip() == 1;
    }

    public void saveUser(User user) {
        prefs().edit().putString("user", new Gson().toJson(user)).apply();
        curUser = user;
        loadedFor = App.getInstance();
        EventBus.getDefault().post(new UserEvent());
    }

    public void updateUser(User user) {
        saveUser(user);
    }

    public void logout() {
        prefs().edit().remove("user").apply();
        curUser = null;
        loadedFor = App.getInstance();
        EventBus.getDefault().post(new UserEvent());
    }

    /** Drops the copy in memory: the user kept on the device is read again on next use. */
    public void clearUser() {
        loadedFor = null;
    }
}

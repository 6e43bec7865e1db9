/*
 * Keeps the signed-in user in memory and, as JSON, under the key "user" in the private
 * "user_session" preferences, all through one shared instance. restoreUser should run at start to
 * fill the in-memory copy, and saveUser replaces both copies. Each change also rewrites
 * AppConfig.loginState and AppConfig.vipState, so screens that read those flags agree with getUser
 * and isVip.
 */
package com.jaltarix.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltarix.App;
import com.jaltarix.ad.AppConfig;
import com.jaltarix.loginAndVip.model.User;
import com.google.gson.Gson;

/**
 * The logged-in user, kept in preferences so that it survives restarts.
 */
public final class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private final Gson gson = new Gson();
    private User user;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void restoreUser() {
        String json = preferences().getString("user", null);
        user = json == null ? null : gson.fromJson(json, User.class);
        updateState();
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        preferences().edit().putString("user", gson.toJson(user)).apply();
        updateState();
    }

    public boolean isVip() {
        // Only an isVip of exactly 1 counts, and no user means not VIP.
        return user != null && user.getIsVip() == 1;
    }

    private void updateState() {
        AppConfig.loginState = user == null ? 0 : 1;
        AppConfig.vipState = isVip() ? 1 : 0;
    }

    private SharedPreferences preferences() {
        return App.getContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }
}

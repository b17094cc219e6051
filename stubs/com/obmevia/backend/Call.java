/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): one request's
 * parameters and the caller's token check.
 */
package com.obmevia.backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in: one request's form parameters and the caller's identity.
 */
final class Call {
    final VirgoBackend backend;
    final Store store;
    final Map<String, String> params;

    Call(VirgoBackend backend, Map<String, String> params) {
        this.backend = backend;
        this.store = backend.store;
        this.params = params;
    }

    String s(String key) {
        return params.get(key);
    }

    String s(String key, String fallback) {
        String v = params.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? fallback : v;
    }

    long l(String key) {
        try {
            return (long) Double.parseDouble(s(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int i(String key) {
        return (int) l(key);
    }

    /** A yes/no parameter, sent as "true"/"false" or 1/0. */
    boolean flag(String key) {
        return "true".equals(s(key)) || "1".equals(s(key));
    }

    /** The user whose token the request carries; unknown tokens get 5010, expired ones 5016. */
    JsonObject me() {
        long[] t = store.tokens.get(s("token", ""));
        if (t == null) throw new VirgoBackend.Fail(VirgoBackend.TOKEN_ERROR);
        if (t[1] < System.currentTimeMillis()) throw new VirgoBackend.Fail(VirgoBackend.TOKEN_EXPIRE);
        return store.users.get(t[0]);
    }

    long uid() {
        return me().get("uid").getAsLong();
    }

    /** For requests without a token check: the token's user when valid, else the uid parameter's. */
    long viewer() {
        long[] t = store.tokens.get(s("token", ""));
        return t != null && t[1] >= System.currentTimeMillis() ? t[0] : l("uid");
    }

    JsonObject user(long uid) {
        JsonObject u = store.users.get(uid);
        if (u == null) throw new VirgoBackend.Fail(VirgoBackend.USERID_ERR);
        return u;
    }

    int pageSize(String key, int fallback) {
        int n = i(key);
        return n > 0 ? n : fallback;
    }
}

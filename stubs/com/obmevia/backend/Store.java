/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): its in-memory
 * state and the seed data it loads.
 */
package com.obmevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the in-memory state, seeded from a plain JSON file. Seed strings
 * "file:NAME" become URLs under the server's base URL, and the server serves a generated file
 * for each of them.
 */
final class Store {
    static final long TOKEN_TTL_MS = 90 * 60 * 1000L;

    final JsonObject seed;
    final String base;
    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, long[]> tokens = new HashMap<>();
    final Map<String, Long> sysTokens = new HashMap<>();
    final Map<String, Long> uploadTokens = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Set<String> follows = new LinkedHashSet<>();
    final List<JsonObject> feeds = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Set<String> likes = new LinkedHashSet<>();
    final List<JsonObject> records = new ArrayList<>();
    final List<JsonObject> pushes = new ArrayList<>();
    final List<JsonObject> pks = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    final Map<Long, Map<Integer, JsonObject>> joinedPlans = new HashMap<>();
    final Map<Long, JsonObject> wallets = new HashMap<>();
    private long lastId = 1000;

    Store(Path seedFile, String base) throws IOException {
        this.base = base;
        this.seed = (JsonObject) expand(JsonParser.parseString(Files.readString(seedFile)));
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            // The seed holds the password a person types; the app sends (and later requests store) its MD5.
            if (u.has("password")) u.addProperty("password", DeviceRoutes.md5(u.get("password").getAsString().getBytes(StandardCharsets.UTF_8)));
            users.put(u.get("uid").getAsLong(), u);
        }
        for (JsonElement f : list("follows")) follows.add(f.getAsJsonArray().get(0) + ">" + f.getAsJsonArray().get(1));
    }

    /** Replaces every "file:NAME" string with its URL and makes the file. */
    private JsonElement expand(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(expand(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("file:")) {
            String name = e.getAsString().substring(5);
            files.put(name, makeFile(name));
            return new JsonPrimitive(base + "/" + name);
        }
        return e;
    }

    /** A placeholder: a small solid image for picture names, a short text for anything else. */
    private static byte[] makeFile(String name) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (!ext.equals("png") && !ext.equals("jpg")) return ("virgo stand-in file " + name).getBytes(StandardCharsets.UTF_8);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0x3F7FBF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("jpg") ? "jpeg" : "png", out);
        return out.toByteArray();
    }

    long id() {
        return ++lastId;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    JsonArray list(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    List<JsonObject> objects(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String name, String idField, long id) {
        for (JsonObject o : objects(name)) if (o.get(idField).getAsLong() == id) return o;
        return null;
    }

    static <T> List<T> where(List<T> items, Predicate<T> test) {
        return items.stream().filter(test).collect(Collectors.toList());
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (u.has("phone") && samePhone(u.get("phone").getAsString(), phone)) return u;
        return null;
    }

    /** The SMS screens send the national number, the password login "+" and the calling code before it. */
    private boolean samePhone(String a, String b) {
        if (a.equals(b)) return true;
        for (JsonElement cc : list("callingCodes")) {
            String plus = "+" + cc.getAsString();
            if ((plus + a).equals(b) || (plus + b).equals(a)) return true;
        }
        return false;
    }

    /** Issues a session token and a refresh (sys) token for the user. */
    JsonObject login(JsonObject u) {
        long uid = u.get("uid").getAsLong();
        String sys = UUID.randomUUID().toString();
        sysTokens.put(sys, uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("token", token(uid));
        o.addProperty("sysToken", sys);
        o.addProperty("flag", u.get("flag").getAsInt());
        return o;
    }

    String token(long uid) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, new long[] {uid, System.currentTimeMillis() + TOKEN_TTL_MS});
        return t;
    }

    /** 0 none, 1 the viewer follows (asked), 2 the other follows the viewer, 3 friends. */
    int relation(long viewer, long other) {
        return (follows.contains(viewer + ">" + other) ? 1 : 0) + (follows.contains(other + ">" + viewer) ? 2 : 0);
    }

    List<JsonObject> friendsOf(long uid) {
        return where(new ArrayList<>(users.values()), u -> relation(uid, u.get("uid").getAsLong()) == 3);
    }

    /** The UserInfo shape. */
    JsonObject userInfo(JsonObject u, long viewer) {
        JsonObject o = new JsonObject();
        long uid = u.get("uid").getAsLong();
        o.addProperty("uid", uid);
        o.add("nickName", u.get("nickName"));
        o.add("portraits", u.get("portraits"));
        o.addProperty("sex", u.has("sex") ? u.get("sex").getAsInt() : 0);
        o.addProperty("relation", relation(viewer, uid));
        o.addProperty("isKols", u.has("isKols") ? u.get("isKols").getAsInt() : 0);
        return o;
    }

    List<JsonObject> userInfos(List<JsonObject> us, long viewer) {
        return us.stream().map(u -> userInfo(u, viewer)).collect(Collectors.toList());
    }

    /** The UpdateUserInfoReqBody shape: the stored profile without the password and flag. */
    JsonObject body(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("flag");
        return o;
    }

    /** Queues a push message (the MoveItPushMsg JSON) for a user: title, the message's text and its data (key/value pairs). */
    void push(long to, int type, String title, String detail, Object... keyValues) {
        JsonObject data = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) data.add((String) keyValues[i], VirgoBackend.tree(keyValues[i + 1]));
        JsonObject msg = new JsonObject();
        long msgId = id();
        msg.addProperty("id", type);
        msg.addProperty("title", title);
        msg.addProperty("detail", detail);
        msg.add("data", data);
        msg.addProperty("date", now());
        msg.addProperty("notifyId", (int) msgId);
        msg.addProperty("noNoticeBar", false);
        msg.addProperty("msgId", msgId);
        JsonObject pushMsg = new JsonObject();
        pushMsg.addProperty("to", to);
        pushMsg.addProperty("msgId", msgId);
        pushMsg.addProperty("msgJson", msg.toString());
        pushes.add(pushMsg);
    }

    JsonObject wallet(long uid) {
        return wallets.computeIfAbsent(uid, k -> {
            JsonObject w = new JsonObject();
            w.addProperty("chip_type", 1);
            w.addProperty("chip_num", seed.get("startCoins").getAsInt());
            return w;
        });
    }

    List<JsonObject> recordsOf(long uid) {
        return where(records, r -> r.get("uid").getAsLong() == uid);
    }

    int calories(long uid, long sinceSeconds) {
        return recordsOf(uid).stream().filter(r -> r.get("startTime").getAsLong() >= sinceSeconds)
                .mapToInt(r -> r.get("calories").getAsInt()).sum();
    }
}

/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): grips, app and
 * firmware versions, and KOL groups.
 */
package com.obmevia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: grips and their users, app and firmware versions, and KOL
 * (coach) groups.
 */
final class DeviceRoutes {

    static void register(VirgoBackend b) {
        Store st = b.store;
        Map<String, JsonObject> grips = new HashMap<>();
        Map<String, Set<Long>> gripUsers = new HashMap<>();

        b.on("/fitness/grip/add", c -> {
            JsonObject g = grips.computeIfAbsent(c.s("mac", ""), mac -> {
                JsonObject o = new JsonObject();
                o.addProperty("mac", mac);
                o.addProperty("adminUid", 0);
                return o;
            });
            // Choosing a grip sends no name: it keeps the one it has.
            g.addProperty("name", c.s("name", g.has("name") ? g.get("name").getAsString() : ""));
            return ok("grip", use(st, g, gripUsers, c.me()));
        });
        b.on("/fitness/grip/setLastUser", c -> ok("grip", use(st, grip(grips, c.s("mac")), gripUsers, c.me())));
        b.on("/fitness/grip/updateName", c -> {
            JsonObject g = grip(grips, c.s("mac"));
            if (!gripUsers.get(c.s("mac")).contains(c.uid())) throw new Fail(OPER_NOTALLOW);
            g.addProperty("name", c.s("name", ""));
            return ok("grip", g);
        });
        b.on("/fitness/grip/delete", c -> {
            grip(grips, c.s("mac"));
            gripUsers.get(c.s("mac")).remove(c.uid());
            return ok();
        });
        b.on("/fitness/grip/getgriplist", c -> ok("gripList", grips.values().stream()
                .filter(g -> gripUsers.get(g.get("mac").getAsString()).contains(c.viewer())).collect(Collectors.toList())));
        b.on("/fitness/grip/getuserlist", c -> {
            grip(grips, c.s("mac"));
            return ok("userList", st.userInfos(gripUsers.get(c.s("mac")).stream().map(st.users::get).collect(Collectors.toList()), c.viewer()));
        });
        b.on("/fitness/grip/getlastuser", c -> {
            JsonObject g = grip(grips, c.s("mac"));
            return ok("userInfo", st.userInfo(st.users.get(g.get("lastUid").getAsLong()), c.viewer()), "gripList", List.of(g));
        });
        b.on("/fitness/grip/getNameBySn", c -> {
            JsonObject d = st.find("devices", "sn", c.l("sn"));
            if (d == null) throw new Fail(RECORD_NOTFOUND);
            return ok("data", d.get("name"), "name", d.get("name"));
        });
        b.on("/fitness/grip/updateGripAdmin", c -> {
            JsonObject me = c.me();
            JsonObject d = st.objects("devices").stream().filter(x -> x.get("name").getAsString().equals(c.s("gripName"))).findFirst().orElse(null);
            JsonObject g = grips.values().stream().filter(x -> x.get("name").getAsString().equals(c.s("gripName"))).findFirst()
                    .orElseGet(() -> d == null ? null : grips.computeIfAbsent(d.get("mac").getAsString(), mac -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("mac", mac);
                        o.addProperty("name", d.get("name").getAsString());
                        o.addProperty("adminUid", 0);
                        gripUsers.put(mac, new LinkedHashSet<>());
                        return o;
                    }));
            if (g == null) throw new Fail(RECORD_NOTFOUND);
            long admin = g.get("adminUid").getAsLong();
            if (admin != 0 && admin != me.get("uid").getAsLong()) throw new Fail(100002);
            g.add("adminUid", me.get("uid"));
            g.add("adminUserName", me.get("nickName"));
            return data(g);
        });
        b.on("/fitness/grip/isAdmin", c -> data(grips.values().stream().anyMatch(g -> g.get("adminUid").getAsLong() == c.uid())));
        b.on("/fitness/grip/getSameGripNoFollowUser", c -> {
            long me = c.uid();
            Set<Long> found = new LinkedHashSet<>();
            grips.values().stream().filter(g -> g.get("name").getAsString().equals(c.s("gripName")))
                    .forEach(g -> found.addAll(gripUsers.get(g.get("mac").getAsString())));
            return data(st.userInfos(found.stream().filter(u -> u != me && (st.relation(me, u) & 1) == 0)
                    .map(st.users::get).collect(Collectors.toList()), me));
        });

        b.on("/fitness/upgrade/get", c -> {
            JsonObject up = st.seed.getAsJsonObject("upgrades").getAsJsonObject(c.s("softId", ""));
            if (up == null) throw new Fail(RECORD_NOTFOUND);
            JsonObject info = up.deepCopy();
            String url = info.get("fullPath").getAsString();
            info.addProperty("fullPathMD5", md5(st.files.get(url.substring(url.lastIndexOf('/') + 1))));
            return ok("updateInfo", info);
        });

        // KOL groups: a user belongs to at most one.
        b.on("/fitness/kols/myFaction", c -> {
            c.me();
            JsonObject u = c.user(c.l("queryUid") > 0 ? c.l("queryUid") : c.uid());
            JsonObject own = st.find("kols", "owner", u.get("uid").getAsLong()); // a coach's faction is the KOL they run
            if (!u.has("kolId") && own == null) return ok();
            return ok("kolInfo", kol(st, u.has("kolId") ? u.get("kolId").getAsInt() : own.get("kolId").getAsInt()), "kolUser", kolUser(u));
        });
        b.on("/fitness/kols/recommend", c -> {
            c.me();
            return data(st.objects("kols").stream().limit(c.pageSize("pageSize", 20))
                    .map(k -> kol(st, k.get("kolId").getAsInt())).collect(Collectors.toList()));
        });
        b.on("/fitness/kols/getById", c -> data(kol(st, c.i("kolId"))));
        b.on("/fitness/kols/join", c -> {
            JsonObject u = c.me();
            kol(st, c.i("kolId"));
            u.addProperty("kolId", c.i("kolId"));
            u.addProperty("kolJoinTime", Store.now());
            return ok("kolUser", kolUser(u));
        });
        b.on("/fitness/kols/quit", c -> {
            JsonObject u = c.me();
            if (!u.has("kolId") || u.get("kolId").getAsInt() != c.i("kolId")) throw new Fail(OPER_NOTALLOW);
            u.remove("kolId");
            return ok();
        });
        b.on("/fitness/kols/update", c -> {
            JsonObject k = st.find("kols", "kolId", c.i("kolId"));
            if (k == null) throw new Fail(RECORD_NOTFOUND);
            if (k.get("owner").getAsLong() != c.uid()) throw new Fail(OPER_NOTALLOW);
            for (String f : new String[] {"name", "bio", "banner"}) if (c.s(f) != null) k.addProperty(f, c.s(f));
            return ok();
        });
        b.on("/fitness/kols/userMonthRanking", c -> {
            long me = c.viewer();
            List<JsonObject> members = members(st, c.i("kolId"));
            JsonObject r = TrainingRoutes.ranking(st, me, members, u -> monthCalories(st, u, c.i("year"), c.i("month")), 1000);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("rankingList")) rows.add(e.getAsJsonObject());
            List<JsonObject> pageRows = AccountRoutes.page(rows, c.i("start"), c.pageSize("pageSize", 20));
            pageRows.forEach(x -> x.addProperty("kolId", c.i("kolId")));
            return ok("userNumber", members.size(), "rankingList", pageRows, "myRank", r.get("myRanking"));
        });
        b.on("/fitness/kols/detail", c -> {
            JsonObject k = kol(st, c.i("kolId"));
            JsonObject r = TrainingRoutes.ranking(st, c.viewer(), members(st, c.i("kolId")), u -> TrainingRoutes.monthCalories(st, u), 1000);
            List<JsonObject> top = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("rankingList")) if (top.size() < c.pageSize("topNumber", 3)) top.add(e.getAsJsonObject());
            top.forEach(x -> x.addProperty("kolId", c.i("kolId")));
            JsonObject month = new JsonObject();
            month.addProperty("kolId", c.i("kolId"));
            month.add("owner", k.get("owner"));
            month.addProperty("yearMonth", java.time.YearMonth.now().getYear() * 100 + java.time.YearMonth.now().getMonthValue());
            return ok("kolInfo", k, "ownerMonth", month, "ownerRatio", 0, "topUsers", top);
        });
        b.on("/fitness/kols/monthRanking", c -> {
            long me = c.uid();
            List<JsonObject> rows = st.objects("kols").stream().map(k -> {
                int id = k.get("kolId").getAsInt();
                JsonObject o = new JsonObject();
                o.addProperty("kolId", id);
                o.add("name", k.get("name"));
                o.add("banner", k.get("banner"));
                o.add("liveStatus", k.get("liveStatus"));
                o.addProperty("userNum", members(st, id).size());
                o.addProperty("score", members(st, id).stream().mapToLong(u -> monthCalories(st, u.get("uid").getAsLong(), c.i("year"), c.i("month"))).sum());
                return o;
            }).sorted((x, y) -> Long.compare(y.get("score").getAsLong(), x.get("score").getAsLong())).collect(Collectors.toList());
            JsonObject mine = null;
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).addProperty("ranking", i + 1);
                if (st.users.get(me).has("kolId") && st.users.get(me).get("kolId").getAsInt() == rows.get(i).get("kolId").getAsInt()) mine = rows.get(i);
            }
            return ok("rankingList", AccountRoutes.page(rows, c.i("start"), c.pageSize("pageSize", 20)), "myKolRank", mine);
        });
    }

    private static JsonObject grip(Map<String, JsonObject> grips, String mac) {
        JsonObject g = grips.get(mac);
        if (g == null) throw new Fail(RECORD_NOTFOUND);
        return g;
    }

    private static JsonObject use(Store st, JsonObject g, Map<String, Set<Long>> gripUsers, JsonObject u) {
        gripUsers.computeIfAbsent(g.get("mac").getAsString(), k -> new LinkedHashSet<>()).add(u.get("uid").getAsLong());
        g.add("lastUid", u.get("uid"));
        g.add("lastUserName", u.get("nickName"));
        g.addProperty("refresh_time", System.currentTimeMillis());
        return g;
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JsonObject> members(Store st, int kolId) {
        return Store.where(new ArrayList<>(st.users.values()), u -> u.has("kolId") && u.get("kolId").getAsInt() == kolId);
    }

    /** The KolInfo shape: seed fields and the member count. */
    private static JsonObject kol(Store st, int id) {
        JsonObject k = st.find("kols", "kolId", id);
        if (k == null) throw new Fail(RECORD_NOTFOUND);
        JsonObject o = k.deepCopy();
        o.addProperty("userNumber", members(st, id).size());
        return o;
    }

    private static JsonObject kolUser(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("kolId", u.get("kolId"));
        o.add("uid", u.get("uid"));
        o.addProperty("inFlag", 1);
        o.add("joinTime", u.get("kolJoinTime"));
        return o;
    }

    private static long monthCalories(Store st, long uid, int year, int month) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate first = year > 0 && month > 0 ? LocalDate.of(year, month, 1) : LocalDate.now(zone).withDayOfMonth(1);
        long from = first.atStartOfDay(zone).toEpochSecond(), to = first.plusMonths(1).atStartOfDay(zone).toEpochSecond();
        return st.recordsOf(uid).stream().filter(r -> r.get("startTime").getAsLong() >= from && r.get("startTime").getAsLong() < to)
                .mapToLong(r -> r.get("calories").getAsLong()).sum();
    }
}

/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): live rooms, events
 * and the KOL challenge ranking.
 */
package com.obmevia.backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: live rooms (who is live, watching and connected; no video),
 * events and the KOL one-minute challenge ranking.
 */
final class LiveEventRoutes {

    static void register(VirgoBackend b) {
        Store st = b.store;
        Map<String, Set<Long>> viewers = new HashMap<>();
        Map<String, Set<Long>> connected = new HashMap<>();
        Map<String, Long> live = new HashMap<>(); // start time of each live room, in ms as the app reads it
        Map<String, Long> calories = new HashMap<>(); // burnt by the audience of each room

        b.on("/fitness/liveroom/getList", c -> ok("liveRoomList", st.objects("liveRooms").stream()
                .map(r -> room(st, r, live, viewers))
                .sorted(Comparator.comparingInt((JsonObject r) -> -r.get("status").getAsInt()))
                .limit(c.pageSize("pageSize", 20)).collect(Collectors.toList())));
        b.on("/fitness/liveroom/getByUid", c -> ok("liveRoom", st.objects("liveRooms").stream()
                .filter(r -> r.get("hostUid").getAsLong() == c.l("uid")).findFirst()
                .map(r -> room(st, r, live, viewers)).orElse(null)));
        b.on("/fitness/liveroom/start", c -> {
            JsonObject r = ownRoom(st, c);
            live.put(r.get("roomId").getAsString(), System.currentTimeMillis());
            hostKols(st, r).forEach(k -> k.addProperty("liveStatus", 1));
            return ok();
        });
        b.on("/fitness/liveroom/stop", c -> {
            JsonObject r = ownRoom(st, c);
            live.remove(r.get("roomId").getAsString());
            hostKols(st, r).forEach(k -> k.addProperty("liveStatus", 0));
            return ok();
        });
        b.on("/fitness/liveroom/join", c -> set(viewers, room(st, c), c.uid(), true));
        b.on("/fitness/liveroom/quit", c -> set(viewers, room(st, c), c.uid(), false));
        b.on("/fitness/liveroom/connectDevice", c -> {
            set(viewers, room(st, c), c.uid(), true);
            return set(connected, room(st, c), c.uid(), true);
        });
        b.on("/fitness/liveroom/unConnectDevice", c -> set(connected, room(st, c), c.uid(), false));
        b.on("/fitness/liveroom/getConnectRate", c -> {
            String id = room(st, c);
            return ok("connectNum", connected.getOrDefault(id, Set.of()).size(), "totalNum", viewers.getOrDefault(id, Set.of()).size());
        });
        b.on("/fitness/liveroom/getUserList", c -> {
            List<JsonObject> us = viewers.getOrDefault(room(st, c), Set.of()).stream().map(st.users::get).collect(Collectors.toList());
            return ok("userList", st.userInfos(AccountRoutes.page(us, 0, c.pageSize("pageSize", 20)), c.viewer()));
        });
        b.on("/fitness/liveroom/addFireCalories", c -> {
            c.me();
            calories.merge(room(st, c), Math.max(0, c.l("calories")), Long::sum);
            return ok();
        });

        b.on("/fitness/activity/getActivityList", c -> {
            c.me();
            List<JsonObject> events = st.objects("events").stream().map(e -> {
                JsonObject o = e.deepCopy();
                o.addProperty("beginTime", Store.now() + o.remove("beginsInSeconds").getAsInt());
                o.addProperty("endTime", Store.now() + o.remove("endsInSeconds").getAsInt());
                o.addProperty("isFinish", o.get("endTime").getAsInt() < Store.now() ? 1 : 0);
                o.addProperty("isJoin", 0);
                return o;
            }).collect(Collectors.toList());
            return data(AccountRoutes.page(events, c.i("offset"), c.pageSize("limit", 20)));
        });

        // KOL challenge: the best count each user posted for the main activity.
        Map<Long, Integer> counts = new HashMap<>();
        b.on("/fitness/pkActvityOfKols/getMainActivity", c -> {
            c.me();
            JsonObject a = st.seed.getAsJsonObject("kolActivity").deepCopy();
            a.addProperty("userCount", counts.size());
            return data(a);
        });
        b.on("/fitness/pkActvityOfKols/updateUserinfo", c -> {
            c.me();
            JsonObject u = c.user(c.l("userId"));
            counts.merge(u.get("uid").getAsLong(), c.i("count"), Math::max);
            JsonObject o = new JsonObject();
            o.add("userId", u.get("uid"));
            o.addProperty("flag", 1);
            o.add("kolsRanking", challengeRow(st, counts, u.get("uid").getAsLong()).get("ranking"));
            return data(o);
        });
        b.on("/fitness/pkActvityOfKols/getKolsRanking", c -> {
            c.me();
            List<JsonObject> rows = counts.keySet().stream().map(u -> challengeRow(st, counts, u))
                    .sorted(Comparator.comparingInt(r -> r.get("ranking").getAsInt())).collect(Collectors.toList());
            JsonObject o = new JsonObject();
            o.add("pkActivityRankingList", tree(AccountRoutes.page(rows, c.i("offset"), c.pageSize("limit", 20))));
            o.add("myPkActivityRanking", counts.containsKey(c.l("userId")) ? challengeRow(st, counts, c.l("userId")) : null);
            return data(o);
        });
    }

    private static String room(Store st, Call c) {
        String id = c.s("roomId", "");
        if (st.objects("liveRooms").stream().noneMatch(r -> r.get("roomId").getAsString().equals(id))) throw new Fail(RECORD_NOTFOUND);
        return id;
    }

    private static JsonObject ownRoom(Store st, Call c) {
        JsonObject r = st.objects("liveRooms").stream().filter(x -> x.get("roomId").getAsString().equals(room(st, c))).findFirst().get();
        if (r.get("hostUid").getAsLong() != c.uid()) throw new Fail(OPER_NOTALLOW);
        return r;
    }

    /** The host's own KOL teams, which show as live while the host's room is. */
    private static Stream<JsonObject> hostKols(Store st, JsonObject room) {
        return st.objects("kols").stream().filter(k -> k.get("owner").getAsLong() == room.get("hostUid").getAsLong());
    }

    private static JsonObject set(Map<String, Set<Long>> sets, String room, long uid, boolean in) {
        Set<Long> s = sets.computeIfAbsent(room, k -> new LinkedHashSet<>());
        if (in) s.add(uid); else s.remove(uid);
        return ok();
    }

    /** The LiveRoom shape: host details, whether it is live, and its audience. */
    private static JsonObject room(Store st, JsonObject seed, Map<String, Long> live, Map<String, Set<Long>> viewers) {
        JsonObject o = seed.deepCopy();
        String id = seed.get("roomId").getAsString();
        JsonObject host = st.users.get(seed.get("hostUid").getAsLong());
        o.add("hostName", host.get("nickName"));
        o.add("hostAvatar", host.get("portraits"));
        o.addProperty("status", live.containsKey(id) ? 1 : 0);
        o.addProperty("startTime", live.getOrDefault(id, 0L));
        o.addProperty("online", viewers.getOrDefault(id, Set.of()).size());
        return o;
    }

    private static JsonObject challengeRow(Store st, Map<Long, Integer> counts, long uid) {
        JsonObject u = st.users.get(uid);
        JsonObject who = new JsonObject();
        who.add("nickName", u.get("nickName"));
        who.add("portraits", u.get("portraits"));
        JsonObject o = new JsonObject();
        o.addProperty("count", counts.get(uid));
        o.addProperty("ranking", 1 + counts.values().stream().filter(n -> n > counts.get(uid)).count());
        o.add("simpleUserInfo", who);
        return o;
    }
}

/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): chat groups
 * (members and names; the groups and their messages themselves go through the IM SDK).
 */
package com.obmevia.backend;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: chat groups, their members and their monthly calorie ranking.
 */
final class ImRoutes {

    static void register(VirgoBackend b) {
        Store st = b.store;
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        Map<String, Set<Long>> members = new LinkedHashMap<>();

        b.on("/fitness/im/groupInvite", c -> {
            member(c, groups, members);
            members.get(c.s("groupId")).addAll(uids(c));
            NimServer.addMembers(c.s("groupId"), "" + c.uid(), accounts(c));
            return data(c.s("groupId"));
        });
        b.on("/fitness/im/groupKickOutUser", c -> {
            admin(c, groups, members);
            members.get(c.s("groupId")).removeAll(uids(c));
            NimServer.kickMembers(c.s("groupId"), "" + c.uid(), accounts(c));
            return data(c.s("groupId"));
        });
        b.on("/fitness/im/groupQuit", c -> {
            member(c, groups, members).remove(c.uid());
            NimServer.leaveTeam(c.s("groupId"), "" + c.uid());
            return data(c.s("groupId"));
        });
        b.on("/fitness/im/groupDismiss", c -> {
            admin(c, groups, members);
            groups.remove(c.s("groupId"));
            members.remove(c.s("groupId"));
            NimServer.dismissTeam(c.s("groupId"), "" + c.uid());
            return data(c.s("groupId"));
        });
        b.on("/fitness/im/updateGroupInfo", c -> {
            member(c, groups, members);
            JsonObject g = groups.get(c.s("groupId"));
            if (c.s("groupName") != null) g.addProperty("groupName", c.s("groupName"));
            if (c.s("groupName") != null) NimServer.renameTeam(c.s("groupId"), "" + c.uid(), c.s("groupName"));
            if (c.s("groupAvatar") != null) g.addProperty("groupAvatar", c.s("groupAvatar"));
            return data(c.s("groupId"));
        });
        b.on("/fitness/im/queryUser", c -> data(member(c, groups, members).stream().map(u -> {
            JsonObject o = st.userInfo(st.users.get(u), u);
            o.remove("relation");
            o.addProperty("status", 1);
            return o;
        }).collect(Collectors.toList())));
        b.on("/fitness/score/getGroupUserRankingByCalories", c -> {
            fromIm(c.s("groupId", ""), groups, members);
            List<JsonObject> us = members.getOrDefault(c.s("groupId", ""), Set.of(c.viewer())).stream().map(st.users::get)
                    .filter(java.util.Objects::nonNull).collect(Collectors.toList());
            return data(TrainingRoutes.ranking(st, c.viewer(), us, u -> TrainingRoutes.monthCalories(st, u), 1000));
        });
    }

    private static List<String> accounts(Call c) {
        return uids(c).stream().map(String::valueOf).collect(Collectors.toList());
    }

    private static List<Long> uids(Call c) {
        List<Long> out = new ArrayList<>();
        for (String id : c.s("userIds", "").split(",")) {
            if (!id.trim().isEmpty()) out.add(c.user(Long.parseLong(id.trim())).get("uid").getAsLong());
        }
        return out;
    }

    /**
     * The group's members, the caller among them. Groups are created through the IM SDK under its
     * team id, so the IM stand-in's team gives the members; a group neither knows is taken as the caller's.
     */
    private static Set<Long> member(Call c, Map<String, JsonObject> groups, Map<String, Set<Long>> members) {
        String id = c.s("groupId", "");
        if (id.isEmpty()) throw new Fail(PARAM_ERR);
        fromIm(id, groups, members);
        if (!groups.containsKey(id)) {
            JsonObject g = new JsonObject();
            g.addProperty("groupId", id);
            g.addProperty("adminUid", c.uid());
            g.addProperty("groupName", "");
            groups.put(id, g);
            members.put(id, new LinkedHashSet<>(List.of(c.uid())));
        }
        Set<Long> in = members.get(id);
        if (!in.contains(c.uid())) throw new Fail(OPER_NOTALLOW);
        return in;
    }

    /** Takes the members (creator first, the admin) from the IM stand-in's team of that id, if there is one. */
    private static void fromIm(String id, Map<String, JsonObject> groups, Map<String, Set<Long>> members) {
        List<String> team = NimServer.teamMembers(id);
        if (team != null && !team.isEmpty()) {
            groups.computeIfAbsent(id, k -> new JsonObject()).addProperty("adminUid", Long.parseLong(team.get(0)));
            groups.get(id).addProperty("groupId", id);
            if (!groups.get(id).has("groupName")) groups.get(id).addProperty("groupName", "");
            members.put(id, team.stream().map(Long::valueOf).collect(Collectors.toCollection(LinkedHashSet::new)));
        }
    }

    private static void admin(Call c, Map<String, JsonObject> groups, Map<String, Set<Long>> members) {
        member(c, groups, members);
        if (groups.get(c.s("groupId")).get("adminUid").getAsLong() != c.uid()) throw new Fail(5507);
    }
}

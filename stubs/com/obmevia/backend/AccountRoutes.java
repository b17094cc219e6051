/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): accounts, tokens,
 * profiles, friends and followers.
 */
package com.obmevia.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: accounts, tokens, profiles, friends and followers.
 */
final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Parameters every request carries; they are not profile fields. */
    private static final Set<String> COMMON = Set.of("token", "os", "version", "lang", "moveId", "channel",
            "manufacturer", "model", "rom", "uid");
    /** Profile fields that stay text even when they look like numbers. */
    private static final Set<String> TEXT = Set.of("nickName", "email", "portraits", "bio", "countryIsoCode");

    static void register(VirgoBackend b) {
        Store st = b.store;
        b.on("/fitness/user/getCode", c -> {
            String phone = c.s("phoneNum", "");
            if (!phone.matches("\\+?[0-9]{5,20}")) throw new Fail(PARAM_ERR);
            // The real backend sends this code to the phone by SMS; this stub only prints it to
            // standard output, so the code has to be read from the backend's console.
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            st.codes.put(phone, code);
            System.out.println("[virgo backend] SMS code for " + phone + ": " + code);
            return ok();
        });
        b.on("/fitness/user/getCode4BindingPhoneNo", c -> {
            c.me();
            return b.routes.get("/fitness/user/getCode").handle(c);
        });
        b.on("/fitness/user/login", c -> {
            String phone = c.s("phoneNum", "");
            if (!c.s("code", "").equals(st.codes.remove(phone))) throw new Fail(VERIFICODE_ERR);
            JsonObject u = st.userByPhone(phone);
            if (u == null) u = newUser(st, phone);
            JsonObject reply = ok();
            st.login(u).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return reply;
        });
        b.on("/fitness/account/login", c -> {
            JsonObject u = st.userByPhone(c.s("phoneNum", ""));
            if (u == null) throw new Fail(ACCOUNT_ERR);
            if (!u.has("password")) throw new Fail(PASSWORD_NOT_SET);
            if (!u.get("password").getAsString().equals(c.s("password"))) throw new Fail(PASSWORD_ERR);
            return data(st.login(u));
        });
        b.on("/fitness/account/modify_password", c -> {
            JsonObject u = c.me();
            if (c.s("password", "").isEmpty()) throw new Fail(PARAM_ERR);
            u.addProperty("password", c.s("password"));
            u.addProperty("flag", u.get("flag").getAsInt() | 2);
            return ok();
        });
        b.on("/fitness/user/refreshToken", c -> {
            Long uid = st.sysTokens.get(c.s("sysToken", ""));
            if (uid == null) throw new Fail(REFRESH_INVALID);
            return ok("token", st.token(uid), "accessToken", UUID.randomUUID().toString());
        });
        b.on("/fitness/user/logout", c -> {
            c.me();
            st.tokens.remove(c.s("token"));
            return ok();
        });
        b.on("/fitness/user/userinfo", c -> ok("userinfo", st.body(c.me())));
        b.on("/fitness/user/update", c -> {
            JsonObject u = c.me();
            c.params.forEach((k, v) -> {
                if (!COMMON.contains(k) && !k.equals("password") && !k.equals("flag") && !k.equals("phone") && !k.equals("isKols")) {
                    u.add(k, TEXT.contains(k) ? new JsonPrimitive(v) : v.matches("-?[0-9]{1,18}") ? new JsonPrimitive(Long.parseLong(v))
                            : v.matches("-?[0-9]+\\.[0-9]+") ? new JsonPrimitive(Double.parseDouble(v)) : new JsonPrimitive(v));
                }
            });
            u.addProperty("flag", u.get("flag").getAsInt() | 1);
            return ok();
        });
        b.on("/fitness/user/updateLang", c -> {
            c.me().addProperty("lang", c.i("lang"));
            return ok();
        });
        b.on("/fitness/user/getQiniuToken", c -> {
            c.me();
            long deadline = System.currentTimeMillis() + 3600_000L;
            // A real Qiniu upload token is AccessKey:EncodedSign:EncodedPutPolicy, where the sign
            // is an HMAC-SHA1 of the encoded policy under the secret key. Here the middle part is
            // a random UUID, so the token is unsigned. It is only recorded in st.uploadTokens
            // together with its deadline, one hour ahead.
            String policy = "{\"scope\":\"virgo\",\"deadline\":" + deadline / 1000 + "}";
            String token = "virgo:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder()
                    .encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            st.uploadTokens.put(token, deadline);
            return ok("qiniuToken", token);
        });
        b.on("/fitness/im/getYunxinToken", c -> {
            // This NetEase IM token is built here from the uid and a random UUID, then registered
            // with the in-memory NimServer. A real app server would get the token from NetEase's
            // server API instead.
            String account = c.me().get("uid").getAsString(), token = account + "-" + UUID.randomUUID();
            com.netease.nimlib.sdk.NimServer.registerToken(account, token);
            return data(token);
        });
        b.on("/fitness/user/getIMToken", c -> ok("imToken", c.me().get("uid").getAsString() + "-" + UUID.randomUUID()));
        b.on("/fitness/user/getPhoneNo", c -> data(c.me().has("phone") ? c.me().get("phone").getAsString() : ""));
        b.on("/fitness/user/bindingPhoneNo", c -> {
            JsonObject u = c.me();
            String phone = c.s("phoneNum", "");
            if (!c.s("code", "").equals(st.codes.remove(phone))) throw new Fail(VERIFICODE_ERR);
            if (st.userByPhone(phone) != null) throw new Fail(PHONE_EXIST);
            if (phone != null) u.addProperty("phone", phone);
            return ok();
        });
        b.on("/fitness/user/userinfo/v2", c -> {
            long me = c.uid();
            List<JsonObject> found = new ArrayList<>();
            for (String id : c.s("userIds", "").split(",")) {
                JsonObject u = id.trim().isEmpty() ? null : st.users.get(Long.parseLong(id.trim()));
                if (u != null) found.add(st.userInfo(u, me));
            }
            return data(found);
        });
        b.on("/fitness/user/get_profile", c -> {
            long viewer = c.viewer();
            JsonObject u = c.user(c.l("userId"));
            long uid = u.get("uid").getAsLong();
            JsonObject p = st.userInfo(u, viewer);
            p.add("bio", u.get("bio"));
            p.add("moveId", u.get("moveId"));
            p.addProperty("finishPlan", st.joinedPlans.getOrDefault(uid, java.util.Map.of()).size());
            long wins = st.pks.stream().filter(r -> r.get("curr_step").getAsInt() == 4 && PkShopRoutes.winner(r) == uid).count();
            long all = st.pks.stream().filter(r -> r.get("curr_step").getAsInt() == 4 && PkShopRoutes.involves(r, uid)).count();
            p.addProperty("pkWinRate", all == 0 ? 0 : (double) wins / all);
            p.add("grandTotalScore", TrainingRoutes.grandTotal(st, uid));
            p.add("userInfoOfTraining", TrainingRoutes.training(st, u));
            p.add("userMedalShowBean", TrainingRoutes.chosenMedal(st, u));
            return ok("userProfile", p);
        });

        // Friends: a friend request is a follow; two follows make friends.
        b.on("/fitness/user/updateFriendStatus", c -> friend(c, c.i("isFriend") == 1, true));
        b.on("/fitness/user/follow", c -> friend(c, c.i("follow") == 1, false));
        b.on("/fitness/user/getFriendList", c -> {
            long me = c.uid();
            List<JsonObject> list = st.friendsOf(me).stream()
                    .filter(u -> !c.flag("isOnlyScoreLikeUser") || st.likes.stream().anyMatch(l -> l.startsWith("score:" + me + ":")
                            && l.endsWith(":" + u.get("uid").getAsLong()))).map(u -> {
                JsonObject o = st.userInfo(u, me);
                long uid = u.get("uid").getAsLong();
                o.addProperty("lastScoreTime", st.recordsOf(uid).stream().mapToLong(r -> r.get("startTime").getAsLong()).max().orElse(0));
                return o;
            }).collect(Collectors.toList());
            return data(commonPage(list, c.i("offset"), c.pageSize("pageSize", 20)));
        });
        b.on("/fitness/user/queryFansAndCare", c -> data(users(c, u -> st.relation(c.uid(), u) != 0)));
        b.on("/fitness/user/query_care/v2", c -> data(users(c, u -> (st.relation(c.l("uid"), u) & 1) == 1)));
        b.on("/fitness/user/query_fans/v2", c -> data(users(c, u -> (st.relation(c.l("uid"), u) & 2) == 2)));
        b.on("/fitness/user/query_friends", c -> ok("userList", users(c, u -> st.relation(c.l("uid"), u) == 3)));
        b.on("/fitness/user/queryuser", c -> {
            long me = c.uid();
            JsonObject found = st.users.values().stream().filter(u -> u.get("moveId").getAsLong() == c.l("moveId"))
                    .findFirst().orElseThrow(() -> new Fail(USERID_ERR));
            return ok("userinfo", st.userInfo(found, me));
        });
        b.on("/fitness/user/search", c -> {
            long me = c.uid();
            String name = c.s("name", "").toLowerCase();
            return ok("userList", st.userInfos(Store.where(new ArrayList<>(st.users.values()),
                    u -> u.get("uid").getAsLong() != me && u.has("nickName")
                            && u.get("nickName").getAsString().toLowerCase().contains(name)), me));
        });
        b.on("/fitness/user/recommend_complete", c -> {
            long me = c.uid();
            List<JsonObject> others = Store.where(new ArrayList<>(st.users.values()),
                    u -> u.get("uid").getAsLong() != me && st.relation(me, u.get("uid").getAsLong()) == 0);
            return data(commonPage(st.userInfos(others, me), 0, Math.max(c.i("minRecommendNum"), others.size())));
        });
        b.on("/fitness/user/updateScoreReminder", c -> {
            long me = c.uid();
            if (st.relation(me, c.l("createUserId")) != 3) throw new Fail(5521);
            st.push(c.l("createUserId"), 116, c.me().get("nickName").getAsString(), "reminds you to train today", "uid", String.valueOf(me));
            return data(new JsonObject());
        });
        b.on("/fitness/user/fblogin", c -> {
            JsonObject u = st.users.values().stream().filter(x -> x.has("fbId") && x.get("fbId").getAsString().equals(c.s("fbId", "")))
                    .findFirst().orElse(null);
            if (c.s("fbId", "").isEmpty()) throw new Fail(PARAM_ERR);
            if (u == null) {
                u = newUser(st, null);
                u.addProperty("fbId", c.s("fbId"));
                u.addProperty("nickName", c.s("fbName", ""));
                u.addProperty("portraits", c.s("fbPortrait", ""));
            }
            JsonObject reply = ok();
            st.login(u).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return reply;
        });
        for (String provider : new String[] {"wx", "xm"}) {
            // The OAuth code cannot be checked with WeChat or Xiaomi here: it stands for the account.
            b.on("/fitness/" + provider + "oauth/access_token", c -> {
                if (c.s("code", "").isEmpty()) throw new Fail(5013);
                String openId = provider + ":" + c.s("code");
                JsonObject u = st.users.values().stream().filter(x -> x.has("openId") && x.get("openId").getAsString().equals(openId))
                        .findFirst().orElse(null);
                if (u == null) {
                    u = newUser(st, null);
                    u.addProperty("openId", openId);
                }
                JsonObject reply = ok("accessToken", UUID.randomUUID().toString());
                st.login(u).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
                return reply;
            });
        }
        b.on("/fitness/fbfriend/update", c -> {
            c.me().addProperty("fbFriends", c.s("fbIds", ""));
            return ok();
        });
        b.on("/fitness/user/recommend_by_fb/v2", c -> {
            List<String> ids = List.of(c.me().has("fbFriends") ? c.me().get("fbFriends").getAsString().split(",") : new String[0]);
            return data(usersPage(c, "startUid", u -> st.users.get(u).has("fbId") && ids.contains(st.users.get(u).get("fbId").getAsString())));
        });
        b.on("/fitness/contact/update", c -> {
            JsonObject u = c.me();
            u.addProperty("contacts", c.s("phoneMd5s", ""));
            long dealId = st.id();
            u.addProperty("contactDeal", dealId);
            return data(dealId);
        });
        b.on("/fitness/contact/isFinishSync", c -> data(c.me().has("contactDeal") && c.me().get("contactDeal").getAsLong() == c.l("timestamp")));
        b.on("/fitness/user/recommend_by_phone/v2", c -> {
            List<String> hashes = List.of(c.me().has("contacts") ? c.me().get("contacts").getAsString().split(",") : new String[0]);
            return data(usersPage(c, "startUid", u -> st.users.get(u).has("phone") && u != c.uid()
                    && phoneHashes(st, st.users.get(u).get("phone").getAsString()).stream().anyMatch(hashes::contains)));
        });
        b.on("/fitness/user/getUserMsg", c -> {
            long me = c.uid();
            long lastId = c.l("lastId");
            return data(st.pushes.stream().filter(m -> m.get("to").getAsLong() == me && m.get("msgId").getAsLong() > lastId)
                    .limit(c.pageSize("pageSize", 20)).collect(Collectors.toList()));
        });
    }

    private static JsonObject newUser(Store st, String phone) {
        JsonObject u = new JsonObject();
        long uid = st.id();
        u.addProperty("uid", uid);
        if (phone != null) u.addProperty("phone", phone);
        u.addProperty("nickName", "");
        u.addProperty("portraits", "");
        u.addProperty("moveId", 100000 + uid);
        u.addProperty("createTime", System.currentTimeMillis());
        u.addProperty("isKols", 0);
        u.addProperty("flag", 0);
        st.users.put(uid, u);
        return u;
    }

    /** Follow (or ask to be friends) when on; stop following (and, for friends, both ways) when off. */
    private static JsonObject friend(Call c, boolean on, boolean friendship) {
        long me = c.uid();
        long other = c.user(c.l("userId")).get("uid").getAsLong();
        if (me == other) throw new Fail(OPER_NOTALLOW);
        Store st = c.store;
        if (on) {
            boolean wasAsked = st.relation(me, other) == 2;
            st.follows.add(me + ">" + other);
            String name = c.me().get("nickName").getAsString();
            int type = wasAsked ? 115 : (friendship ? 119 : 105);
            st.push(other, type, name, type == 115 ? "is now your friend" : type == 119 ? "asks to be your friend" : "follows you", "uid", String.valueOf(me));
        } else {
            st.follows.remove(me + ">" + other);
            if (friendship) st.follows.remove(other + ">" + me);
        }
        return ok();
    }

    /** The MD5s the app's contact upload may hold for a phone number ("+" and a calling code before it). */
    private static List<String> phoneHashes(Store st, String phone) {
        List<String> forms = new ArrayList<>(List.of(phone, "+" + phone));
        st.list("callingCodes").forEach(cc -> forms.add("+" + cc.getAsString() + phone));
        return forms.stream().map(f -> DeviceRoutes.md5(f.getBytes(StandardCharsets.UTF_8))).collect(Collectors.toList());
    }

    /** Users (by uid) that pass the test, as UserInfo rows after lastUid, pageSize long. */
    private static List<JsonObject> users(Call c, java.util.function.LongPredicate test) {
        return users(c, "lastUid", test);
    }

    private static List<JsonObject> users(Call c, String lastKey, java.util.function.LongPredicate test) {
        List<JsonObject> out = new ArrayList<>();
        usersPage(c, lastKey, test).getAsJsonArray("list").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** A CommonPage of the users that pass the test, after the one named by lastKey. */
    private static JsonObject usersPage(Call c, String lastKey, java.util.function.LongPredicate test) {
        long lastUid = c.l(lastKey);
        List<JsonObject> all = Store.where(new ArrayList<>(c.store.users.values()), u -> test.test(u.get("uid").getAsLong()));
        int from = 0;
        for (int i = 0; i < all.size(); i++) if (all.get(i).get("uid").getAsLong() == lastUid) from = i + 1;
        JsonObject page = commonPage(c.store.userInfos(all, c.viewer()), from, c.pageSize("pageSize", 20));
        page.addProperty("total", all.size());
        return page;
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        return all.subList(Math.min(Math.max(offset, 0), all.size()), Math.min(Math.max(offset, 0) + size, all.size()));
    }

    /** The CommonPage shape: one page of the list and the list's total. */
    static JsonObject commonPage(List<JsonObject> all, int offset, int size) {
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", tree(page(all, offset, size)));
        return o;
    }
}

/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): the feed, and
 * likes and comments on a day's training.
 */
package com.obmevia.backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: the feed (posts, comments, likes), comments and likes on a day's
 * training, feedback and reports.
 */
final class SocialRoutes {

    static void register(VirgoBackend b) {
        Store st = b.store;
        for (JsonObject seed : st.objects("feeds")) {
            JsonObject f = seed.deepCopy();
            f.addProperty("feedId", st.id());
            f.addProperty("pubTime", Store.now() - f.remove("ageSeconds").getAsInt());
            st.feeds.add(f);
        }
        b.on("/fitness/feed/add_feed", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("feedId", st.id());
            f.addProperty("posterUid", c.uid());
            f.addProperty("postType", c.i("postType"));
            f.addProperty("relativeId", c.l("relativeId"));
            for (String k : new String[] {"title", "content", "images"}) f.addProperty(k, c.s(k, ""));
            f.addProperty("pubTime", Store.now());
            st.feeds.add(f);
            return ok("feedId", f.get("feedId"));
        });
        b.on("/fitness/feed/list", c -> {
            long me = c.viewer();
            long rel = c.l("relativeId");
            int type = c.i("type");
            return ok("feedList", st.feeds.stream()
                    .filter(f -> c.l("minId") <= 0 || f.get("feedId").getAsLong() < c.l("minId"))
                    .filter(f -> c.l("maxId") <= 0 || f.get("feedId").getAsLong() > c.l("maxId"))
                    .filter(f -> type == 2 ? f.get("relativeId").getAsLong() == rel
                            : type == 3 ? f.get("posterUid").getAsLong() == rel
                            : type == 4 ? f.get("posterUid").getAsLong() == me || (st.relation(me, f.get("posterUid").getAsLong()) & 1) == 1
                            : type != 5 || likes(st, f) > 0 || isKol(st, f))
                    .sorted(Comparator.comparingLong((JsonObject f) -> -f.get("feedId").getAsLong()))
                    .limit(c.pageSize("pageSize", 20)).map(f -> feed(st, f, me)).collect(Collectors.toList()));
        });
        b.on("/fitness/feed/get_feed/v2", c -> data(feed(st, feedById(st, c.l("feedId")), c.uid())));
        b.on("/fitness/feed/delete_feed", c -> {
            JsonObject f = feedById(st, c.l("feedId"));
            if (f.get("posterUid").getAsLong() != c.uid()) throw new Fail(OPER_NOTALLOW);
            st.feeds.remove(f);
            return ok();
        });
        b.on("/fitness/feed/add_liker", c -> {
            long me = c.uid();
            JsonObject f = feedById(st, c.l("feedId"));
            String key = "feed:" + f.get("feedId") + ":" + me;
            if (c.i("like") == 1 && st.likes.add(key) && f.get("posterUid").getAsLong() != me) {
                st.push(f.get("posterUid").getAsLong(), 111, c.me().get("nickName").getAsString(), "likes your post", "feedId", f.get("feedId").getAsString());
            } else if (c.i("like") != 1) {
                st.likes.remove(key);
            }
            return ok();
        });
        b.on("/fitness/feed/add_comment", c -> {
            JsonObject u = c.me();
            JsonObject f = feedById(st, c.l("feedId"));
            if (c.s("comment", "").isEmpty()) throw new Fail(PARAM_ERR);
            JsonObject cm = new JsonObject();
            long id = st.id();
            cm.addProperty("commentId", id);
            cm.addProperty("feedId", f.get("feedId").getAsLong());
            cm.addProperty("userId", u.get("uid").getAsLong());
            cm.addProperty("replyId", c.l("commentId"));
            cm.addProperty("content", c.s("comment"));
            cm.addProperty("pubTime", Store.now());
            st.comments.add(cm);
            if (f.get("posterUid").getAsLong() != u.get("uid").getAsLong()) {
                st.push(f.get("posterUid").getAsLong(), 112, u.get("nickName").getAsString(), c.s("comment"), "feedId", f.get("feedId").getAsString());
            }
            return ok("commentId", id);
        });
        b.on("/fitness/feed/get_commentlist", c -> ok("commentList", st.comments.stream()
                .filter(x -> x.has("feedId") && x.get("feedId").getAsLong() == c.l("feedId"))
                .filter(x -> c.l("lastId") <= 0 || x.get("commentId").getAsLong() < c.l("lastId"))
                .sorted(Comparator.comparingLong((JsonObject x) -> -x.get("commentId").getAsLong())).limit(20)
                .map(x -> {
                    JsonObject o = x.deepCopy();
                    JsonObject u = st.users.get(x.get("userId").getAsLong());
                    o.add("userName", u.get("nickName"));
                    o.add("userAvatar", u.get("portraits"));
                    return o;
                }).collect(Collectors.toList())));

        // A day's training: likes and comments, keyed by the trainee and the start of the day that holds the time the app sends.
        b.on("/fitness/user/updateScoreLike", c -> {
            long me = c.uid();
            String key = "score:" + c.l("createUserId") + ":" + TrainingRoutes.dayStart(c.l("startTime"), TrainingRoutes.zone(c)) + ":" + me;
            if (c.flag("isLike") && st.likes.add(key) && c.l("createUserId") != me) {
                st.push(c.l("createUserId"), 117, c.me().get("nickName").getAsString(), "cheers for your training", "totalNum", 1);
            } else if (!c.flag("isLike")) {
                st.likes.remove(key);
            }
            return data(new JsonObject());
        });
        b.on("/fitness/user/getScoreLikeList", c -> {
            long me = c.uid();
            String prefix = "score:" + c.l("createUserId") + ":" + (c.l("startTime") > 0 ? TrainingRoutes.dayStart(c.l("startTime"), java.time.ZoneId.systemDefault()) + ":" : "");
            List<JsonObject> likers = st.likes.stream().filter(l -> l.startsWith(prefix))
                    .map(l -> st.users.get(Long.parseLong(l.substring(l.lastIndexOf(':') + 1)))).distinct()
                    .map(u -> st.userInfo(u, me)).collect(Collectors.toList());
            JsonObject o = new JsonObject();
            o.addProperty("myLike", st.likes.stream().anyMatch(l -> l.startsWith(prefix) && l.endsWith(":" + me)));
            o.addProperty("total", likers.size());
            o.add("userInfos", tree(AccountRoutes.page(likers, c.i("offset"), c.pageSize("pageSize", 20))));
            return data(o);
        });
        b.on("/fitness/user/addScoreComment", c -> {
            JsonObject u = c.me();
            if (c.s("comment", "").isEmpty()) throw new Fail(PARAM_ERR);
            JsonObject cm = new JsonObject();
            cm.addProperty("commentId", st.id());
            cm.addProperty("createUserId", c.l("createUserId"));
            cm.addProperty("day", c.l("startTime"));
            cm.addProperty("userId", u.get("uid").getAsLong());
            cm.addProperty("comment", c.s("comment"));
            cm.addProperty("updateTimeByM", Store.now());
            st.comments.add(cm);
            if (c.l("createUserId") != u.get("uid").getAsLong()) {
                st.push(c.l("createUserId"), 121, u.get("nickName").getAsString(), c.s("comment"), "commentUserId", u.get("uid").getAsLong(),
                        "exerciseDate", c.l("startTime"));
            }
            return data(scoreComment(st, cm));
        });
        b.on("/fitness/user/getScoreCommentList", c -> {
            c.me();
            return data(st.comments.stream().filter(x -> x.has("day") && x.get("createUserId").getAsLong() == c.l("createUserId")
                    && (c.l("startTime") <= 0 || x.get("day").getAsLong() == c.l("startTime")))
                    .filter(x -> c.l("startCommentId") <= 0 || x.get("commentId").getAsLong() < c.l("startCommentId"))
                    .sorted(Comparator.comparingLong((JsonObject x) -> -x.get("commentId").getAsLong()))
                    .limit(c.pageSize("pageSize", 20)).map(x -> scoreComment(st, x)).collect(Collectors.toList()));
        });
        b.on("/fitness/user/deleteScoreComment", c -> {
            long me = c.uid();
            JsonObject cm = st.comments.stream().filter(x -> x.get("commentId").getAsLong() == c.l("commentId"))
                    .findFirst().orElseThrow(() -> new Fail(RECORD_NOTFOUND));
            if (cm.get("userId").getAsLong() != me && cm.get("createUserId").getAsLong() != me) throw new Fail(OPER_NOTALLOW);
            st.comments.remove(cm);
            return ok();
        });

        b.on("/fitness/feedback/add/v2", c -> {
            c.me();
            if (c.s("description", "").isEmpty()) throw new Fail(PARAM_ERR);
            System.out.println("[virgo backend] feedback from " + c.uid() + ": " + c.s("description"));
            return ok();
        });
        b.on("/fitness/report/add", c -> {
            System.out.println("[virgo backend] report by " + c.viewer() + ": " + c.s("idType") + " " + c.s("badId"));
            return ok();
        });
    }

    static JsonObject feedById(Store st, long id) {
        return st.feeds.stream().filter(f -> f.get("feedId").getAsLong() == id).findFirst()
                .orElseThrow(() -> new Fail(RECORD_NOTFOUND));
    }

    private static long likes(Store st, JsonObject f) {
        return st.likes.stream().filter(l -> l.startsWith("feed:" + f.get("feedId") + ":")).count();
    }

    private static boolean isKol(Store st, JsonObject f) {
        JsonObject u = st.users.get(f.get("posterUid").getAsLong());
        return u != null && u.has("isKols") && u.get("isKols").getAsInt() == 1;
    }

    /** The Feed shape for a viewer: poster details, like and comment counts, and the viewer's like. */
    static JsonObject feed(Store st, JsonObject f, long viewer) {
        JsonObject o = f.deepCopy();
        JsonObject u = st.users.get(f.get("posterUid").getAsLong());
        o.add("posterName", u.get("nickName"));
        o.add("posterAvatar", u.get("portraits"));
        o.addProperty("isKols", isKol(st, f) ? 1 : 0);
        o.addProperty("likeNum", likes(st, f));
        o.addProperty("islike", st.likes.contains("feed:" + f.get("feedId") + ":" + viewer) ? 1 : 0);
        o.addProperty("commentNum", st.comments.stream().filter(x -> x.has("feedId") && x.get("feedId").getAsLong() == f.get("feedId").getAsLong()).count());
        o.add("userMedalShowBean", TrainingRoutes.chosenMedal(st, u));
        return o;
    }

    private static JsonObject scoreComment(Store st, JsonObject cm) {
        JsonObject o = cm.deepCopy();
        JsonObject u = st.users.get(cm.get("userId").getAsLong());
        JsonObject who = new JsonObject();
        who.addProperty("uid", u.get("uid").getAsLong());
        who.add("nickName", u.get("nickName"));
        who.add("portraits", u.get("portraits"));
        o.add("simpleUserInfo", who);
        return o;
    }
}

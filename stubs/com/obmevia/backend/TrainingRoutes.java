/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): categories,
 * courses, plans, levels, records, rankings, medals and calibration.
 */
package com.obmevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: categories, courses, plans, levels, records, rankings, medals,
 * calibration and grips.
 */
final class TrainingRoutes {

    static void register(VirgoBackend b) {
        Store st = b.store;
        Map<Long, String> eventGroups = new HashMap<>();
        b.on("/fitness/quickstart/categorylist", c -> data(st.objects("categories").stream().map(cat -> {
            JsonObject o = cat.deepCopy();
            o.addProperty("course_num", Store.where(st.objects("courses"),
                    co -> co.get("categoryId").getAsInt() == cat.get("id").getAsInt()).size());
            return o;
        }).collect(Collectors.toList())));
        b.on("/fitness/quickstart/courselist", c -> {
            List<String> ids = List.of(c.s("courseIds", "").split(","));
            return data(Store.where(st.objects("courses"), co -> c.params.containsKey("courseIds")
                    ? ids.contains(co.get("id").getAsString()) : co.get("categoryId").getAsInt() == c.i("categoryId")));
        });
        b.on("/fitness/training_level/def/all", c -> {
            c.me();
            return data(st.list("levels"));
        });
        b.on("/fitness/training_level/user_info/get", c -> data(training(st, c.me())));
        b.on("/fitness/training_level/updateGoalLevel", c -> {
            JsonObject u = c.me();
            if (c.i("goalLevel") < 1 || c.i("goalLevel") > st.list("levels").size()) throw new Fail(PARAM_ERR);
            u.addProperty("goalLevel", c.i("goalLevel"));
            return data(training(st, u));
        });

        // Plans
        b.on("/fitness/fitplan/get_list", c -> ok("planList", st.objects("plans").stream()
                .filter(p -> !c.params.containsKey("plantype") || p.get("plan_type").getAsInt() == c.i("plantype"))
                .map(p -> plan(st, p, c.viewer())).collect(Collectors.toList())));
        b.on("/fitness/fitplan/get_my", c -> {
            long uid = c.viewer();
            return ok("planList", st.joinedPlans.getOrDefault(uid, Map.of()).keySet().stream()
                    .map(id -> plan(st, st.find("plans", "plan_id", id), uid)).collect(Collectors.toList()));
        });
        b.on("/fitness/fitplan/get_alldetails", c -> {
            JsonObject p = planSeed(st, c.i("planid"));
            List<JsonObject> days = new ArrayList<>();
            for (int d = 1; d <= p.getAsJsonArray("schedule").size(); d++) days.add(dayDetail(p, d));
            return ok("plan", plan(st, p, c.viewer()), "dayDetails", days);
        });
        b.on("/fitness/fitplan/get_daydetail", c -> ok("dayDetail", dayDetail(planSeed(st, c.i("planid")), c.i("day"))));
        b.on("/fitness/fitplan/get_ongoing_user", c -> {
            int id = planSeed(st, c.i("planid")).get("plan_id").getAsInt();
            List<JsonObject> us = Store.where(new ArrayList<>(st.users.values()),
                    u -> st.joinedPlans.getOrDefault(u.get("uid").getAsLong(), Map.of()).containsKey(id));
            return ok("peopleNum", us.size(), "userList", st.userInfos(us, c.viewer()));
        });
        b.on("/fitness/fitplan/join", c -> {
            long uid = c.uid();
            JsonObject p = planSeed(st, c.i("planId"));
            Map<Integer, JsonObject> mine = st.joinedPlans.computeIfAbsent(uid, k -> new HashMap<>());
            if (mine.containsKey(c.i("planId"))) throw new Fail(FITPLAN_ALREADY_JOIN);
            JsonObject state = new JsonObject();
            state.addProperty("day", 1);
            state.addProperty("round", 1);
            state.addProperty("begin_time", Store.now());
            mine.put(c.i("planId"), state);
            return ok("plan", plan(st, p, uid), "dayDetail", dayDetail(p, 1));
        });
        b.on("/fitness/fitplan/quit", c -> {
            if (st.joinedPlans.getOrDefault(c.uid(), new HashMap<>()).remove(c.i("planId")) == null) throw new Fail(FITPLAN_NOT_JOIN);
            return ok("planId", c.i("planId"));
        });
        b.on("/fitness/fitplan/update_state", c -> { // the day is done: on to the next, after the last a new round
            JsonObject state = st.joinedPlans.getOrDefault(c.uid(), new HashMap<>()).get(c.i("planId"));
            if (state == null) throw new Fail(FITPLAN_NOT_JOIN);
            if (state.get("day").getAsInt() == c.i("day")) {
                boolean last = c.i("day") >= planSeed(st, c.i("planId")).getAsJsonArray("schedule").size();
                state.addProperty("day", last ? 1 : c.i("day") + 1);
                if (last) state.addProperty("round", state.get("round").getAsInt() + 1);
            }
            return ok();
        });

        // Records and daily scores
        b.on("/fitness/score/add", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("uid", c.uid());
            for (String k : new String[] {"startTime", "durationTime", "fromType", "calories"}) r.addProperty(k, c.l(k));
            r.addProperty("detail", c.s("detail", ""));
            r.addProperty("gripName", c.s("gripName", ""));
            List<JsonObject> had = Store.where(medals(st, c.me()), m -> m.get("isObtain").getAsInt() == 1);
            st.records.add(r);
            ZoneId zone = zone(c);
            long day = dayStart(r.get("startTime").getAsLong(), zone);
            JsonObject dayScore = dayRecord(Store.where(st.recordsOf(c.uid()), x -> dayStart(x.get("startTime").getAsLong(), zone) == day), day);
            dayScore.add("userChipInfoVo", st.wallet(c.uid()));
            dayScore.add("userInfoOfTraining", training(st, c.me()));
            List<JsonObject> got = Store.where(medals(st, c.me()), m -> m.get("isObtain").getAsInt() == 1
                    && had.stream().noneMatch(h -> h.get("id").equals(m.get("id"))));
            dayScore.add("userMedalShowBeans", tree(got));
            // An event's medal comes with the event's page and its group chat (an IM team of the event's group
            // owner), which the user joins.
            JsonObject groups = new JsonObject();
            for (JsonObject m : Store.where(got, m -> m.has("activityId"))) {
                JsonObject e = st.find("events", "activityId", m.get("activityId").getAsLong());
                String owner = e.get("groupOwner").getAsString(), me = String.valueOf(c.uid());
                String tid = eventGroups.get(e.get("activityId").getAsLong());
                if (tid == null || NimServer.teamMembers(tid) == null) {
                    eventGroups.put(e.get("activityId").getAsLong(), tid = NimServer.createTeam(owner, e.get("title").getAsString(), List.of(me)));
                } else {
                    NimServer.addMembers(tid, owner, List.of(me));
                }
                JsonObject g = new JsonObject();
                g.add("actionUrl", e.get("actionUrl"));
                g.addProperty("groupId", tid);
                groups.add(m.get("id").getAsString(), g);
            }
            dayScore.add("medalId2GroupId", groups);
            return ok("dayScore", dayScore);
        });
        b.on("/fitness/score/getDayScore", c -> {
            ZoneId zone = zone(c);
            long day = dayStart(c.l("startTime"), zone);
            return data(dayScore(st, c, days(st.recordsOf(c.l("uid")), zone, c.i("fromType")).getOrDefault(day, List.of()), day));
        });
        b.on("/fitness/score/getDayScore/v2", c -> {
            ZoneId zone = zone(c);
            long from = dayStart(c.l("startTime") > 0 ? c.l("startTime") : Store.now(), zone);
            return data(days(st.recordsOf(c.l("uid")), zone, c.i("fromType")).entrySet().stream()
                    .filter(e -> e.getKey() <= from).limit(c.pageSize("pageSize", 10))
                    .map(e -> dayScore(st, c, e.getValue(), e.getKey())).collect(Collectors.toList()));
        });
        b.on("/fitness/score/getGrandTotalScore", c -> {
            c.me();
            long uid = c.params.containsKey("userId") ? c.l("userId") : c.l("uid");
            JsonObject o = new JsonObject();
            o.add("grandTotalScore", grandTotal(st, uid));
            o.addProperty("feedCount", Store.where(st.feeds, f -> f.get("posterUid").getAsLong() == uid).size());
            o.addProperty("assessmentScore", 0);
            o.addProperty("scoreLikeCount", st.likes.stream().filter(l -> l.startsWith("score:" + uid + ":")).count());
            return data(o);
        });
        b.on("/fitness/score/getMonthScore", c -> {
            c.me();
            ZoneId zone = zone(c);
            LocalDate first = Instant.ofEpochSecond(c.l("startTime")).atZone(zone).toLocalDate().withDayOfMonth(1);
            long from = first.atStartOfDay(zone).toEpochSecond(), to = first.plusMonths(1).atStartOfDay(zone).toEpochSecond();
            List<JsonObject> rs = new ArrayList<>();
            days(st.recordsOf(c.l("uid")), zone, c.i("fromType")).forEach((day, r) -> { if (day >= from && day < to) rs.addAll(r); });
            JsonObject month = dayRecord(rs, from);
            month.remove("dayStartTime");
            month.addProperty("uid", c.l("uid"));
            month.addProperty("fromType", c.i("fromType"));
            month.addProperty("yearMonth", first.getYear() * 100 + first.getMonthValue());
            JsonObject o = new JsonObject();
            o.add("monthScoreVo", month);
            o.addProperty("feedCount", Store.where(st.feeds, f -> f.get("posterUid").getAsLong() == c.l("uid")).size());
            o.addProperty("assessmentScore", 0);
            return data(o);
        });
        b.on("/fitness/score/getUserBest", c -> {
            c.me();
            return data(Store.where(bests(st, c.l("uid")), pb -> c.i("category") <= 0 || pb.get("category").getAsInt() == c.i("category")));
        });
        b.on("/fitness/score/updateMyBest", c -> {
            JsonObject u = c.me();
            if (!u.has("bests")) u.add("bests", new JsonObject());
            JsonObject bests = u.getAsJsonObject("bests");
            String key = String.valueOf(c.i("category"));
            int best = Math.max(bests.has(key) ? bests.get(key).getAsInt() : 0, c.i("myBest"));
            bests.addProperty(key, best);
            return ok("myBest", best);
        });
        b.on("/fitness/runtime/add", c -> {
            c.me();
            return ok();
        });
        b.on("/fitness/sys_info/get", c -> {
            c.me();
            JsonObject info = st.seed.getAsJsonObject("sysInfo");
            if (!info.has(c.s("sysKey", ""))) throw new Fail(RECORD_NOTFOUND);
            return data(info.get(c.s("sysKey")));
        });

        // Rankings: this month's calories, continuous training days, category bests
        b.on("/fitness/score/getGlobalRanking", c -> data(ranking(st, c.viewer(), new ArrayList<>(st.users.values()),
                u -> monthCalories(st, u), c.pageSize("recordnum", 50))));
        b.on("/fitness/score/getFriendRanking", c -> data(ranking(st, c.viewer(), circle(st, c.viewer()), u -> monthCalories(st, u), 100)));
        b.on("/fitness/score/getGlobalContinuousTrainingRanking", c -> data(ranking(st, c.uid(), new ArrayList<>(st.users.values()),
                u -> grandTotal(st, u).get("continuousDay").getAsLong(), c.pageSize("recordnum", 50))));
        b.on("/fitness/score/getFriendContinuousTrainingRanking", c -> data(ranking(st, c.uid(), circle(st, c.uid()),
                u -> grandTotal(st, u).get("continuousDay").getAsLong(), 100)));
        b.on("/fitness/score/getGlobalCategoryRanking", c -> data(ranking(st, c.uid(), new ArrayList<>(st.users.values()),
                u -> best(st, u, c.i("categoryId")), c.pageSize("recordnum", 50))));
        b.on("/fitness/score/getFriendCategoryRanking", c -> data(ranking(st, c.uid(), circle(st, c.uid()),
                u -> best(st, u, c.i("categoryId")), 100)));
        b.on("/fitness/score/getFriendRankingRange", c -> {
            long me = c.uid();
            JsonObject r = ranking(st, me, circle(st, me), u -> monthCalories(st, u), 1000);
            int mine = r.getAsJsonObject("myRanking").get("ranking").getAsInt();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : r.getAsJsonArray("rankingList")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                int rank = row.get("ranking").getAsInt();
                if (rank < mine - c.i("beforeOffset") || rank > mine + c.i("afterOffset")) continue;
                row.add("calories", row.remove("score"));
                rows.add(row);
            }
            JsonObject o = new JsonObject();
            o.addProperty("myRanking", mine);
            o.add("rankingList", tree(rows));
            o.addProperty("friendNum", st.friendsOf(me).size());
            return data(o);
        });
        b.on("/fitness/score/listHistoryRanking", c -> {
            long me = c.viewer();
            ZoneId zone = ZoneId.systemDefault();
            long from = LocalDate.of(c.i("year"), Math.max(1, c.i("month")), 1).atStartOfDay(zone).toEpochSecond();
            long to = LocalDate.of(c.i("year"), Math.max(1, c.i("month")), 1).plusMonths(1).atStartOfDay(zone).toEpochSecond();
            ToLongFunction<Long> score = u -> st.recordsOf(u).stream().filter(r -> r.get("startTime").getAsLong() >= from
                    && r.get("startTime").getAsLong() < to).mapToLong(r -> r.get("calories").getAsLong()).sum();
            JsonObject o = new JsonObject();
            o.addProperty("friendRanking", ranking(st, me, circle(st, me), score, 1000).getAsJsonObject("myRanking").get("ranking").getAsInt());
            o.addProperty("globalRanking", ranking(st, me, new ArrayList<>(st.users.values()), score, 1000)
                    .getAsJsonObject("myRanking").get("ranking").getAsInt());
            o.addProperty("rankingType", 1);
            o.addProperty("scoreData", score.applyAsLong(me));
            return data(List.of(o));
        });

        // Medals
        b.on("/fitness/medal/getMedalList", c -> {
            c.me();
            return data(medals(st, c.user(c.l("medalUserId"))));
        });
        b.on("/fitness/medal/getUserMedal", c -> {
            c.me();
            return data(Store.where(medals(st, c.user(c.l("medalUserId"))), m -> m.get("isObtain").getAsInt() == 1)
                    .stream().limit(c.pageSize("limit", 100)).collect(Collectors.toList()));
        });
        b.on("/fitness/medal/selectMedal", c -> {
            JsonObject u = c.me();
            if (medals(st, u).stream().noneMatch(m -> m.get("id").getAsInt() == c.i("medalId") && m.get("isObtain").getAsInt() == 1)) {
                throw new Fail(5534);
            }
            u.addProperty("chosenMedal", c.i("medalId"));
            return data(new JsonObject());
        });

        // Calibration
        b.on("/fitness/user/band_setinfo/add", c -> {
            JsonObject cal = new JsonObject();
            for (String k : new String[] {"type", "minPressure", "maxPressure"}) cal.addProperty(k, c.i(k));
            cal.addProperty("uid", c.uid());
            cal.addProperty("time", System.currentTimeMillis());
            calibrations(c.me()).add("band" + c.i("type"), cal);
            return ok();
        });
        b.on("/fitness/user/band_setinfo/getlist", c -> data(calibrations(c.me()).entrySet().stream()
                .filter(e -> e.getKey().startsWith("band")).map(Map.Entry::getValue).collect(Collectors.toList())));
        b.on("/fitness/user/pushup_setinfo/add", c -> {
            JsonObject cal = new JsonObject();
            cal.addProperty("pressure", c.i("pressure"));
            cal.addProperty("uid", c.uid());
            cal.addProperty("time", System.currentTimeMillis());
            calibrations(c.me()).add("pushup", cal);
            return ok();
        });
        b.on("/fitness/user/pushup_setinfo/get", c -> data(calibrations(c.me()).get("pushup")));
    }

    private static JsonObject calibrations(JsonObject u) {
        if (!u.has("calibrations")) u.add("calibrations", new JsonObject());
        return u.getAsJsonObject("calibrations");
    }

    static JsonObject planSeed(Store st, int id) {
        JsonObject p = st.find("plans", "plan_id", id);
        if (p == null) throw new Fail(FITPLAN_NOTFOUND);
        return p;
    }

    /** The Plan shape: seed fields, counts computed, and the viewer's day and round when joined. */
    static JsonObject plan(Store st, JsonObject seed, long viewer) {
        JsonObject p = seed.deepCopy();
        JsonArray schedule = (JsonArray) p.remove("schedule");
        int id = p.get("plan_id").getAsInt();
        p.addProperty("days", schedule.size());
        p.addProperty("people_num", st.joinedPlans.values().stream().filter(m -> m.containsKey(id)).count());
        List<JsonObject> days = new ArrayList<>();
        for (int d = 1; d <= schedule.size(); d++) days.add(dayDetail(seed, d).getAsJsonObject("dayItem"));
        p.addProperty("avg_time", (int) days.stream().mapToInt(d -> d.get("total_time").getAsInt()).average().orElse(0));
        p.addProperty("kcal", (int) days.stream().mapToInt(d -> d.get("kcal").getAsInt()).average().orElse(0));
        JsonObject state = st.joinedPlans.getOrDefault(viewer, Map.of()).get(id);
        p.addProperty("status", state != null ? 1 : 0); // 1: the viewer follows the plan
        if (state != null) state.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        return p;
    }

    /** The DayDetail shape {dayItem: PlanDayItem, stepList: [PlanStep]} of a plan day (1-based). */
    static JsonObject dayDetail(JsonObject plan, int day) {
        JsonArray schedule = plan.getAsJsonArray("schedule");
        if (day < 1 || day > schedule.size()) throw new Fail(5022);
        int planId = plan.get("plan_id").getAsInt();
        int itemId = planId * 100 + day;
        List<JsonObject> steps = new ArrayList<>();
        int time = 0, kcal = 0;
        JsonArray daySteps = schedule.get(day - 1).getAsJsonArray();
        for (int i = 0; i < daySteps.size(); i++) {
            JsonObject s = daySteps.get(i).getAsJsonObject().deepCopy();
            kcal += s.has("kcal") ? s.remove("kcal").getAsInt() : 0;
            time += s.get("duration").getAsInt();
            s.addProperty("id", itemId * 100 + i + 1);
            s.addProperty("plan_day_item_id", itemId);
            s.addProperty("step", i + 1);
            steps.add(s);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", itemId);
        item.addProperty("plan_id", planId);
        item.addProperty("day", day);
        item.addProperty("steps", steps.size());
        item.addProperty("loops", 1);
        item.addProperty("total_time", time);
        item.addProperty("kcal", kcal);
        JsonObject o = new JsonObject();
        o.add("dayItem", item);
        o.add("stepList", tree(steps));
        return o;
    }

    static ZoneId zone(Call c) {
        try {
            return ZoneId.of(c.s("timezone", "UTC"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    static long dayStart(long seconds, ZoneId zone) {
        return Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate().atStartOfDay(zone).toEpochSecond();
    }

    /** Records by day start, newest day first; fromType 0 (or absent) keeps all kinds. */
    static Map<Long, List<JsonObject>> days(List<JsonObject> records, ZoneId zone, int fromType) {
        Map<Long, List<JsonObject>> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject r : records) {
            if (fromType > 0 && r.get("fromType").getAsInt() != fromType) continue;
            byDay.computeIfAbsent(dayStart(r.get("startTime").getAsLong(), zone), k -> new ArrayList<>()).add(r);
        }
        return byDay;
    }

    /** The DayRecord / DayScoreVo shape: a day's totals. */
    static JsonObject dayRecord(List<JsonObject> records, long day) {
        JsonObject o = new JsonObject();
        o.addProperty("dayStartTime", day);
        o.addProperty("uid", records.isEmpty() ? 0 : records.get(0).get("uid").getAsLong());
        o.addProperty("fromType", records.isEmpty() ? 0 : records.get(0).get("fromType").getAsInt());
        o.addProperty("durationTime", records.stream().mapToLong(r -> r.get("durationTime").getAsLong()).sum());
        o.addProperty("calories", records.stream().mapToLong(r -> r.get("calories").getAsLong()).sum());
        o.addProperty("detail", records.stream().map(r -> r.get("detail").getAsString()).collect(Collectors.joining(";")));
        return o;
    }

    /** The DayScoreVoAndScoreVo shape. */
    static JsonObject dayScore(Store st, Call c, List<JsonObject> records, long day) {
        long uid = c.l("uid");
        String prefix = "score:" + uid + ":" + day + ":";
        JsonObject o = new JsonObject();
        o.add("dayScoreVo", dayRecord(records, day));
        o.add("scoreVos", tree(records));
        o.addProperty("dayLikeNum", st.likes.stream().filter(l -> l.startsWith(prefix)).count());
        o.addProperty("dayDisLikeNum", 0);
        o.addProperty("dayCommentNum", Store.where(st.comments, x -> x.has("day") && x.get("day").getAsLong() == day
                && x.get("createUserId").getAsLong() == uid).size());
        o.addProperty("likeAndCommentFlag", st.likes.contains(prefix + c.viewer()) ? 1 : 0);
        long goal = dailyGoal(st, st.users.get(uid));
        o.addProperty("trainingProgress", goal == 0 ? 0 : Math.min(1.0, o.getAsJsonObject("dayScoreVo").get("calories").getAsDouble() / goal));
        return o;
    }

    static long dailyGoal(Store st, JsonObject u) {
        int level = u == null || !u.has("level") ? 1 : u.get("level").getAsInt();
        JsonObject def = st.find("levels", "level", level);
        return def == null ? 0 : def.get("dailyCaloriesExpend").getAsLong();
    }

    /** The GrandTotalScore shape, from the user's records. */
    static JsonObject grandTotal(Store st, long uid) {
        List<JsonObject> rs = st.recordsOf(uid);
        ZoneId zone = ZoneId.systemDefault();
        Map<Long, List<JsonObject>> byDay = days(rs, zone, 0);
        int continuous = 0;
        long day = dayStart(Store.now(), zone);
        if (!byDay.containsKey(day)) day -= 86400;
        while (byDay.containsKey(day)) {
            continuous++;
            day -= 86400;
        }
        JsonObject o = new JsonObject();
        o.addProperty("userId", uid);
        o.addProperty("totalCalories", rs.stream().mapToLong(r -> r.get("calories").getAsLong()).sum());
        o.addProperty("totalDurationTime", rs.stream().mapToLong(r -> r.get("durationTime").getAsLong()).sum());
        o.addProperty("totalDay", byDay.size());
        o.addProperty("totalTraining", Store.where(rs, r -> r.get("fromType").getAsInt() == 1).size());
        o.addProperty("totalQuickStart", Store.where(rs, r -> r.get("fromType").getAsInt() == 2).size());
        o.addProperty("totalAssessment", Store.where(rs, r -> r.get("fromType").getAsInt() == 3).size());
        o.addProperty("totalPk", st.pks.stream().filter(p -> PkShopRoutes.involves(p, uid)).count());
        o.addProperty("continuousDay", continuous);
        o.addProperty("lastContinuousDay", continuous);
        o.addProperty("detail", "");
        return o;
    }

    /** The UserInfoOfTraining shape: level, goal and this week's days that met the daily goal. */
    static JsonObject training(Store st, JsonObject u) {
        long uid = u.get("uid").getAsLong();
        int level = u.has("level") ? u.get("level").getAsInt() : 1;
        ZoneId zone = ZoneId.systemDefault();
        LocalDate monday = LocalDate.now(zone).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        Map<Long, List<JsonObject>> byDay = days(st.recordsOf(uid), zone, 0);
        List<JsonObject> week = new ArrayList<>();
        int complete = 0;
        for (int d = 0; d < 7; d++) {
            long start = monday.plusDays(d).atStartOfDay(zone).toEpochSecond();
            long cal = byDay.getOrDefault(start, List.of()).stream().mapToLong(r -> r.get("calories").getAsLong()).sum();
            int done = cal > 0 && cal >= dailyGoal(st, u) ? 1 : 0;
            complete += done;
            JsonObject day = new JsonObject();
            day.addProperty("dayOfWeek", d + 1);
            day.addProperty("status", done);
            week.add(day);
        }
        JsonObject show = new JsonObject();
        show.addProperty("completeDaysNum", complete);
        show.addProperty("completeWeek", 0);
        show.add("everyDayDetailShowBeans", tree(week));
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("level", level);
        o.addProperty("startLevel", level);
        o.addProperty("goalLevel", u.has("goalLevel") ? u.get("goalLevel").getAsInt() : level);
        o.addProperty("score", grandTotal(st, uid).get("totalCalories").getAsLong());
        o.addProperty("startTime", monday.atStartOfDay(zone).toEpochSecond());
        o.add("dayDetailShowBean", show);
        return o;
    }

    /**
     * Every seed medal as a UserMedalShowBean: obtained once the user's total kcal (records hold cal) reach its goal;
     * an event's medal (activityId) counts the kcal of the records within the event.
     */
    static List<JsonObject> medals(Store st, JsonObject u) {
        long uid = u.get("uid").getAsLong();
        long total = grandTotal(st, uid).get("totalCalories").getAsLong() / 1000;
        return st.objects("medals").stream().map(m -> {
            JsonObject o = m.deepCopy();
            JsonObject event = m.has("activityId") ? st.find("events", "activityId", m.get("activityId").getAsLong()) : null;
            long count = event == null ? total : st.recordsOf(uid).stream()
                    .filter(r -> r.get("startTime").getAsLong() >= Store.now() + event.get("beginsInSeconds").getAsInt()
                            && r.get("startTime").getAsLong() <= Store.now() + event.get("endsInSeconds").getAsInt())
                    .mapToLong(r -> r.get("calories").getAsLong()).sum() / 1000;
            boolean got = count >= m.get("goals").getAsLong();
            o.addProperty("count", count);
            o.addProperty("isObtain", got ? 1 : 0);
            o.addProperty("choose", u.has("chosenMedal") && u.get("chosenMedal").getAsInt() == m.get("id").getAsInt() ? 1 : 0);
            o.addProperty("createTimeByM", got ? Store.now() : 0);
            return o;
        }).collect(Collectors.toList());
    }

    static JsonObject chosenMedal(Store st, JsonObject u) {
        return medals(st, u).stream().filter(m -> m.get("choose").getAsInt() == 1).findFirst().orElse(null);
    }

    static List<JsonObject> bests(Store st, long uid) {
        JsonObject u = st.users.get(uid);
        List<JsonObject> out = new ArrayList<>();
        if (u == null || !u.has("bests")) return out;
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("bests").entrySet()) {
            JsonObject pb = new JsonObject();
            pb.addProperty("category", Integer.parseInt(e.getKey()));
            pb.addProperty("uid", uid);
            pb.addProperty("myBest", e.getValue().getAsInt());
            pb.addProperty("updateTimeByM", Store.now());
            out.add(pb);
        }
        return out;
    }

    private static long best(Store st, long uid, int category) {
        return bests(st, uid).stream().filter(b -> b.get("category").getAsInt() == category)
                .mapToLong(b -> b.get("myBest").getAsLong()).sum();
    }

    static long monthCalories(Store st, long uid) {
        ZoneId zone = ZoneId.systemDefault();
        return st.calories(uid, LocalDate.now(zone).withDayOfMonth(1).atStartOfDay(zone).toEpochSecond());
    }

    /** The viewer and the viewer's friends. */
    static List<JsonObject> circle(Store st, long uid) {
        List<JsonObject> us = st.friendsOf(uid);
        if (st.users.containsKey(uid)) us.add(st.users.get(uid));
        return us;
    }

    /** The RankingListAndMyRanking shape, ranking users by the given score. */
    static JsonObject ranking(Store st, long viewer, List<JsonObject> users, ToLongFunction<Long> score, int limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject row = st.userInfo(u, viewer);
            row.remove("relation");
            row.addProperty("score", score.applyAsLong(u.get("uid").getAsLong()));
            row.addProperty("trainingLevel", u.has("level") ? u.get("level").getAsInt() : 1);
            row.add("userMedalShowBean", chosenMedal(st, u));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> -r.get("score").getAsLong()));
        JsonObject mine = null;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("ranking", i + 1);
            if (rows.get(i).get("uid").getAsLong() == viewer) mine = rows.get(i);
        }
        if (mine == null && st.users.containsKey(viewer)) {
            mine = st.userInfo(st.users.get(viewer), viewer);
            mine.addProperty("score", score.applyAsLong(viewer));
            mine.addProperty("ranking", rows.size() + 1);
        }
        int myRank = mine == null ? rows.size() : mine.get("ranking").getAsInt();
        JsonObject o = new JsonObject();
        o.add("rankingList", tree(rows.stream().limit(limit).collect(Collectors.toList())));
        o.add("myRanking", mine);
        o.addProperty("beyondNum", Math.max(0, rows.size() - myRank));
        o.addProperty("rankPercent", rows.size() <= 1 ? 1.0 : (double) (rows.size() - myRank) / (rows.size() - 1));
        return o;
    }
}

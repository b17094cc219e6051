/*
 * Stand-in for the app's REST backend, which cannot be had here (see VirgoBackend): PK challenges,
 * coins, rewards and the shop (orders stay unpaid).
 */
package com.obmevia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.obmevia.backend.VirgoBackend.*;

/**
 * Part of the backend stand-in: PK challenges, the coin wallet, rewards and the shop. Orders
 * stay unpaid: no payment is ever taken here.
 */
final class PkShopRoutes {

    static void register(VirgoBackend b) {
        Store st = b.store;
        Set<String> randomPk = new HashSet<>();
        for (JsonObject j : st.objects("randomPkJoined")) randomPk.add(j.get("activity_id").getAsString() + ":" + j.get("uid").getAsString());
        b.on("/fitness/wallet/getUserChipsInfoOnlyBean", c -> data(st.wallet(c.uid())));

        b.on("/fitness/pkmode/basic_info", c -> {
            long me = c.uid();
            List<JsonObject> acts = st.objects("pkActivities").stream().map(a -> {
                JsonObject o = a.deepCopy();
                String id = a.get("activity_id").getAsString() + ":";
                o.addProperty("user_nums", randomPk.stream().filter(k -> k.startsWith(id)).count());
                o.addProperty("joined", randomPk.contains(id + me) ? 1 : 0);
                return o;
            }).collect(Collectors.toList());
            JsonObject w = st.wallet(me);
            int locked = st.pks.stream().filter(p -> p.get("curr_step").getAsInt() != 4 && p.get("from_uid").getAsLong() == me)
                    .mapToInt(p -> p.get("chip_num").getAsInt()).sum();
            return ok("activities", acts, "coin_num", w.get("chip_num"), "lock_coin", locked, "bean_num", w.get("chip_num"), "lock_bean", locked,
                    "total_pk", count(st, me, false), "win_pk", count(st, me, true));
        });
        b.on("/fitness/pkmode/brief_info", c -> {
            long me = c.uid();
            return ok("total_pk", count(st, me, false), "win_pk", count(st, me, true), "player_num",
                    st.users.keySet().stream().filter(u -> st.pks.stream().anyMatch(p -> involves(p, u))).count());
        });
        b.on("/fitness/pkmode/join_randompk", c -> {
            randomPk.add(activity(st, c.i("activity_id")).get("activity_id").getAsString() + ":" + c.uid());
            return ok();
        });
        b.on("/fitness/pkmode/quit_randompk", c -> {
            randomPk.remove(c.i("activity_id") + ":" + c.uid());
            return ok();
        });
        b.on("/fitness/pkmode/start_randompk", c -> {
            long me = c.uid();
            if (c.i("activity_id") == 0) {
                // "PK again" after a friend PK: the same opponent on the same project, as a new friend PK.
                JsonObject old = pk(st, c.i("orig_pk"), me);
                c.params.put("fid", old.get(old.get("from_uid").getAsLong() == me ? "to_uid" : "from_uid").getAsString());
                c.params.put("chip_num", old.get("chip_num").getAsString());
                c.params.put("course", old.get("course_id").getAsString());
                c.params.put("proj_type", old.get("proj_type").getAsString());
                c.params.put("proj_param", old.get("proj_param").getAsString());
                JsonObject reply = b.routes.get("/fitness/pkmode/start_friendpk").handle(c);
                reply.getAsJsonObject("pkRecord").addProperty("revenge", c.i("orig_pk"));
                return reply;
            }
            JsonObject act = activity(st, c.i("activity_id"));
            long peer = randomPk.stream().filter(k -> k.startsWith(act.get("activity_id").getAsString() + ":"))
                    .map(k -> Long.parseLong(k.substring(k.indexOf(':') + 1))).filter(u -> u != me)
                    .findFirst().orElseThrow(() -> new Fail(PK_NO_PEER_USER));
            JsonObject p = newPk(st, 2, c.me(), st.users.get(peer), 0);
            p.addProperty("activity_id", act.get("activity_id").getAsInt());
            p.addProperty("revenge", c.i("orig_pk"));
            project(st, p, st.find("pkProjects", "proj_id", act.get("proj_id").getAsLong()));
            return ok("pkRecord", p);
        });
        b.on("/fitness/pkmode/start_friendpk", c -> {
            long me = c.uid();
            JsonObject peer = c.user(c.l("fid"));
            if (st.relation(me, c.l("fid")) != 3) throw new Fail(5521);
            if (st.wallet(me).get("chip_num").getAsInt() < c.i("chip_num")) throw new Fail(PK_CHIP_NOT_ENOUGH);
            if (st.wallet(c.l("fid")).get("chip_num").getAsInt() < c.i("chip_num")) throw new Fail(5042);
            JsonObject p = newPk(st, 1, c.me(), peer, c.i("chip_num"));
            JsonObject course = st.find("courses", "id", c.i("course"));
            JsonObject proj = new JsonObject();
            proj.addProperty("proj_id", 0);
            proj.addProperty("proj_type", c.i("proj_type"));
            proj.addProperty("param", c.i("proj_param"));
            proj.addProperty("course_id", c.i("course"));
            proj.addProperty("proj_name", course == null ? "" : course.get("name").getAsString());
            proj.addProperty("description", "");
            project(st, p, proj);
            st.push(c.l("fid"), 101, c.me().get("nickName").getAsString(), "challenges you to a PK", "pk_id", p.get("pk_id").getAsInt());
            return ok("pkRecord", p);
        });
        b.on("/fitness/pkmode/get_pk_info", c -> ok("pkRecord", pk(st, c.i("pk_id"), c.uid())));
        b.on("/fitness/pkmode/get_my_pklist", c -> {
            long me = c.uid();
            return ok("records", st.pks.stream().filter(p -> involves(p, me) && listType(p, me) == c.i("list_type"))
                    .filter(p -> c.i("activity_id") <= 0 || p.get("activity_id").getAsInt() == c.i("activity_id"))
                    .filter(p -> c.l("last_time") <= 0 || p.get("update_time").getAsLong() < c.l("last_time"))
                    .sorted(Comparator.comparingLong((JsonObject p) -> -p.get("update_time").getAsLong()))
                    .limit(c.pageSize("page_size", 20)).collect(Collectors.toList()));
        });
        b.on("/fitness/pkmode/upload_score", c -> {
            long me = c.uid();
            JsonObject p = pk(st, c.i("pk_id"), me);
            int step = p.get("curr_step").getAsInt();
            boolean from = p.get("from_uid").getAsLong() == me;
            if (step == 4 || (from && step == 2) || (!from && step == 3)) throw new Fail(PK_RECORD_ISCOMPLETE);
            p.addProperty(from ? "from_score" : "to_score", c.i("score"));
            p.addProperty("curr_step", step == 1 ? (from ? 2 : 3) : 4);
            p.addProperty("update_time", Store.now());
            if (step != 1) finish(st, p);
            return ok("pkRecord", p);
        });
        b.on("/fitness/pkmode/reject_cancel_pk", c -> {
            JsonObject p = pk(st, c.i("pk_id"), c.uid());
            if (p.get("curr_step").getAsInt() == 4) throw new Fail(PK_RECORD_ISCOMPLETE);
            p.addProperty("curr_step", 4);
            p.addProperty("res_note", 6);
            p.addProperty("final_res", p.get("from_uid").getAsLong() == c.uid() ? 2 : 1); // the side that did not reject
            p.addProperty("update_time", Store.now());
            return ok();
        });
        b.on("/fitness/pkmode/set_reviewed", c -> {
            long me = c.uid();
            JsonObject p = pk(st, c.i("pk_id"), me);
            p.addProperty("reviewed", p.get("reviewed").getAsInt() | (p.get("from_uid").getAsLong() == me ? 1 : 2));
            return ok();
        });
        b.on("/fitness/pkmode/poke_peer", c -> {
            long me = c.uid();
            JsonObject p = pk(st, c.i("pk_id"), me);
            long other = p.get("from_uid").getAsLong() == me ? p.get("to_uid").getAsLong() : p.get("from_uid").getAsLong();
            p.addProperty("poke_time", Store.now());
            st.push(other, 103, c.me().get("nickName").getAsString(), "reminds you of your turn in the PK", "pk_id", p.get("pk_id").getAsInt());
            return ok("seq_id", c.i("seq_id"));
        });

        // WeChat codes of a challenge score: scanning one (its URL opened with the scanner's uid) binds the scene to that user
        Map<String, Long> scenes = new HashMap<>();
        b.on("/fitness/training_level/weixin_qrcode", c -> {
            c.me();
            String scene = String.valueOf(scenes.size() + 1);
            scenes.put(scene, 0L);
            return data(tree(Map.of("qrCodeUrl", b.baseUrl + "/wx/scan?scene_id=" + scene, "scene_id", scene)));
        });
        b.on("/wx/scan", c -> {
            if (!scenes.containsKey(c.s("scene_id", ""))) throw new Fail(5515);
            scenes.put(c.s("scene_id"), c.user(c.l("uid")).get("uid").getAsLong());
            return ok();
        });
        b.on("/fitness/userinfo_by_sceneid", c -> {
            c.me();
            Long uid = scenes.get(c.s("sceneId", ""));
            if (uid == null) throw new Fail(5515);
            if (uid == 0) throw new Fail(5516);
            return data(tree(Map.of("userId", uid, "flag", 1)));
        });

        // Rewards bought with coins
        b.on("/fitness/coinproduct/getList", c -> {
            JsonObject u = c.me();
            JsonArray bought = u.has("rewards") ? u.getAsJsonArray("rewards") : new JsonArray();
            List<JsonObject> list = st.objects("coinProducts").stream().map(p -> {
                JsonObject o = p.deepCopy();
                o.addProperty("isAlreadyBuy", bought.contains(p.get("pId")) ? 1 : 0);
                if (bought.contains(p.get("pId"))) o.add("coinProductUserBuyInfo", u.getAsJsonObject("rewardClaims").get(p.get("pId").getAsString()));
                o.addProperty("pickable", st.wallet(u.get("uid").getAsLong()).get("chip_num").getAsInt() >= p.get("coinCount").getAsInt() ? 1 : 0);
                return o;
            }).filter(o -> !c.flag("isOnlyBought") || o.get("isAlreadyBuy").getAsInt() == 1).collect(Collectors.toList());
            return data(AccountRoutes.commonPage(list, c.i("offset"), c.pageSize("limit", 20)));
        });
        b.on("/fitness/order/createOrderByCoinProduct", c -> {
            JsonObject u = c.me();
            JsonObject p = st.find("coinProducts", "pId", c.i("pId"));
            if (p == null) throw new Fail(5532);
            if (p.get("soldout").getAsInt() == 1) throw new Fail(5533);
            JsonObject w = st.wallet(u.get("uid").getAsLong());
            if (w.get("chip_num").getAsInt() < p.get("coinCount").getAsInt()) throw new Fail(PK_CHIP_NOT_ENOUGH);
            w.addProperty("chip_num", w.get("chip_num").getAsInt() - p.get("coinCount").getAsInt());
            if (!u.has("rewards")) u.add("rewards", new JsonArray());
            u.getAsJsonArray("rewards").add(p.get("pId"));
            if (!u.has("rewardClaims")) u.add("rewardClaims", new JsonObject());
            JsonObject claim = new JsonObject();
            claim.addProperty("eMail", c.s("email", ""));
            claim.addProperty("rewardStatusDesc", "Claimed, to be sent to " + c.s("phoneNum", c.s("email", "")));
            u.getAsJsonObject("rewardClaims").add(p.get("pId").getAsString(), claim);
            return ok();
        });

        // Shop
        b.on("/fitness/product/listProducts", c -> {
            c.me();
            return ok("products", st.objects("products").stream()
                    .filter(p -> c.i("kindId") <= 0 || p.get("kindId").getAsInt() == c.i("kindId"))
                    .filter(p -> c.i("lastId") <= 0 || p.get("pid").getAsInt() > c.i("lastId"))
                    .limit(c.pageSize("pageSize", 20)).map(p -> {
                        JsonObject o = new JsonObject();
                        for (String k : new String[] {"pid", "name", "price", "currency"}) o.add(k, p.get(k));
                        o.add("preview", p.getAsJsonArray("images").get(0));
                        o.addProperty("sales", st.orders.stream().flatMap(ord -> items(ord).stream())
                                .filter(i -> i.get("pid").getAsInt() == p.get("pid").getAsInt()).mapToInt(i -> i.get("number").getAsInt()).sum());
                        return o;
                    }).collect(Collectors.toList()));
        });
        b.on("/fitness/product/productDetail", c -> {
            c.me();
            JsonObject p = st.find("products", "pid", c.i("productId"));
            if (p == null) throw new Fail(RECORD_NOTFOUND);
            JsonObject info = p.deepCopy();
            info.remove("skus");
            info.addProperty("images", String.join(",", strings(p.getAsJsonArray("images"))));
            return ok("productInfo", info, "skuInfos", skus(p));
        });
        b.on("/fitness/order/addToShopCart", c -> ok("shoppingCart", cart(st, c, c.i("skuId"), c.i("number"), true)));
        b.on("/fitness/order/updateShopCart", c -> {
            cart(st, c, c.i("skuId"), c.i("number"), false);
            return ok();
        });
        b.on("/fitness/order/deleteShopCart", c -> {
            Set<String> ids = Set.of(c.s("skuIds", "").split(","));
            JsonArray cart = list(c.me(), "cart");
            for (int i = cart.size() - 1; i >= 0; i--) if (ids.contains(cart.get(i).getAsJsonObject().get("skuId").getAsString())) cart.remove(i);
            return ok();
        });
        b.on("/fitness/order/getShopCarts", c -> ok("shopCarts", list(c.me(), "cart")));
        b.on("/fitness/order/getCountrys", c -> {
            c.me();
            return ok("countrys", st.list("countries"));
        });
        b.on("/fitness/order/getShipFee", c -> {
            c.me();
            JsonObject country = st.find("countries", "id", c.i("countryId"));
            if (country == null) throw new Fail(RECORD_NOTFOUND);
            return ok("shipFee", country.get("shipFee"));
        });
        b.on("/fitness/order/getContacts", c -> ok("contacts", list(c.me(), "contacts")));
        b.on("/fitness/order/addContact", c -> {
            JsonObject ct = contact(c, st.id());
            list(c.me(), "contacts").add(ct);
            return ok("contactId", ct.get("contactId"), "contacts", list(c.me(), "contacts"));
        });
        b.on("/fitness/order/updateContact", c -> {
            JsonArray cs = list(c.me(), "contacts");
            for (int i = 0; i < cs.size(); i++) {
                if (cs.get(i).getAsJsonObject().get("contactId").getAsInt() == c.i("contactId")) {
                    cs.set(i, contact(c, c.i("contactId")));
                    return ok();
                }
            }
            throw new Fail(RECORD_NOTFOUND);
        });
        b.on("/fitness/order/deleteContact", c -> {
            Set<String> ids = Set.of(c.s("contactIds", "").split(","));
            JsonArray cs = list(c.me(), "contacts");
            for (int i = cs.size() - 1; i >= 0; i--) if (ids.contains(cs.get(i).getAsJsonObject().get("contactId").getAsString())) cs.remove(i);
            return ok();
        });
        b.on("/fitness/order/create", c -> {
            JsonObject u = c.me();
            JsonObject ct = null;
            for (JsonElement e : list(u, "contacts")) if (e.getAsJsonObject().get("contactId").getAsInt() == c.i("contactId")) ct = e.getAsJsonObject();
            if (ct == null || c.s("orderItems") == null) throw new Fail(PARAM_ERR);
            JsonArray items = new JsonArray();
            int total = 0;
            for (JsonElement e : JsonParser.parseString(c.s("orderItems")).getAsJsonArray()) {
                JsonObject sku = sku(st, e.getAsJsonObject().get("skuId").getAsInt());
                int n = e.getAsJsonObject().get("number").getAsInt();
                JsonObject item = entity(sku, n);
                total += item.get("price").getAsInt() * n;
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", "VO" + st.id());
            o.addProperty("uid", u.get("uid").getAsLong());
            o.addProperty("status", 1);
            o.addProperty("payType", c.i("payType"));
            o.addProperty("currencyType", c.i("curType"));
            o.addProperty("total", total);
            o.addProperty("shipFee", c.i("shipFee"));
            o.addProperty("settlePrice", total + c.i("shipFee"));
            o.addProperty("createTime", Store.now());
            o.add("orderContact", ct);
            o.add("descrip", items);
            st.orders.add(o);
            return withPay(o);
        });
        b.on("/fitness/order/queryByUid", c -> {
            long me = c.viewer();
            Set<String> wanted = Set.of(c.s("status", "").split(","));
            return ok("orders", Store.where(st.orders, o -> o.get("uid").getAsLong() == me
                    && (c.s("status", "").isEmpty() || wanted.contains(o.get("status").getAsString()))));
        });
        b.on("/fitness/order/queryById", c -> withPay(order(st, c)));
        b.on("/fitness/order/getPayInfo", c -> withPay(order(st, c)));
        b.on("/fitness/order/cancel", c -> {
            JsonObject o = order(st, c);
            if (o.get("status").getAsInt() != 1) throw new Fail(5104);
            o.addProperty("status", 8);
            return ok("order", o);
        });
        b.on("/fitness/order/receipt", c -> {
            JsonObject o = order(st, c);
            if (o.get("status").getAsInt() != 6) throw new Fail(5106);
            o.addProperty("status", 7);
            o.addProperty("receiptTime", Store.now());
            return ok("order", o);
        });
        b.on("/fitness/order/brntreeToken", c -> ok("brntreeToken", "virgo-" + c.uid() + "-" + st.id()));
        b.on("/fitness/order/brntreePay", c -> {
            throw new Fail(PAY_FAIL);
        });
    }

    static boolean involves(JsonObject pk, long uid) {
        return pk.get("from_uid").getAsLong() == uid || pk.get("to_uid").getAsLong() == uid;
    }

    /** The winner's uid of a finished PK (for a rejected one the side that did not reject), 0 for a draw. */
    static long winner(JsonObject pk) {
        int res = pk.get("final_res").getAsInt();
        return res == 1 ? pk.get("from_uid").getAsLong() : res == 2 ? pk.get("to_uid").getAsLong() : 0;
    }

    private static long count(Store st, long uid, boolean wins) {
        return st.pks.stream().filter(p -> p.get("curr_step").getAsInt() == 4 && p.get("res_note").getAsInt() == 1
                && (wins ? winner(p) == uid : involves(p, uid))).count();
    }

    /** 1 income, 2 outgoing, 3 finished, as the app sorts a record for a user. */
    private static int listType(JsonObject p, long uid) {
        int step = p.get("curr_step").getAsInt();
        boolean from = p.get("from_uid").getAsLong() == uid;
        if (step == 4) {
            int reviewed = p.get("reviewed").getAsInt();
            return reviewed == 3 || reviewed == (from ? 1 : 2) ? 3 : 1;
        }
        if (step == 1) return 1;
        return from ? (step == 3 ? 1 : 2) : (step == 2 ? 1 : 2);
    }

    private static JsonObject activity(Store st, int id) {
        JsonObject a = st.find("pkActivities", "activity_id", id);
        if (a == null) throw new Fail(RECORD_NOTFOUND);
        return a;
    }

    private static JsonObject newPk(Store st, int type, JsonObject from, JsonObject to, int chips) {
        JsonObject p = new JsonObject();
        p.addProperty("pk_id", (int) st.id());
        p.addProperty("pk_type", type);
        for (String side : new String[] {"from", "to"}) {
            JsonObject u = side.equals("from") ? from : to;
            p.add(side + "_uid", u.get("uid"));
            p.add(side + "_nickname", u.get("nickName"));
            p.add(side + "_pic", u.get("portraits"));
            p.addProperty(side + "_score", 0);
        }
        for (String k : new String[] {"final_res", "activity_id", "reviewed", "revenge", "poke_time"}) p.addProperty(k, 0);
        p.addProperty("res_note", 1);
        p.addProperty("curr_step", 1);
        p.addProperty("chip_num", chips);
        p.addProperty("start_time", Store.now());
        p.addProperty("update_time", Store.now());
        st.pks.add(p);
        return p;
    }

    private static void project(Store st, JsonObject p, JsonObject proj) {
        if (proj == null) throw new Fail(RECORD_NOTFOUND);
        p.add("proj_id", proj.get("proj_id"));
        p.add("proj_type", proj.get("proj_type"));
        p.add("proj_param", proj.get("param"));
        p.add("proj_name", proj.get("proj_name"));
        p.add("proj_desc", proj.get("description"));
        p.add("course_id", proj.get("course_id"));
    }

    private static JsonObject pk(Store st, int id, long viewer) {
        return st.pks.stream().filter(p -> p.get("pk_id").getAsInt() == id && involves(p, viewer)).findFirst()
                .orElseThrow(() -> new Fail(PK_RECORD_NOTFOUND));
    }

    /** Both scores are in: the higher one wins and the stake moves from loser to winner. */
    private static void finish(Store st, JsonObject p) {
        int from = p.get("from_score").getAsInt(), to = p.get("to_score").getAsInt();
        p.addProperty("final_res", from > to ? 1 : from < to ? 2 : 0);
        long win = winner(p);
        if (win != 0) {
            long lose = win == p.get("from_uid").getAsLong() ? p.get("to_uid").getAsLong() : p.get("from_uid").getAsLong();
            int chips = p.get("chip_num").getAsInt();
            st.wallet(win).addProperty("chip_num", st.wallet(win).get("chip_num").getAsInt() + chips);
            st.wallet(lose).addProperty("chip_num", st.wallet(lose).get("chip_num").getAsInt() - chips);
        }
        for (String side : new String[] {"from_uid", "to_uid"}) st.push(p.get(side).getAsLong(), 102, "PK", "The PK is over: see who won", "pk_id", p.get("pk_id").getAsInt());
    }

    static JsonArray list(JsonObject u, String name) {
        if (!u.has(name)) u.add(name, new JsonArray());
        return u.getAsJsonArray(name);
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    /** The ProductSkuInfo shape of every SKU of a seed product, with the names of its attribute values ("Blue"). */
    private static List<JsonObject> skus(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.add("pid", p.get("pid"));
            s.add("productName", p.get("name"));
            List<String> names = new ArrayList<>();
            for (String id : s.get("attrSymbol").getAsString().split(",")) {
                for (JsonElement a : p.getAsJsonArray("attrs")) for (JsonElement v : a.getAsJsonObject().getAsJsonArray("valueList")) {
                    if (v.getAsJsonObject().get("attrValId").getAsString().equals(id)) names.add(v.getAsJsonObject().get("attrVal").getAsString());
                }
            }
            s.addProperty("attributes", String.join(",", names));
            out.add(s);
        }
        return out;
    }

    private static JsonObject sku(Store st, int skuId) {
        for (JsonObject p : st.objects("products")) for (JsonObject s : skus(p)) if (s.get("skuId").getAsInt() == skuId) return s;
        throw new Fail(RECORD_NOTFOUND);
    }

    /** The OrderCommodityEntity shape of a SKU. */
    private static JsonObject entity(JsonObject sku, int number) {
        JsonObject o = new JsonObject();
        o.add("skuId", sku.get("skuId"));
        o.add("pid", sku.get("pid"));
        o.add("productName", sku.get("productName"));
        o.add("image", sku.get("imageUrl"));
        o.add("attributes", sku.get("attributes"));
        o.add("price", sku.get("discountPrice"));
        o.addProperty("number", number);
        return o;
    }

    private static JsonObject cart(Store st, Call c, int skuId, int number, boolean add) {
        JsonObject u = c.me();
        JsonObject sku = sku(st, skuId);
        if (number <= 0) throw new Fail(PARAM_ERR);
        for (JsonElement e : list(u, "cart")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("skuId").getAsInt() == skuId) {
                row.addProperty("number", add ? row.get("number").getAsInt() + number : number);
                return row;
            }
        }
        if (!add) throw new Fail(RECORD_NOTFOUND);
        JsonObject row = entity(sku, number);
        row.add("uid", u.get("uid"));
        row.addProperty("curType", sku.has("curType") ? sku.get("curType").getAsInt() : 1);
        list(u, "cart").add(row);
        return row;
    }

    private static List<JsonObject> items(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : order.getAsJsonArray("descrip")) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject contact(Call c, long id) {
        JsonObject ct = new JsonObject();
        ct.addProperty("contactId", id);
        for (String k : new String[] {"name", "phone", "country", "address", "postCode"}) ct.addProperty(k, c.s(k, ""));
        ct.addProperty("countryId", c.i("countryId"));
        return ct;
    }

    private static JsonObject order(Store st, Call c) {
        long me = c.uid();
        return st.orders.stream().filter(o -> o.get("orderId").getAsString().equals(c.s("orderId")) && o.get("uid").getAsLong() == me)
                .findFirst().orElseThrow(() -> new Fail(RECORD_NOTFOUND));
    }

    /** An order reply: the order and, while unpaid, the prepay request for its pay type. */
    private static JsonObject withPay(JsonObject o) {
        JsonObject pay = null;
        if (o.get("status").getAsInt() == 1) {
            pay = new JsonObject();
            pay.addProperty("prepayid", o.get("orderId").getAsString());
            pay.addProperty("noncestr", Integer.toHexString(o.get("orderId").hashCode()));
            pay.addProperty("timestamp", String.valueOf(o.get("createTime").getAsLong()));
            pay.addProperty("packagename", "Sign=WXPay");
            pay.addProperty("signContent", "orderId=" + o.get("orderId").getAsString() + "&total=" + o.get("settlePrice").getAsInt());
            pay.addProperty("sign", DeviceRoutes.md5(pay.get("signContent").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
        return ok("order", o, "wxPayReqBody", o.get("payType").getAsInt() == 1 ? pay : null,
                "aliPayReqBody", o.get("payType").getAsInt() == 2 ? pay : null);
    }
}

// Replacement of the rental platform's server and of the lock cloud, for tests and the start
// command: the endpoint logic. Every reply is computed from State; app replies use the envelope
// {"code","msg","data"}, lock-cloud replies are bare JSON.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static stubserver.State.d;
import static stubserver.State.i;
import static stubserver.State.l;
import static stubserver.State.s;

/**
 * Answers the app's requests and the lock cloud's requests from the tables in State, changing
 * those tables in place. Both call and lock are synchronized on this object, so one request at a
 * time reads and writes the shared State and the per-request fields below.
 */
final class Api {
    /** A failed request: answered with this code and msg, and the empty shape of the endpoint's data. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        /**
         * The two false flags turn off suppression and the stack trace, so throwing this for
         * ordinary validation failures stays cheap and call has nothing useful to print.
         */
        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /**
     * Endpoints whose data is a page object built by page; empty gives their failures an empty
     * page of the same shape.
     */
    private static final Set<String> PAGES = Set.of("ownerHouse/list", "house/collectList", "appointment/list",
            "ownerContract/list", "account/list", "ownerIndex/msg");
    /**
     * Endpoints whose data is a bare JSON array; empty gives their failures an empty array.
     */
    private static final Set<String> ARRAYS = Set.of("base/city", "base/area", "base/businessCircle", "ownerHouse/buildDishList");
    /**
     * Profile fields shown by owner/get and user/get; pick fills any the row lacks with "".
     */
    private static final String[] USER = {"province", "city", "area", "address", "headPhoto", "phone", "userName", "trueName",
            "birthday", "idcardNum", "idcardFront", "idcardBack", "cregNum", "job", "tel", "certification", "sex", "marriageStatus"};
    /**
     * Text fields of a house: ownerHouse/add first sets each to "", then applyHouse overwrites
     * those sent in the request.
     */
    private static final String[] HOUSE_TEXT = {"name", "monthRent", "payWay", "floorNum", "orientation", "renovation",
            "propertyFee", "facilities", "description", "appointmentTime"};
    /**
     * Single-letter fields accept both padded and unpadded month and day numbers, so either form
     * of a contract date parses.
     */
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("y-M-d");

    private final StubServer server;
    /**
     * Replaced wholesale by reset; not final because a new State swaps in every table at once.
     */
    private State st;
    /**
     * Request parameters, uploaded files and token, set by call and read by the helpers; they are
     * only meaningful while call holds the lock.
     */
    private Map<String, String> p;
    private Map<String, StubServer.Part> files;
    private String token;

    Api(StubServer server, State st) {
        this.server = server;
        this.st = st;
    }

    synchronized State state() {
        return st;
    }

    synchronized void reset(State fresh) {
        st = fresh;
    }

    /**
     * Stores the request in fields, then routes it. A Fail becomes its own code and message; any
     * other runtime error is printed and answered with code 5000. Both keep the endpoint's normal
     * data shape via empty.
     */
    synchronized JsonObject call(String path, Map<String, String> params, Map<String, StubServer.Part> parts, String tok) {
        p = params;
        files = parts;
        token = tok;
        try {
            return route(path);
        } catch (Fail f) {
            return env(f.code, f.getMessage(), empty(path));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return env(5000, "服务器内部错误", empty(path));
        }
    }

    // ---- app server ----

    private JsonObject route(String path) {
        if (path.startsWith("index/adv/")) {
            // Strips the ten-character "index/adv/" prefix, so "index/adv/home" looks up slot
            // "home"; only adverts whose show flag is true qualify.
            String slot = path.substring(10);
            JsonObject a = st.first("adverts", r -> s(r, "slot").equals(slot) && r.get("show").getAsBoolean());
            if (a == null) throw new Fail(4000, "暂无广告");
            return ok("获取成功", pick(a, "id", "title", "pic", "href"));
        }
        switch (path) {
            case "owner/login": {
                JsonObject o = st.first("owners", r -> s(r, "phone").equals(p("phone")));
                if (o == null || !s(o, "password").equals(p("password"))) throw new Fail(4001, "手机号或密码错误");
                // A fresh token per login, "tk" plus 32 hex digits; it maps to the owner id in
                // State's token table, which me resolves on later requests.
                String t = "tk" + UUID.randomUUID().toString().replace("-", "");
                st.tokens().addProperty(t, i(o, "id"));
                JsonObject acc = account(o);
                // Adds an empty "password" key to the reply; the account object itself never holds
                // the real one.
                acc.addProperty("password", "");
                return ok("登录成功", obj("token", t, "account", acc));
            }
            case "owner/get": {
                JsonObject o = me();
                // Runs before the reply so a certification whose review time has passed is
                // reported with its final value.
                review(o);
                return ok("获取成功", obj("user", pick(o, USER), "account", account(o)));
            }
            case "owner/update": {
                JsonObject o = me();
                for (String k : List.of("userName", "birthday", "address", "job", "trueName", "idcardNum", "province", "city", "area", "tel"))
                    if (p.containsKey(k)) o.addProperty(k, p(k));
                // Sent as "0" it stores 0; any other value, even an empty one, stores 1.
                if (p.containsKey("sex")) o.addProperty("sex", "0".equals(p("sex")) ? 0 : 1);
                if (p.containsKey("marriageStatus")) {
                    // num rounds, so "2.6" becomes 3 and passes, while "3.6" becomes 4 and fails
                    // the range check.
                    int m = num(p("marriageStatus"), "婚姻状况有误");
                    if (m < 0 || m > 3) throw new Fail(4001, "婚姻状况有误");
                    o.addProperty("marriageStatus", m);
                }
                for (String k : List.of("headPhoto", "idcardFront", "idcardBack"))
                    if (files.containsKey(k)) o.addProperty(k, server.save(files.get(k)));
                // Certification moves to submitted only when both ID images arrive in the same
                // request; review later settles it.
                if (files.containsKey("idcardFront") && files.containsKey("idcardBack")) {
                    o.addProperty("certification", "1");
                    o.addProperty("certSubmitTime", now());
                }
                return ok("修改成功", null);
            }
            case "owner/updPwd": {
                JsonObject o = me();
                if (!s(o, "password").equals(p("oldPwd"))) throw new Fail(4001, "原密码错误");
                // need returns the trimmed value, so surrounding spaces never become part of the
                // stored password.
                o.addProperty("password", need("newPwd", "请输入新密码"));
                return ok("密码修改成功", null);
            }
            case "user/get": {
                // Called only to require a valid login; the profile shown can belong to anyone.
                me();
                String id = need("id", "用户不存在");
                JsonObject u = st.byId("tenants", id);
                // Tenants are searched first, so an id present in both tables returns the tenant.
                if (u == null) u = st.byId("owners", id);
                if (u == null) throw new Fail(4001, "用户不存在");
                return ok("获取成功", pick(u, USER));
            }
            case "base/city": {
                JsonArray out = new JsonArray();
                for (JsonObject c : sorted("cities")) out.add(pick(c, "id", "name"));
                return ok("获取成功", out);
            }
            case "base/area": {
                String c = p("cityId");
                // The city may be given by name or by id.
                JsonObject city = st.first("cities", r -> s(r, "name").equals(c) || s(r, "id").equals(c));
                JsonArray out = new JsonArray();
                if (city != null) for (JsonObject a : sorted("areas")) if (s(a, "cityId").equals(s(city, "id"))) out.add(pick(a, "id", "name"));
                return ok(out.isEmpty() ? "暂无区域" : "获取成功", out);
            }
            case "base/businessCircle": {
                JsonArray out = new JsonArray();
                for (JsonObject c : sorted("circles")) if (s(c, "areaId").equals(p("areaId"))) out.add(pick(c, "id", "name", "areaId"));
                return ok(out.isEmpty() ? "暂无商圈" : "获取成功", out);
            }
            case "ownerHouse/buildDishList": {
                me();
                // Spaces are removed from the keyword; an empty keyword matches every building
                // because contains("") is true. Empty area or circle filters are skipped.
                String kw = p("keyword").replace(" ", "");
                JsonArray out = new JsonArray();
                for (JsonObject b : sorted("buildings"))
                    if ((p("areaId").isEmpty() || s(b, "areaId").equals(p("areaId"))) && s(b, "name").contains(kw)
                            && (p("circleId").isEmpty() || s(b, "circleId").equals(p("circleId")))) out.add(pick(b, "id", "name"));
                return ok(out.isEmpty() ? "暂无楼盘" : "获取成功", out);
            }
            case "house/buildDish": {
                JsonObject b = st.byId("buildings", p("dishId"));
                if (b == null) throw new Fail(4001, "楼盘不存在");
                JsonObject out = b.deepCopy();
                out.addProperty("areaName", s(st.byId("areas", s(b, "areaId")), "name"));
                out.addProperty("circleName", s(st.byId("circles", s(b, "circleId")), "name"));
                return ok("获取成功", out);
            }
            case "ownerHouse/list": {
                JsonObject o = me();
                String status = p("status");
                // Status is compared as text; an empty status lists every house of the owner.
                return ok("获取成功", page(st.rows("houses", h -> s(h, "ownerId").equals(s(o, "id"))
                        && (status.isEmpty() || s(h, "status").equals(status)))));
            }
            case "house/get": {
                JsonObject h = st.byId("houses", p("id"));
                if (h == null) throw new Fail(4001, "房源不存在");
                // No login is required here; without a valid token collect is just "false", sent
                // as a string.
                JsonObject o = st.ownerByToken(token);
                boolean collected = o != null && favourite(o, s(h, "id")) != null;
                JsonObject owner = pick(st.byId("owners", s(h, "ownerId")), "id", "userName", "phone");
                return ok("获取成功", obj("owner", owner, "collect", String.valueOf(collected), "house", h.deepCopy()));
            }
            case "ownerHouse/updStatus": {
                JsonObject h = myHouse(me(), p("id"));
                // Only 0 or 2 can be requested. A current status of 3 or more is refused, and
                // status 1 may go to 0 but not to 2.
                int cur = i(h, "status"), to = num(need("status", "请选择房源状态"), "房源状态有误");
                if (to != 0 && to != 2) throw new Fail(4001, "房源状态有误");
                if (cur >= 3) throw new Fail(4001, cur == 3 ? "房源审核中，不能修改状态" : "房源审核未通过，不能修改状态");
                if (cur == 1 && to == 2) throw new Fail(4001, "房源已出租，不能暂停发布");
                h.addProperty("status", to);
                // Leaving status 1 ends every live contract of the house: e.g. cur 1, to 0 sets
                // each contract with deleteStatus "0" to "1" and stamps deleteTime.
                if (cur == 1) {
                    for (JsonObject c : st.rows("contracts", c -> s(c, "houseId").equals(s(h, "id")) && s(c, "deleteStatus").equals("0"))) {
                        c.addProperty("deleteStatus", "1");
                        c.addProperty("deleteTime", now());
                    }
                    return ok("合约已终止", null);
                }
                return ok(to == 0 ? "房源已发布" : "房源已暂停发布", null);
            }
            case "house/collect": {
                JsonObject o = me();
                JsonObject h = st.byId("houses", p("id"));
                if (h == null) throw new Fail(4001, "房源不存在");
                JsonObject f = favourite(o, s(h, "id"));
                // Toggles: an existing favourite is removed and false returned; otherwise one is
                // added and true returned.
                if (f != null) {
                    st.table("favourites").remove(f);
                    return ok("已取消收藏", false);
                }
                st.table("favourites").add(obj("id", st.nextId("favourites"), "ownerId", i(o, "id"), "houseId", i(h, "id"), "createTime", now()));
                return ok("收藏成功", true);
            }
            case "house/collectList": {
                JsonObject o = me();
                List<JsonObject> out = new ArrayList<>();
                // Status "1" always yields an empty page; favourites whose house no longer exists
                // are skipped.
                if (!"1".equals(p("status"))) for (JsonObject f : st.rows("favourites", f -> s(f, "ownerId").equals(s(o, "id")))) {
                    JsonObject h = st.byId("houses", s(f, "houseId"));
                    if (h == null) continue;
                    JsonObject row = h.deepCopy();
                    // The row is the house reshaped: id becomes the favourite's id, the house id
                    // moves to houseId, and house fields are copied under the names the list
                    // expects.
                    row.add("houseId", h.get("id"));
                    row.add("id", f.get("id"));
                    row.add("createTime", f.get("createTime"));
                    row.addProperty("title", s(h, "name"));
                    row.addProperty("content", s(h, "description"));
                    row.addProperty("pics", s(h, "photos"));
                    row.addProperty("appointTime", s(h, "appointmentTime"));
                    out.add(row);
                }
                return ok("获取成功", page(out));
            }
            case "ownerHouse/add": {
                JsonObject o = me();
                // Only presence is checked here; applyHouse validates the building and numbers
                // after the defaults are in place.
                need("name", "请填写房源名称");
                need("monthRent", "请填写月租金");
                need("dishId", "请选择楼盘");
                // The id is taken before the row is added, and the reply returns it.
                long id = st.nextId("houses");
                JsonObject h = obj("id", id, "ownerId", i(o, "id"), "status", 0, "createTime", now(), "recommend", 0, "dayRent", 0,
                        "salePrice", 0, "type", 0, "roomNum", 0, "allArea", 0, "remark", "");
                for (String k : HOUSE_TEXT) h.addProperty(k, "");
                applyHouse(h);
                st.table("houses").add(h);
                return ok("发布成功", obj("id", id));
            }
            case "ownerHouse/upd": {
                JsonObject h = myHouse(me(), p("id"));
                applyHouse(h);
                return ok("修改成功", obj("id", i(h, "id")));
            }
            case "appointment/list": {
                JsonObject o = me();
                String status = p("status");
                List<JsonObject> out = new ArrayList<>();
                // Filters by status first, then keeps only appointments whose house still exists
                // and belongs to the caller.
                for (JsonObject a : st.rows("appointments", a -> status.isEmpty() || s(a, "status").equals(status))) {
                    JsonObject h = st.byId("houses", s(a, "houseId"));
                    if (h == null || !s(h, "ownerId").equals(s(o, "id"))) continue;
                    JsonObject row = h.deepCopy();
                    row.add("houseId", h.get("id"));
                    row.addProperty("houseStatus", s(h, "status"));
                    for (String k : List.of("id", "status", "appointTime", "createTime", "userName", "userPhone", "sex")) row.add(k, a.get(k));
                    row.addProperty("userId", s(a, "userId"));
                    out.add(row);
                }
                return ok("获取成功", page(out));
            }
            // setAppointment takes the allowed status range and the new status: confirm moves 0 to
            // 1, finish 1 to 2, abort 0 or 1 to 3, cancel only 0 to 3.
            case "appointment/confirm":
                return setAppointment(0, 0, 1, "已确认预约", "该预约不是待确认状态");
            case "appointment/end":
            case "appointment/finish": {
                JsonObject r = setAppointment(1, 1, 2, "看房已完成", "该预约不是待看房状态");
                // Reached only if setAppointment succeeded, so the appointment exists; lng is
                // stored beside lat even when empty.
                if (!p("lat").isEmpty()) {
                    JsonObject a = st.byId("appointments", p("id"));
                    a.addProperty("lat", p("lat"));
                    a.addProperty("lng", p("lng"));
                }
                return r;
            }
            case "appointment/abort":
                return setAppointment(0, 1, 3, "预约已取消", "该预约不能取消");
            case "appointment/cancel":
                return setAppointment(0, 0, 3, "预约已取消", "该预约不能取消");
            case "appointment/update": {
                // The missing-time check comes before the ownership lookup, so that error wins
                // when both apply.
                String time = need("appointTime", "请选择预约时间");
                JsonObject a = myAppointment(me());
                // Statuses 0 and 1 may be rescheduled; finished or cancelled ones may not.
                if (i(a, "status") > 1) throw new Fail(4001, "该预约不能修改时间");
                a.addProperty("appointTime", time);
                return ok("预约时间已修改", null);
            }
            case "house/appointment": {
                JsonObject o = me();
                JsonObject h = st.byId("houses", p("houseId"));
                if (h == null) throw new Fail(4001, "房源不存在");
                // Only status 0 houses accept appointments; the booking records the caller as the
                // user, with the caller's phone.
                if (i(h, "status") != 0) throw new Fail(4001, "该房源暂不可预约");
                String time = need("appointTime", "请选择看房时间"), name = need("userName", "请填写联系人");
                st.table("appointments").add(obj("id", st.nextId("appointments"), "houseId", i(h, "id"), "userId", i(o, "id"),
                        "userName", name, "userPhone", s(o, "phone"), "sex", "0".equals(p("sex")) ? 0 : 1, "appointTime", time,
                        "createTime", now(), "status", 0));
                return ok("预约成功", null);
            }
            case "ownerHouse/sale": {
                JsonObject o = me();
                JsonObject h = myHouse(o, p("houseId"));
                if (i(h, "status") == 1) throw new Fail(4001, "该房源已出租");
                JsonObject u = st.byId("tenants", p("userId"));
                if (u == null) u = st.byId("owners", p("userId"));
                if (u == null) throw new Fail(4001, "租客不存在");
                String price = need("price", "请填写月租金"), total = need("totalPrice", "请填写总租金");
                // Both amounts must parse as positive finite numbers; only the monthly price feeds
                // the fee.
                double pr = money(price, "月租金有误");
                money(total, "总租金有误");
                Period len;
                try {
                    // Any missing or badly formed date gives the same message.
                    len = Period.between(LocalDate.parse(p("startTime"), YMD), LocalDate.parse(p("endTime"), YMD));
                } catch (RuntimeException e) {
                    throw new Fail(4001, "请选择合同起止日期");
                }
                // Days are counted but not stored: start to end 1 year 2 months 10 days gives year
                // "1" and month "2"; zero or negative spans are refused.
                if (len.isNegative() || len.isZero()) throw new Fail(4001, "结束日期须晚于开始日期");
                List<String> pics = new ArrayList<>();
                // Every uploaded file, whatever its field name, is saved and listed in key order,
                // since TreeMap sorts the keys.
                for (StubServer.Part part : new TreeMap<>(files).values()) pics.add(server.save(part));
                long id = st.nextId("contracts");
                // Owner fee is 5% of the monthly price with two decimals and a dot: price 3000
                // gives "150.00".
                String fee = String.format(Locale.ROOT, "%.2f", pr * 0.05);
                st.table("contracts").add(obj("id", id, "ownerId", i(o, "id"), "houseId", i(h, "id"), "userId", i(u, "id"),
                        "price", price, "totalPrice", total, "startTime", p("startTime"), "endTime", p("endTime"),
                        "year", String.valueOf(len.getYears()), "month", String.valueOf(len.getMonths()),
                        "ownerServiceRate", "0.05", "ownerServiceFee", fee, "userServiceRate", "0", "userServiceFee", "0.00",
                        "ownerPayStatus", "0", "userPayStatus", "0", "deleteStatus", "0", "deleteTime", "",
                        "attachment", String.join(",", pics), "createTime", now()));
                // Marks the house rented, which blocks another sale and makes updStatus end this
                // contract when the house is put back to 0.
                h.addProperty("status", 1);
                return ok("签约成功", obj("id", String.valueOf(id), "ownerServiceFee", fee));
            }
            case "ownerContract/list": {
                JsonObject o = me();
                // The status filters deleteStatus; no status shows live contracts ("0").
                String status = p("status").isEmpty() ? "0" : p("status");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : st.rows("contracts", c -> s(c, "ownerId").equals(s(o, "id")) && s(c, "deleteStatus").equals(status)))
                    out.add(contract(c));
                return ok(out.isEmpty() ? "暂无数据" : "获取成功", page(out));
            }
            case "ownerContract/get": {
                JsonObject o = me();
                JsonObject c = myContract(o), row = contract(c), h = st.byId("houses", s(c, "houseId"));
                JsonObject house = pick(h, "id", "name", "listPic", "address", "allArea", "monthRent", "circleName", "dishName",
                        "floorNum", "areaName", "ownerId");
                // Owner name falls back to userName when trueName is empty.
                house.addProperty("ownerName", s(o, "trueName").isEmpty() ? s(o, "userName") : s(o, "trueName"));
                house.addProperty("ownerPhone", s(o, "phone"));
                row.add("house", house);
                return ok("获取成功", row);
            }
            case "ownerDeposit":
                me();
                // Returns the required deposit from settings, not the owner's paid deposit.
                return ok("获取成功", new JsonPrimitive(d(st.settings(), "depositAmount")));
            case "ownerDeposit/pay": {
                JsonObject o = me();
                return ok("下单成功", order(o, "deposit", d(st.settings(), "depositAmount"), null));
            }
            case "deposit/refund": {
                JsonObject o = me();
                double dep = d(o, "deposit");
                if (dep <= 0) throw new Fail(4001, "暂无可退押金");
                // Only the deposit field is zeroed; the balance is untouched, so the record's
                // balance snapshot is unchanged.
                o.addProperty("deposit", 0.0);
                record(o, dep, "押金退还", 3, 0);
                return ok("押金退还成功", null);
            }
            case "ownerContract/pay": {
                JsonObject o = me();
                JsonObject c = myContract(o);
                if (s(c, "deleteStatus").equals("1")) throw new Fail(4001, "合同已终止");
                if (s(c, "ownerPayStatus").equals("1")) throw new Fail(4001, "服务费已支付");
                double fee = d(c, "ownerServiceFee");
                // Any type but "2" goes to order, which accepts only empty or "0"; type "2" pays
                // from balance.
                if (!"2".equals(p("type"))) return ok("下单成功", order(o, "fee", fee, s(c, "id")));
                if (d(o, "balance") < fee) throw new Fail(4001, "余额不足");
                // Balance kept to cents: 200 minus 150.00 leaves 50.0. The contract is marked paid
                // before the record so later lists show it paid.
                o.addProperty("balance", round(d(o, "balance") - fee));
                c.addProperty("ownerPayStatus", "1");
                record(o, fee, "合同服务费", 5, 1);
                return ok("支付成功", null);
            }
            case "account":
                return ok("获取成功", account(me()));
            case "account/recharge": {
                JsonObject o = me();
                double price = money(need("price", "请输入充值金额"), "请输入正确的充值金额");
                return ok("下单成功", order(o, "recharge", price, null));
            }
            case "account/list": {
                JsonObject o = me();
                return ok("获取成功", page(st.rows("records", r -> s(r, "userId").equals(s(o, "id")))));
            }
            case "ownerIndex/msg": {
                JsonObject o = me();
                return ok("获取成功", page(st.rows("messages", m -> s(m, "ownerId").equals(s(o, "id")))));
            }
            case "index/friends": {
                JsonObject o = me();
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject u : st.rows("tenants", u -> s(u, "inviterId").equals(s(o, "id")))) users.add(pick(u, "headPhoto", "id", "userName", "phone"));
                JsonObject out = pick(o, "regCode", "reward", "shareContent", "shareUrl");
                // A relative share path is prefixed with this server's base URL; one already
                // starting with "http" is kept.
                if (!s(o, "shareUrl").startsWith("http")) out.addProperty("shareUrl", server.url() + s(o, "shareUrl"));
                out.addProperty("userCount", String.valueOf(users.size()));
                out.add("users", page(users));
                return ok("获取成功", out);
            }
            case "ownerIndex/oauth": {
                JsonObject o = me();
                JsonObject u = st.first("lockUsers", r -> s(r, "ownerId").equals(s(o, "id")));
                if (u == null) throw new Fail(4001, "尚未开通智能门锁");
                // Gives the owner the lock-cloud login of their linked lock user.
                return ok("获取成功", pick(u, "username", "password"));
            }
            case "sign": {
                JsonObject o = me();
                // Each call adds a new row; repeated sign-ins are not merged.
                st.table("signs").add(obj("id", st.nextId("signs"), "ownerId", i(o, "id"), "createTime", now()));
                return ok("签到成功", null);
            }
            default:
                throw new Fail(4004, "接口不存在");
        }
    }

    // ---- lock cloud ----

    synchronized JsonObject lock(String path, Map<String, String> q) {
        if (path.equals("oauth2/token")) {
            // The password may be the stored one or its MD5 hex in either case.
            String pw = q.getOrDefault("password", "");
            JsonObject u = st.first("lockUsers", r -> s(r, "username").equals(q.get("username"))
                    && (s(r, "password").equals(pw) || md5(s(r, "password")).equalsIgnoreCase(pw)));
            if (u == null) return obj("errcode", 10003, "description", "用户名或密码错误");
            // A token is made once and reused on later logins; the lifetime in the reply is only
            // reported, not checked by syncData.
            if (s(u, "accessToken").isEmpty()) u.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
            return obj("access_token", s(u, "accessToken"), "openid", u.get("openid"), "expires_in", 7776000);
        }
        if (path.equals("v3/key/syncData")) {
            String at = q.getOrDefault("accessToken", "");
            JsonObject u = at.isEmpty() ? null : st.first("lockUsers", r -> s(r, "accessToken").equals(at));
            if (u == null) return obj("errcode", 10004, "description", "登录已失效，请重新登录");
            long since;
            try {
                // A missing or unparsable lastUpdateDate becomes 0, which returns every key of the
                // user.
                since = Long.parseLong(q.getOrDefault("lastUpdateDate", "0").trim());
            } catch (NumberFormatException e) {
                since = 0;
            }
            final long after = since;
            JsonArray keys = new JsonArray();
            // Only keys changed after the given time; internal fields are removed from the copies,
            // and the reply's lastUpdateDate is now for the next call.
            for (JsonObject k : st.rows("lockKeys", k -> s(k, "lockUserId").equals(s(u, "id")) && l(k, "updateDate") > after)) {
                JsonObject key = k.deepCopy();
                key.remove("lockUserId");
                key.remove("updateDate");
                keys.add(key);
            }
            return obj("lastUpdateDate", now(), "keyList", keys);
        }
        return obj("errcode", 404, "description", "接口不存在");
    }

    // ---- helpers ----

    private JsonObject me() {
        // Every endpoint that needs a login calls this; a missing or unknown token fails with
        // 4002.
        JsonObject o = st.ownerByToken(token);
        if (o == null) throw new Fail(4002, "登录已过期，请重新登录");
        return o;
    }

    /**
     * Missing parameters read as "" and values are trimmed, so callers never see null.
     */
    private String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /**
     * Fails on missing or blank values and returns the trimmed value.
     */
    private String need(String k, String msg) {
        if (p(k).isEmpty()) throw new Fail(4001, msg);
        return p(k);
    }

    /**
     * Parses a decimal and rounds to the nearest integer: "2.5" gives 3; text that is not a number
     * fails with the given message.
     */
    private static int num(String v, String msg) {
        try {
            return (int) Math.round(Double.parseDouble(v));
        } catch (NumberFormatException e) {
            throw new Fail(4001, msg);
        }
    }

    /**
     * Accepts only positive finite amounts: "0", "-5" and text all fail with the given message.
     */
    private static double money(String v, String msg) {
        try {
            double x = Double.parseDouble(v);
            if (x > 0 && !Double.isInfinite(x)) return x;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(4001, msg);
    }

    /**
     * Rounds to two decimals: 66.666 becomes 66.67.
     */
    private static double round(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The app's envelope; ok uses code 2000 for success.
     */
    static JsonObject env(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JsonObject ok(String msg, Object data) {
        return env(2000, msg, data);
    }

    /** A JsonObject from key, value pairs (JsonElement, String, Number, Boolean or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** Copies the named fields; a missing one becomes "". */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src == null ? null : src.get(k);
            o.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    /**
     * Every row of the table, ordered by numeric id, so "10" follows "9".
     */
    private List<JsonObject> sorted(String table) {
        List<JsonObject> out = st.rows(table, r -> true);
        out.sort((a, b) -> Long.compare(l(a, "id"), l(b, "id")));
        return out;
    }

    /**
     * Page size defaults to 10 and page to 1, both at least 1. With 23 rows and size 10 there are
     * 3 pages; page 3 holds indices 20 to 22 and lastPage is true; page 5 is empty. With no rows
     * totalPage is 0 and lastPage is true.
     */
    private JsonObject page(List<JsonObject> all) {
        int size = p("pageSize").isEmpty() ? 10 : Math.max(1, num(p("pageSize"), "分页参数有误"));
        int n = p("pageNumber").isEmpty() ? 1 : Math.max(1, num(p("pageNumber"), "分页参数有误"));
        int total = all.size(), pages = (total + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int k = (n - 1) * size; k < Math.min(total, n * size); k++) list.add(all.get(k).deepCopy());
        return obj("pageNumber", n, "pageSize", size, "totalPage", pages, "totalRow", total,
                "firstPage", n == 1, "lastPage", n >= pages, "list", list);
    }

    /**
     * Keeps a failed reply's data in the shape the endpoint normally returns; house/collect gets
     * true.
     */
    private JsonElement empty(String path) {
        if (PAGES.contains(path)) return obj("pageNumber", 1, "pageSize", 10, "totalPage", 0, "totalRow", 0,
                "firstPage", true, "lastPage", true, "list", new JsonArray());
        if (ARRAYS.contains(path)) return new JsonArray();
        return path.equals("house/collect") ? new JsonPrimitive(true) : JsonNull.INSTANCE;
    }

    private JsonObject account(JsonObject o) {
        return obj("userId", i(o, "id"), "balance", o.get("balance"), "deposit", o.get("deposit"));
    }

    /** Moves a submitted certification ("1") on to "2" or "3" once the seed's review time has passed. */
    private void review(JsonObject o) {
        // Applies only to status "1". Example: certReviewSeconds 60 settles it 60000 ms after
        // submission, to "3" if trueName or idcardNum is empty, else "2".
        if (s(o, "certification").equals("1") && now() - l(o, "certSubmitTime") >= 1000 * l(st.settings(), "certReviewSeconds"))
            o.addProperty("certification", s(o, "trueName").isEmpty() || s(o, "idcardNum").isEmpty() ? "3" : "2");
    }

    private JsonObject favourite(JsonObject o, String houseId) {
        // Ids are compared as text.
        return st.first("favourites", f -> s(f, "ownerId").equals(s(o, "id")) && s(f, "houseId").equals(houseId));
    }

    private JsonObject myHouse(JsonObject o, String id) {
        JsonObject h = st.byId("houses", id);
        // A house of another owner gets the same message as a missing one, so foreign ids read as
        // nonexistent; myContract and myAppointment do likewise.
        if (h == null || !s(h, "ownerId").equals(s(o, "id"))) throw new Fail(4001, "房源不存在");
        return h;
    }

    private JsonObject myContract(JsonObject o) {
        JsonObject c = st.byId("contracts", p("id"));
        if (c == null || !s(c, "ownerId").equals(s(o, "id"))) throw new Fail(4001, "合同不存在");
        return c;
    }

    private JsonObject myAppointment(JsonObject o) {
        JsonObject a = st.byId("appointments", p("id"));
        // Ownership goes through the appointment's house, since appointments hold no owner id.
        if (a == null || !s(st.byId("houses", s(a, "houseId")), "ownerId").equals(s(o, "id"))) throw new Fail(4001, "预约不存在");
        return a;
    }

    private JsonObject setAppointment(int from, int to, int next, String msg, String wrong) {
        JsonObject a = myAppointment(me());
        // Status must lie in from..to inclusive.
        if (i(a, "status") < from || i(a, "status") > to) throw new Fail(4001, wrong);
        a.addProperty("status", next);
        return ok(msg, null);
    }

    /** Sets the sent house fields; copies location and names from the building; stores uploaded pictures. */
    private void applyHouse(JsonObject h) {
        // A sent text field is stored even if blank; numeric fields change only when non-empty.
        for (String k : HOUSE_TEXT) if (p.containsKey(k)) h.addProperty(k, p(k));
        for (String k : List.of("type", "roomNum", "allArea")) if (!p(k).isEmpty()) h.addProperty(k, num(p(k), "请填写正确的数字"));
        JsonObject b = null;
        // Location, coordinates and names are copied from the building, so they stay consistent
        // with the chosen dishId.
        if (!p("dishId").isEmpty()) {
            b = st.byId("buildings", p("dishId"));
            if (b == null) throw new Fail(4001, "楼盘不存在");
            h.add("dishId", b.get("id"));
            h.add("areaId", b.get("areaId"));
            h.add("circleId", b.get("circleId"));
            for (String k : List.of("lat", "lng", "address")) h.add(k, b.get(k));
            h.addProperty("dishName", s(b, "name"));
            h.addProperty("areaName", s(st.byId("areas", s(b, "areaId")), "name"));
            h.addProperty("circleName", s(st.byId("circles", s(b, "circleId")), "name"));
        }
        List<String> pics = new ArrayList<>();
        // Uploaded files replace all photos. Without uploads the house keeps its photos, then
        // falls back to the building's, then to the default picture.
        for (StubServer.Part part : new TreeMap<>(files).values()) pics.add(server.save(part));
        String photos = !pics.isEmpty() ? String.join(",", pics) : s(h, "photos");
        if (photos.isEmpty()) photos = s(b, "photos").isEmpty() ? s(st.settings(), "defaultHousePic") : s(b, "photos");
        h.addProperty("photos", photos);
        // The list picture is the same comma-joined string as the photos.
        h.addProperty("listPic", photos);
    }

    /** A contract row with the house name and the tenant's name and phone. */
    private JsonObject contract(JsonObject c) {
        JsonObject row = c.deepCopy();
        JsonObject u = st.byId("tenants", s(c, "userId"));
        if (u == null) u = st.byId("owners", s(c, "userId"));
        row.addProperty("name", s(st.byId("houses", s(c, "houseId")), "name"));
        // The tenant or owner's trueName is preferred, else userName.
        row.addProperty("userName", s(u, "trueName").isEmpty() ? s(u, "userName") : s(u, "trueName"));
        row.addProperty("phone", s(u, "phone"));
        return row;
    }

    /** Records a pending payment order (channel "0") and returns its order string; it is never paid here. */
    private String order(JsonObject o, String kind, double amount, String contractId) {
        // Only type "0" or none is accepted; any other type fails before an order is stored.
        String type = p("type").isEmpty() ? "0" : p("type");
        if (!type.equals("0")) throw new Fail(4001, "暂不支持该支付方式");
        // The order number joins "OD", the current millis and a nextId result; the row's id comes
        // from a separate nextId call.
        String no = "OD" + now() + st.nextId("orders");
        // Amount formatted with a dot and two decimals: 150 gives "150.00". The string is returned
        // as the reply data.
        String text = "out_trade_no=" + no + "&total_amount=" + String.format(Locale.ROOT, "%.2f", amount) + "&subject=" + kind + "&sign_type=NONE";
        st.table("orders").add(obj("id", st.nextId("orders"), "orderNo", no, "ownerId", i(o, "id"), "kind", kind,
                "amount", round(amount), "contractId", contractId, "status", "0", "orderString", text, "createTime", now()));
        return text;
    }

    private void record(JsonObject o, double fee, String remark, int type, int flag) {
        // The balance field is the owner's balance after the change, since callers update it
        // first.
        st.table("records").add(obj("id", UUID.randomUUID().toString(), "userId", i(o, "id"), "fee", round(fee),
                "remark", remark, "balance", d(o, "balance"), "createTime", now(), "type", type, "flag", flag));
    }

    private static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The %032x format keeps leading zeros, so the hex is always 32 lowercase digits.
            return String.format("%032x", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

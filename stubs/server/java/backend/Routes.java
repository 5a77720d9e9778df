/*
 * Stand-in for the app's backend server (see Backend.java): every endpoint the app calls, keyed by path (/app/ is
 * implied unless a path starts with /), answered from the in-memory state in the shapes the app's parsers read.
 * Orders and reservations wait unpaid (order status 0, reservation state 0) until the pay provider's notice
 * (pay/notify) comes; until then no list or check shows them.
 */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import static backend.Backend.*;

@SuppressWarnings("unchecked")
final class Routes {
    static final Map<String, Function<Q, Object>> ROUTES = new HashMap<>();
    /** A consultation lasts a day from the moment its health file is in. */
    static final long CONSULT = 86400;
    static final Random RND = new Random();
    static final String[] MF = {"mf_gender", "mf_age_year", "mf_age_month", "mf_age_day", "mf_height", "mf_weight",
            "mf_laodong", "mf_chouyan", "mf_yinjiu", "mf_yinshi", "mf_shuimian", "mf_toilet", "mf_zhitong"};
    /** Favourite kinds of user_center/my_collect: table and id key. */
    static final Map<String, String[]> FAV = new HashMap<>();
    /** Reservation state per advisory tab: 1 in progress, 2 ended and not rated, 3 rated. */
    static final Map<String, Integer> TAB = new HashMap<>();
    /** The last verification code issued per phone; register, change_phone and forget_password take it once. */
    static final Map<String, String> CODES = new HashMap<>();
    /** The text messages not yet read, per phone: the code last sent to it, which /stand-in/sms hands out once. */
    static final Map<String, String> SMS = new HashMap<>();

    static void r(String path, Function<Q, Object> h) {
        ROUTES.put(path.startsWith("/") ? path : "/app/" + path, h);
    }

    /** Ends the consultations whose time is up; runs before every call. */
    static void tick() {
        for (Map<String, Object> r : rows("reservations", "state", 1))
            if (L(r.get("end_time")) > 0 && now() >= L(r.get("end_time"))) end(r);
    }

    // ---------------------------------------------------------------- views of rows

    static Map<String, Object> user(Q q) {
        return row("users", "user_id", q.s("user_id"));
    }

    static Map<String, Object> diet(Q q) {
        return row("dietitians", "d_id", q.s("d_id", "dietitians_id"));
    }

    /** The reservations that are paid for (state 0 waits for pay/notify). */
    static List<Map<String, Object>> bought(Object... kv) {
        List<Map<String, Object>> r = rows("reservations", kv);
        r.removeIf(x -> I(x.get("state")) == 0);
        return r;
    }

    static Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> r = pick(u, "user_id", "nickname", "phone", "portrait", "sex", "birth", "stature", "weight");
        r.put("user_name", S(u.get("nickname")).isEmpty() ? u.get("phone") : u.get("nickname"));
        return r;
    }

    /** 1 when the user has no such link (not collected / not followed), 2 when he has. */
    static int flag(String table, String key, Object uid, Object id) {
        return rows(table, "user_id", uid, key, id).isEmpty() ? 1 : 2;
    }

    static void link(String table, String key, Object uid, Object id, boolean on) {
        t(table).removeAll(rows(table, "user_id", uid, key, id));
        if (on) t(table).add(m("user_id", L(uid), key, L(id), "add_time", now()));
    }

    static List<Object> tags(List<?> ids) {
        return map(ids, id -> pick(row("tags", "tag_id", id), "tag_id", "tag_name", "tag_color"));
    }

    /** The rating tags of a kind: 1 very satisfied, 2 satisfied, 3 not satisfied. */
    static List<Object> kind(int k) {
        return tags(map(rows("tags", "kind", k), x -> x.get("tag_id")));
    }

    static List<Object> areas(Map<String, Object> d) {
        return map((List<Object>) d.get("areas"), id -> pick(row("areas", "area_id", id), "area_id", "area_name"));
    }

    /** A dietitian with every key the app's dietitian models read; is_buy is for the user uid. */
    static Map<String, Object> dview(Map<String, Object> d, Object uid) {
        Object id = d.get("d_id");
        List<Map<String, Object>> evals = rows("evaluations", "d_id", id);
        Map<String, Integer> used = new LinkedHashMap<>();
        for (Map<String, Object> e : evals) for (Object t : (List<Object>) e.get("tags")) used.merge(S(t), 1, Integer::sum);
        List<String> top = new ArrayList<>(used.keySet());
        top.sort((a, b) -> used.get(b) - used.get(a));
        long best = evals.stream().filter(e -> I(e.get("star_type")) == 1).count();
        int fans = rows("follows", "d_id", id).size();
        Map<String, Object> r = pick(d, "d_id", "d_name", "d_portrait", "d_gender", "d_phone", "address", "card_number",
                "d_summary", "ask_money", "share_count", "is_recommend");
        r.putAll(m("text_content", "", "collect_count", fans, "love_count", fans, "food_count", rows("reviews", "d_id", id).size(),
                "ask_count", bought("d_id", id).size(),
                "is_buy", bought("d_id", id, "user_id", uid).isEmpty() ? 1 : 2,
                "star", evals.isEmpty() ? 0 : Math.round(best * 100.0 / evals.size()),
                "province_name", rname(d.get("province")), "city_name", rname(d.get("city")),
                "area_list", areas(d), "area_json", d.get("areas"), "tag_list", tags(top)));
        return r;
    }

    /** A user's rating of a dietitian (entity Evaltion). */
    static Object eval(Map<String, Object> e) {
        Map<String, Object> u = row("users", "user_id", e.get("user_id"));
        List<Object> ids = (List<Object>) e.get("tags");
        return m("de_id", e.get("de_id"), "dietitians_id", e.get("d_id"), "user_id", e.get("user_id"), "portrait", u.get("portrait"),
                "nickname", u.get("nickname"), "content", e.get("content"), "star_type", S(e.get("star_type")),
                "add_time", e.get("add_time"), "tag_list", tags(ids), "tag_json", map(ids, Backend::S));
    }

    /** A goods item with the keys of the app's goods list models. */
    static Map<String, Object> gitem(Map<String, Object> g) {
        Map<String, Object> r = pick(g, "goods_id", "goods_name", "goods_name_en", "thumb_image", "share_count", "reliang_rate");
        r.put("ga_summary", g.get("summary"));
        return r;
    }

    static Object gbrief(Object goodsId) {
        return pick(row("goods", "goods_id", goodsId), "goods_id", "goods_name", "thumb_image");
    }

    /** The goods of a category and of its sub-categories. */
    static List<Map<String, Object>> catGoods(Object cateId) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> g : t("goods")) {
            Map<String, Object> c = row("categories", "cate_id", g.get("cate"));
            if (S(g.get("cate")).equals(S(cateId)) || c != null && S(c.get("parent")).equals(S(cateId))) r.add(g);
        }
        return r;
    }

    static List<Object> topCates() {
        return map(rows("categories", "parent", null), c -> pick(c, "cate_id", "cate_name", "cate_icon", "cate_type"));
    }

    static Object article(Map<String, Object> a) {
        return pick(a, "ga_id", "count_zan", "ga_title", "ga_thumb_image", "r_nickname", "ga_summary", "r_portrait");
    }

    static Object comment(Map<String, Object> c) {
        Map<String, Object> u = row("users", "user_id", c.get("user_id")), to = row("users", "user_id", c.get("reply_id"));
        return m("ae_id", c.get("ae_id"), "user_id", c.get("user_id"), "nickname", u.get("nickname"), "portrait", u.get("portrait"),
                "content_text", c.get("content_text"), "reply_nickname", to == null ? "" : "@" + to.get("nickname"),
                "add_time", c.get("add_time"));
    }

    static Map<String, Object> address(Map<String, Object> a) {
        Map<String, Object> r = pick(a, "address_id", "consignee", "phone", "is_default", "province", "city", "area",
                "detail_address", "zipcode");
        r.putAll(m("province_name", rname(a.get("province")), "city_name", rname(a.get("city")), "area_name", rname(a.get("area"))));
        r.put("address", r.get("province_name") + " " + r.get("city_name") + " " + r.get("area_name") + " " + a.get("detail_address"));
        return r;
    }

    static Object saveAddress(Q q, Map<String, Object> a) {
        if (a == null) return err(5, "no such address");
        for (String k : new String[]{"consignee", "phone", "province", "city", "area", "detail_address", "zipcode"}) a.put(k, q.s(k));
        a.put("is_default", q.i("is_default") == 1 ? 1 : 2);
        if (q.i("is_default") == 1)
            for (Map<String, Object> o : rows("addresses", "user_id", a.get("user_id"))) if (o != a) o.put("is_default", 2);
        return ok(m());
    }

    /** A row of the table by its id parameter, only when it belongs to the calling user. */
    static Map<String, Object> own(String table, String key, Q q) {
        return row(table, key, q.s(key), "user_id", q.s("user_id"));
    }

    static Map<String, Object> goodsInfo(Map<String, Object> o) {
        Map<String, Object> r = pick(o, "goods_id", "goods_name", "thumb_image", "provider_name", "spec_first", "price");
        r.putAll(m("spe_name_1", "规格", "goods_number", o.get("num")));
        return r;
    }

    /** The goods and the spec of a spec id, or null. */
    static Map<String, Object>[] spec(Object specId) {
        for (Map<String, Object> g : t("goods"))
            for (Object s : (List<Object>) g.get("specs"))
                if (S(((Map<String, Object>) s).get("spec_id")).equals(S(specId))) return new Map[]{g, (Map<String, Object>) s};
        return null;
    }

    /** The amount of n of the spec gs[1] of goods gs[0], with the goods' delivery fee. */
    static double amount(Map<String, Object>[] gs, int n) {
        return cents(D(gs[1].get("price")) * n + D(gs[0].get("free_money")));
    }

    /** The user's unused, unexpired coupons of a type (1 goods, 2 consultations) that apply to the amount. */
    static List<Map<String, Object>> coupons(Object uid, int type, double amount) {
        List<Map<String, Object>> r = rows("coupons", "user_id", uid, "coupon_type", type);
        r.removeIf(c -> c.get("used") != null || L(c.get("disable_time")) <= now() || D(c.get("use_money")) > amount);
        return r;
    }

    static Object coupon(Map<String, Object> c) {
        return pick(c, "coupon_id", "coupon_type", "coupon_money", "use_money", "disable_time", "coupon_name");
    }

    /** The coupon named by coupon_id when it applies, else null; it is spent when the payment is confirmed (pay/notify). */
    static Map<String, Object> pickCoupon(Q q, Object uid, int type, double amount) {
        Map<String, Object> c = row("coupons", "coupon_id", q.s("coupon_id"));
        return c != null && coupons(uid, type, amount).contains(c) ? c : null;
    }

    static Map<String, Object> file(Map<String, Object> r) {
        return r.get("file") == null ? m() : (Map<String, Object>) r.get("file");
    }

    static int age(int y, int mo, int d) {
        LocalDate now = LocalDate.now();
        int a = now.getYear() - y;
        if (now.getMonthValue() < mo || now.getMonthValue() == mo && now.getDayOfMonth() < d) a--;
        return y <= 0 ? 0 : Math.max(0, a);
    }

    /** A reservation as a row of the advisory lists; flag 1 = health file not yet in, 0 = in. */
    static Object advisory(Map<String, Object> r) {
        Map<String, Object> u = row("users", "user_id", r.get("user_id")), d = row("dietitians", "d_id", r.get("d_id")), f = file(r);
        return m("dr_id", r.get("dr_id"), "d_id", d.get("d_id"), "user_id", S(u.get("user_id")), "nickname", u.get("nickname"),
                "portrait", u.get("portrait"), "d_name", d.get("d_name"), "d_portrait", d.get("d_portrait"), "d_phone", d.get("d_phone"),
                "d_gender", d.get("d_gender"), "rf_gender", I(f.get("rf_gender")), "rf_description", S(f.get("rf_description")),
                "add_time", r.get("add_time"), "flag", r.get("file") == null ? 1 : 0);
    }

    /** A reservation's chat header; flag is the state: 1 in progress, 2 ended, 3 rated. */
    static Object detail(Map<String, Object> r) {
        if (r == null || I(r.get("state")) == 0) return err(5, "no such reservation");
        Map<String, Object> d = row("dietitians", "d_id", r.get("d_id")), f = file(r);
        long end = L(r.get("end_time"));
        int state = I(r.get("state"));
        return ok(m("info", m("dr_id", r.get("dr_id"), "d_id", d.get("d_id"), "d_name", d.get("d_name"), "d_portrait", d.get("d_portrait"),
                "d_gender", d.get("d_gender"), "rf_gender", I(f.get("rf_gender")), "rf_description", S(f.get("rf_description")),
                "age", age(I(f.get("rf_year")), I(f.get("rf_month")), I(f.get("rf_day"))), "add_time", r.get("add_time"),
                "star", I(r.get("star")), "flag", state, "surplus_time", state != 1 ? 0 : end == 0 ? CONSULT : Math.max(0, end - now()),
                "area_list", areas(d))));
    }

    /** The reservations of one side (user_id or d_id) in the state of the advisory tab, newest first, paged. */
    static Object advisories(Q q, String key) {
        List<Map<String, Object>> list = newest(bought(key, q.s(key)));
        list.removeIf(r -> TAB.containsKey(q.s("type")) && I(r.get("state")) != TAB.get(q.s("type")));
        return ok(page(q, map(list, Routes::advisory)));
    }

    static void end(Map<String, Object> r) {
        r.put("state", 2);
        Map<String, Object> d = row("dietitians", "d_id", r.get("d_id"));
        sysmsg(r.get("user_id"), "咨询已结束", "您与" + d.get("d_name") + "的线上咨询已结束，欢迎评价。");
    }

    static void sysmsg(Object uid, String title, String text) {
        insert("sysmsgs", "ul_id", m("user_id", uid, "ul_title", title, "ul_content", text, "add_time", now()));
    }

    static void letter(Object did, String title, String text) {
        insert("letters", "dl_id", m("d_id", did, "dl_title", title, "dl_content", text, "add_time", now()));
    }

    /** Income and withdrawn money of a dietitian; wallet records of f_type 1 are withdrawals. */
    static double[] wallet(Object did) {
        double[] r = new double[2];
        for (Map<String, Object> w : rows("wallet", "d_id", did)) r["1".equals(S(w.get("f_type"))) ? 1 : 0] += D(w.get("money"));
        return r;
    }

    static String yuan(double v) {
        return String.format(Locale.US, "%.2f", cents(v) + 0.0);
    }

    static Object withdraw(Q q) {
        Map<String, Object> d = diet(q);
        double v = D(q.s("reflect_money"));
        if (d == null || !(v > 0)) return err(5, "no such dietitian or amount");
        double[] w = wallet(d.get("d_id"));
        if (cents(v) > cents(w[0] - w[1])) return err(5, "more than the balance");
        t("wallet").add(m("d_id", d.get("d_id"), "f_type", "1", "money", cents(v), "add_time", now()));
        letter(d.get("d_id"), "提现申请已受理", "提现" + yuan(v) + "元，预计1到3个工作日到账。");
        return ok(m());
    }

    static Object login(Map<String, Object> account, String password, Function<Map<String, Object>, Object> view) {
        return account != null && S(account.get("password")).equals(password) ? ok(view.apply(account)) : err(8, "wrong phone or password");
    }

    /**
     * A verification code for a well-formed phone (status 2), or status 1 when the phone is taken. The code is kept
     * for the phone, to be checked by verified(), and goes to SMS in place of the text message that would bring it.
     */
    static Object code(Q q, boolean taken) {
        if (!q.s("phone").matches("1\\d{10}")) return err(8, "bad phone number");
        if (taken) return ok(m("status", 1));
        CODES.put(q.s("phone"), String.format("%06d", RND.nextInt(1000000)));
        SMS.put(q.s("phone"), CODES.get(q.s("phone")));
        return ok(m("status", 2));
    }

    /** True when check_code is the code last issued for the phone, which it uses up. */
    static boolean verified(Q q) {
        return CODES.remove(q.s("phone"), q.s("check_code"));
    }

    static Object feedback(Map<String, Object> who, String key, Q q, String... fields) {
        if (who == null || q.s(fields[0]).trim().isEmpty()) return err(5, "feedback refused");
        Map<String, Object> f = m(key, who.get(key), "add_time", now());
        for (String k : fields) f.put(k, q.s(k));
        insert("feedback", "fb_id", f);
        return ok(m());
    }

    static Object order(Map<String, Object> o) {
        return m("order_id", o.get("order_id"), "goods_count", o.get("num"), "status", o.get("status"), "goods_amount", o.get("order_free"),
                "add_time", o.get("add_time"), "goods_list", Arrays.asList(goodsInfo(o)));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + title
                + "</title></head><body>" + body + "</body></html>";
    }

    static {
        FAV.put("foods", new String[]{"goods_favs", "goods_id"});
        FAV.put("articles", new String[]{"article_favs", "ga_id"});
        TAB.put("not_end", 1);
        TAB.put("not_evaluate", 2);
        TAB.put("has_finished", 3);

        // ------------------------------------------------------------ accounts
        r("common/login", q -> login(row("users", "phone", q.s("phone")), q.s("password"), Routes::userInfo));
        r("common/dietitians_login", q -> login(row("dietitians", "d_phone", q.s("phone")), q.s("password"), d -> dview(d, null)));
        r("common/send_valicode", q -> code(q, false));
        r("/stand-in/copy", q -> { // n more copies of a table's row, for a test's list past its first page
            List<Map<String, Object>> rows = t(q.s("table"));
            for (int k = 0; k < q.i("n"); k++) rows.add(new LinkedHashMap<>(rows.get(q.i("row"))));
            return ok(m());
        });
        r("/stand-in/drop", q -> { // the last n rows of a table off
            List<Map<String, Object>> rows = t(q.s("table"));
            rows.subList(rows.size() - q.i("n"), rows.size()).clear();
            return ok(m());
        });
        r("/stand-in/sms", q -> ok(m("check_code", S(SMS.remove(q.s("phone"))))));
        r("common/check_user", q -> code(q, row("users", "phone", q.s("phone")) != null));
        r("common/register", q -> {
            if (!q.s("phone").matches("1\\d{10}") || q.s("password").length() < 6) return err(8, "bad phone or password");
            if (row("users", "phone", q.s("phone")) != null) return err(6, "user exists");
            if (!verified(q)) return err(5, "wrong verification code");
            Map<String, Object> u = insert("users", "user_id", m("phone", q.s("phone"), "password", q.s("password"),
                    "nickname", q.s("nickname"), "portrait", IMG + "user.png"));
            sysmsg(u.get("user_id"), "欢迎来到很会吃", "完善健康档案，获取专属饮食建议。");
            return ok(userInfo(u));
        });
        r("common/change_phone", q -> {
            Map<String, Object> u = user(q), other = row("users", "phone", q.s("phone"));
            if (u == null || !q.s("phone").matches("1\\d{10}")) return err(8, "bad user or phone");
            if (other != null && other != u) return err(6, "phone taken");
            if (!verified(q)) return err(5, "wrong verification code");
            u.put("phone", q.s("phone"));
            return ok(m());
        });
        r("common/forget_password", q -> {
            Map<String, Object> a = "2".equals(q.s("role")) ? row("dietitians", "d_phone", q.s("phone")) : row("users", "phone", q.s("phone"));
            if (a == null || q.s("new_password").length() < 6 || !verified(q)) return err(5, "no such account or wrong code");
            a.put("password", q.s("new_password"));
            return ok(m());
        });
        r("common/change_password", q -> {
            Map<String, Object> u = user(q);
            if (u == null || !S(u.get("password")).equals(q.s("old_password")) || q.s("new_password").length() < 6)
                return err(8, "wrong password");
            u.put("password", q.s("new_password"));
            return ok(m());
        });
        r("user_center/submit_basic_info", q -> {
            Map<String, Object> u = user(q);
            if (u == null) return err(5, "no such user");
            if (!q.s("nick_name").isEmpty()) u.put("nickname", q.s("nick_name"));
            if (q.f.containsKey("portrait")) { // an uploaded file, served from then on under a new image name
                String name = "portrait-" + u.get("user_id") + "-" + now() + ".jpg";
                PNG.put("/img/" + name, q.f.get("portrait"));
                u.put("portrait", IMG + name);
            }
            for (String k : new String[]{"sex", "birth", "stature", "weight"}) if (q.p.containsKey(k)) u.put(k, q.s(k));
            return ok(userInfo(u));
        });
        r("common/get_protocol", q -> {
            Object terms = ((Map<String, Object>) db.get("terms")).get(q.s("type").isEmpty() ? "1" : q.s("type"));
            return terms == null ? err(5, "no such terms") : ok(terms);
        });
        r("common/feed_back", q -> feedback(user(q), "user_id", q, "content", "contact"));
        r("dietitians_center/submit_feed", q -> feedback(diet(q), "d_id", q, "df_content", "df_contact", "df_type"));
        // RongCloud's token service requires the App-Key, Nonce, Timestamp and Signature headers
        // and issues a token of its own; this stub checks no header, reads only userId and builds
        // the token from that id, so any caller gets a token for any id.
        r("/user/getToken.json", q -> q.s("userId").isEmpty() ? m("code", 1002, "errorMessage", "userId is required")
                : m("code", 200, "userId", q.s("userId"), "token", "token-" + q.s("userId")));

        // ------------------------------------------------------------ catalogue
        r("home/index", q -> ok(m("articles_list", map(newest(rows("articles", "recommend", 1)), Routes::article),
                "cate_list", topCates())));
        r("goods/index", q -> {
            List<Map<String, Object>> top = new ArrayList<>(t("goods"));
            top.sort(Comparator.comparing(g -> -L(g.get("share_count"))));
            return ok(m("cate_list", topCates(),
                    "recommend_list", map(top.subList(0, Math.min(5, top.size())), Routes::gitem)));
        });
        r("goods/cate_ingredients", q -> ok(m("child_list", map(rows("categories", "parent", q.s("cate_id")), c -> {
            Map<String, Object> r = pick(c, "cate_id", "cate_name", "cate_icon");
            r.put("goods_list", map(catGoods(c.get("cate_id")), g -> gbrief(g.get("goods_id"))));
            return r;
        }))));
        r("goods/cate_fruits", q -> ok(page(q, map(catGoods(q.s("cate_id")), Routes::gitem))));
        r("goods/cate_symptom", q -> ok(m("child_list", map(rows("categories", "parent", q.s("cate_id")), c -> {
            Map<String, Object> r = pick(c, "cate_id", "cate_name", "cate_icon");
            r.put("goods_list", Arrays.asList(m("cate_name", "宜吃", "goods_list", map((List<Object>) c.getOrDefault("eat", new ArrayList<>()), Routes::gbrief)),
                    m("cate_name", "忌吃", "goods_list", map((List<Object>) c.getOrDefault("avoid", new ArrayList<>()), Routes::gbrief))));
            return r;
        }))));
        r("goods/goods_detail", q -> {
            Map<String, Object> g = row("goods", "goods_id", q.s("goods_id"));
            if (g == null) return err(5, "no such goods");
            Object id = g.get("goods_id");
            Map<String, Object> info = gitem(g);
            info.putAll(pick(g, "provider_name", "reliang", "zhifang", "danbaizhi", "free_money"));
            List<Object> params = new ArrayList<>();
            for (Object p : (List<Object>) g.get("params")) {
                List<Object> v = (List<Object>) p;
                params.add(m("pa_id", params.size() + 1, "pa_name", v.get(0), "pa_value", v.get(1), "pa_unit", v.get(2)));
            }
            Map<String, Object> r = m("is_collect", flag("goods_favs", "goods_id", q.s("user_id"), id), "info", info,
                    "banner_list", Arrays.asList(m("img_original", g.get("thumb_image"))), "parameter_list", params,
                    "spec_list", g.get("specs"), "articles_list", map(newest(rows("articles", "goods_id", id)), Routes::article),
                    "efficacy_josn", g.get("efficacy"), "best_people", g.get("best"), "bad_people", g.get("bad"), "grams_food", g.get("grams"));
            for (Map<String, Object> rv : rows("reviews", "goods_id", id)) {
                Map<String, Object> d = dview(row("dietitians", "d_id", rv.get("d_id")), q.s("user_id"));
                d.put("text_content", rv.get("text_content"));
                r.put("dietitians_info", d);
            }
            return ok(r);
        });
        r("goods/collect_goods", q -> {
            if (user(q) == null || row("goods", "goods_id", q.s("goods_id")) == null) return err(5, "no such user or goods");
            link("goods_favs", "goods_id", q.s("user_id"), q.s("goods_id"), true);
            return ok(m());
        });
        r("goods/cancel_collect_goods", q -> {
            link("goods_favs", "goods_id", q.s("user_id"), q.s("goods_id"), false);
            return ok(m());
        });
        r("goods/goods_search", q -> {
            String k = q.s("keys").trim().toLowerCase(Locale.ROOT);
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> g : t("goods"))
                if (!k.isEmpty() && (S(g.get("goods_name")) + "\n" + S(g.get("goods_name_en"))).toLowerCase(Locale.ROOT).contains(k)) {
                    g.put("searched", L(g.get("searched")) + 1);
                    hits.add(g);
                }
            return ok(page(q, map(hits, Routes::gitem)));
        });
        r("goods/search_keys", q -> {
            List<Map<String, Object>> all = new ArrayList<>(t("goods"));
            all.sort(Comparator.comparing((Map<String, Object> g) -> -L(g.get("searched"))).thenComparing(g -> -L(g.get("share_count"))));
            return ok(m("list", map(all.subList(0, Math.min(8, all.size())), g -> pick(g, "goods_name"))));
        });

        // ------------------------------------------------------------ articles
        r("goods/goods_articles_list", q -> ok(page(q, map(newest(rows("articles", "goods_id", q.s("goods_id"))), Routes::article))));
        r("goods/goods_articles_info", q -> {
            Map<String, Object> a = row("articles", "ga_id", q.s("ga_id"));
            if (a == null) return err(5, "no such article");
            Map<String, Object> info = (Map<String, Object>) article(a), r = page(q, map(rows("comments", "ga_id", a.get("ga_id")), Routes::comment));
            info.putAll(m("ga_content", a.get("ga_content"), "share_url", "http://eat.example/goods/article_detail?ga_id=" + a.get("ga_id")));
            r.putAll(m("is_collect", flag("article_favs", "ga_id", q.s("user_id"), a.get("ga_id")), "info", info));
            return ok(r);
        });
        r("/goods/article_detail", q -> {
            Map<String, Object> a = row("articles", "ga_id", q.s("ga_id"));
            return a == null ? new Reply(404, "text/plain; charset=utf-8", "no such article") : new Reply(200, "text/html; charset=utf-8",
                    html(S(a.get("ga_title")), "<h2>" + a.get("ga_title") + "</h2><p>" + a.get("r_nickname") + "</p>" + a.get("ga_content")));
        });
        r("goods/evaluate_articles", q -> {
            Map<String, Object> u = user(q), a = row("articles", "ga_id", q.s("ga_id")), to = row("comments", "ae_id", q.s("reply_ae_id"));
            if (u == null || a == null || q.s("content_text").trim().isEmpty()) return err(5, "comment refused");
            insert("comments", "ae_id", m("ga_id", a.get("ga_id"), "user_id", u.get("user_id"), "content_text", q.s("content_text").trim(),
                    "reply_id", to == null ? null : to.get("user_id"), "reply_ae_id", to == null ? null : to.get("ae_id"), "add_time", now()));
            return ok(m());
        });
        r("goods/zan_articles", q -> {
            Map<String, Object> a = row("articles", "ga_id", q.s("ga_id"));
            if (a == null) return err(5, "no such article");
            a.put("count_zan", L(a.get("count_zan")) + Math.max(1, q.i("click_number")));
            return ok(m());
        });
        r("goods/collect_articles", q -> {
            if (user(q) == null || row("articles", "ga_id", q.s("ga_id")) == null) return err(5, "no such user or article");
            link("article_favs", "ga_id", q.s("user_id"), q.s("ga_id"), true);
            return ok(m());
        });
        r("goods/cancel_collect_articles", q -> {
            link("article_favs", "ga_id", q.s("user_id"), q.s("ga_id"), false);
            return ok(m());
        });

        // ------------------------------------------------------------ favourites, coupons, messages
        r("user_center/my_collect", q -> {
            String[] f = FAV.get(q.s("type"));
            if (f == null) return err(5, "no such type");
            String table = f[1].equals("goods_id") ? "goods" : "articles";
            return ok(page(q, map(newest(rows(f[0], "user_id", q.s("user_id"))), x -> {
                Map<String, Object> item = row(table, f[1], x.get(f[1]));
                return table.equals("goods") ? gitem(item) : article(item);
            })));
        });
        r("user_center/delete_collect", q -> {
            String[] f = FAV.get(q.s("type"));
            if (f == null || rows(f[0], "user_id", q.s("user_id"), f[1], q.s("collect_id")).isEmpty()) return err(5, "no such favourite");
            link(f[0], f[1], q.s("user_id"), q.s("collect_id"), false);
            return ok(m());
        });
        r("user_center/clean_collect", q -> {
            String[] f = FAV.get(q.s("type"));
            if (f == null || user(q) == null) return err(5, "no such user or type");
            t(f[0]).removeAll(rows(f[0], "user_id", q.s("user_id")));
            return ok(m());
        });
        r("user_center/my_coupon", q -> ok(page(q, map(coupons(q.s("user_id"), "buy".equals(q.s("type")) ? 1 : 2, Double.MAX_VALUE), Routes::coupon))));
        r("order/coupon_buy_list", q -> {
            Map<String, Object> r = page(q, map(coupons(q.s("user_id"), 2, Double.MAX_VALUE), Routes::coupon));
            r.put("coupon_list", r.remove("list"));
            return ok(r);
        });
        r("user_center/my_message", q -> {
            if ("system".equals(q.s("type")))
                return ok(page(q, map(newest(rows("sysmsgs", "user_id", q.s("user_id"))), s -> pick(s, "ul_id", "ul_title", "ul_content", "add_time"))));
            List<Map<String, Object>> replies = newest(rows("comments", "reply_id", q.s("user_id")));
            replies.removeIf(c -> c.get("hidden") != null);
            return ok(page(q, map(replies, c -> {
                Map<String, Object> u = row("users", "user_id", c.get("user_id")), old = row("comments", "ae_id", c.get("reply_ae_id"));
                return m("ae_id", S(c.get("ae_id")), "ga_id", S(c.get("ga_id")), "ga_title", row("articles", "ga_id", c.get("ga_id")).get("ga_title"),
                        "user_id", S(c.get("user_id")), "nickname", u.get("nickname"), "portrait", u.get("portrait"),
                        "content_text", c.get("content_text"), "old_content_text", old == null ? "" : old.get("content_text"), "add_time", c.get("add_time"));
            })));
        });
        r("user_center/delete_message", q -> {
            boolean system = "system".equals(q.s("type"));
            List<Map<String, Object>> hit = system ? rows("sysmsgs", "user_id", q.s("user_id"), "ul_id", q.s("mes_id"))
                    : rows("comments", "reply_id", q.s("user_id"), "ae_id", q.s("mes_id"));
            if (hit.isEmpty()) return err(5, "no such message");
            if (system) t("sysmsgs").removeAll(hit);
            else hit.get(0).put("hidden", now());
            return ok(m());
        });
        r("user_center/clean_message", q -> {
            if (user(q) == null) return err(5, "no such user");
            if ("system".equals(q.s("type"))) t("sysmsgs").removeAll(rows("sysmsgs", "user_id", q.s("user_id")));
            else for (Map<String, Object> c : rows("comments", "reply_id", q.s("user_id"))) c.put("hidden", now());
            return ok(m());
        });
        r("dietitians_center/my_letter", q -> ok(page(q, map(newest(rows("letters", "d_id", q.s("d_id"))),
                l -> pick(l, "dl_id", "dl_title", "dl_content", "add_time")))));
        r("dietitians_center/clean_letter", q -> {
            if (diet(q) == null) return err(5, "no such dietitian");
            t("letters").removeAll(rows("letters", "d_id", q.s("d_id")));
            return ok(m());
        });

        // ------------------------------------------------------------ health file and addresses
        r("user_center/my_file", q -> {
            if (user(q) == null) return err(5, "no such user");
            Map<String, Object> h = row("health", "user_id", q.s("user_id"));
            if (h == null) return ok(m());
            Map<String, Object> info = new LinkedHashMap<>(h);
            info.put("age", age(I(h.get("mf_age_year")), I(h.get("mf_age_month")), I(h.get("mf_age_day"))));
            return ok(m("info", info));
        });
        r("user_center/my_file_submit", q -> {
            Map<String, Object> u = user(q);
            if (u == null) return err(5, "no such user");
            Map<String, Object> h = row("health", "user_id", u.get("user_id"));
            if (h == null) h = insert("health", "mf_id", m("user_id", u.get("user_id")));
            for (String k : MF) h.put(k, q.i(k));
            h.put("add_time", now());
            return ok(m());
        });
        r("user_center/my_address", q -> {
            List<Map<String, Object>> list = rows("addresses", "user_id", q.s("user_id"));
            list.sort(Comparator.comparing(a -> I(a.get("is_default")) == 1 ? 0 : 1));
            return ok(page(q, map(list, Routes::address)));
        });
        r("user_center/edit_address", q -> {
            Map<String, Object> a = own("addresses", "address_id", q);
            return a == null ? err(5, "no such address") : ok(m("info", address(a)));
        });
        r("user_center/submit_edit_address", q -> saveAddress(q, own("addresses", "address_id", q)));
        r("user_center/add_address", q -> user(q) == null ? err(5, "no such user")
                : saveAddress(q, insert("addresses", "address_id", m("user_id", user(q).get("user_id")))));
        r("user_center/delete_address", q -> {
            Map<String, Object> a = own("addresses", "address_id", q);
            return a != null && t("addresses").remove(a) ? ok(m()) : err(5, "no such address");
        });

        // ------------------------------------------------------------ goods orders
        r("order/confirm_order", q -> {
            Map<String, Object>[] gs = spec(q.s("spec_id"));
            if (user(q) == null || gs == null) return err(5, "no such user or spec");
            int n = Math.max(1, q.i("goods_num"));
            double amount = amount(gs, n);
            Map<String, Object> info = pick(gs[0], "goods_id", "goods_name", "thumb_image", "free_money");
            info.putAll(m("spe_name_1", "规格", "spec_first", gs[1].get("spec_first"), "price", gs[1].get("price")));
            return ok(m("coupon_count", coupons(q.s("user_id"), 1, amount).size(), "goods_count", n, "goods_amount", amount, "goods_info", info));
        });
        r("order/submit_order", q -> {
            Map<String, Object> u = user(q), a = own("addresses", "address_id", q);
            Map<String, Object>[] gs = spec(q.s("spec_id"));
            if (u == null || a == null || gs == null) return err(5, "no such user, address or spec");
            int n = Math.max(1, q.i("goods_num"));
            Map<String, Object> addr = address(a), o = pick(gs[0], "goods_id", "goods_name", "thumb_image", "provider_name", "free_money");
            o.putAll(m("user_id", u.get("user_id"), "spec_first", gs[1].get("spec_first"), "price", gs[1].get("price"),
                    "num", n, "coupon_free", 0, "order_free", amount(gs, n),
                    "payment", q.i("payment") == 2 ? 2 : 1, "status", 0, "add_time", now(), "shipping_time", 0, "invoice_company", "", "invoice_no", "",
                    "consignee", addr.get("consignee"), "phone", addr.get("phone"), "address", addr.get("address"), "postscript", ""));
            o = insert("orders", "order_id", o);
            o.put("order_sn", "E" + now() + o.get("order_id"));
            return ok(m("order_id", o.get("order_id"), "order_sn", o.get("order_sn")));
        });
        // WeChat Pay's prepay id is issued by WeChat, and the sign is a digest computed with the
        // merchant key over the sorted parameters; this stub hands back the order number as the
        // prepay id and a hex String.hashCode of the order number and nonce as the sign, and no
        // money moves until pay/notify is called.
        r("order/weixin_pay", q -> {
            String sn = q.s("order_code"), nonce = Long.toHexString(RND.nextLong());
            if (row("orders", "order_sn", sn) == null && row("reservations", "order_sn", sn) == null) return err(5, "no such order");
            return ok(m("appid", "wx-stand-in", "partnerid", "1000000000", "prepayid", sn, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", S(now()), "sign", Integer.toHexString((sn + nonce).hashCode()).toUpperCase(Locale.ROOT)));
        });
        r("user_center/my_order", q -> {
            int want = "not_shipping".equals(q.s("order_type")) ? 1 : "not_receive".equals(q.s("order_type")) ? 2 : 0;
            List<Map<String, Object>> list = newest(rows("orders", "user_id", q.s("user_id")));
            list.removeIf(o -> I(o.get("status")) == 0 || want != 0 && I(o.get("status")) != want);
            return ok(page(q, map(list, Routes::order)));
        });
        r("user_center/order_detail", q -> {
            Map<String, Object> o = own("orders", "order_id", q);
            if (o == null || I(o.get("status")) == 0) return err(5, "no such order");
            Map<String, Object> info = pick(o, "order_sn", "add_time", "shipping_time", "invoice_company", "invoice_no", "free_money",
                    "coupon_free", "order_free", "payment");
            info.put("status", I(o.get("status")) == 3 ? 4 : o.get("status")); // the detail screen calls a received order 4
            return ok(m("goods_info", goodsInfo(o), "buyer_info", pick(o, "consignee", "phone", "address", "postscript"), "order_info", info));
        });
        r("user_center/order_remind", q -> { // the stand-in's back office ships an order as soon as it is reminded
            Map<String, Object> o = own("orders", "order_id", q);
            if (o == null || I(o.get("status")) != 1) return err(5, "no order waiting for shipping");
            o.putAll(m("status", 2, "shipping_time", now(), "invoice_company", "顺丰速运", "invoice_no", "SF" + (1000000000L + L(o.get("order_id")))));
            sysmsg(o.get("user_id"), "订单已发货", "您的订单" + o.get("order_sn") + "已发货，请注意查收。");
            return ok(m());
        });
        r("user_center/confirm_receive", q -> {
            Map<String, Object> o = own("orders", "order_id", q);
            if (o == null || I(o.get("status")) != 2) return err(5, "no shipped order");
            o.put("status", 3);
            return ok(m());
        });
        r("user_center/delete_order", q -> {
            Map<String, Object> o = own("orders", "order_id", q);
            return o != null && I(o.get("status")) == 3 && t("orders").remove(o) ? ok(m()) : err(5, "no finished order");
        });

        // ------------------------------------------------------------ dietitians
        r("dietitians/list_view", q -> {
            String kw = q.s("keyword");
            if (kw.matches("(?s).*%[0-9A-Fa-f]{2}.*")) kw = decode(kw);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : t("dietitians"))
                if (S(d.get("d_name")).contains(kw) && (q.s("area_id").isEmpty() || map((List<Object>) d.get("areas"), Backend::S).contains(q.s("area_id")))
                        && (q.s("province").isEmpty() || q.s("province").equals(d.get("province")))
                        && (q.s("city").isEmpty() || q.s("city").equals(d.get("city")))
                        && (q.s("region").isEmpty() || q.s("region").equals(d.get("area"))))
                    list.add(dview(d, q.s("user_id")));
            if ("star_desc".equals(q.s("type"))) list.sort(Comparator.comparing(d -> -D(d.get("star"))));
            if ("price_asc".equals(q.s("type"))) list.sort(Comparator.comparing(d -> D(d.get("ask_money"))));
            Map<String, Object> r = page(q, list);
            r.putAll(m("count", t("dietitians").size(), "area_list", map(t("areas"), a -> pick(a, "area_id", "area_name"))));
            return ok(r);
        });
        r("dietitians/dietitians_detail", q -> {
            Map<String, Object> d = diet(q);
            if (d == null) return err(5, "no such dietitian");
            List<Map<String, Object>> evals = newest(rows("evaluations", "d_id", d.get("d_id")));
            return ok(m("is_collect", flag("follows", "d_id", q.s("user_id"), d.get("d_id")),
                    "goods_evaluate_count", rows("reviews", "d_id", d.get("d_id")).size(), "member_evaluate_count", evals.size(),
                    "reservation_list", map(evals.subList(0, Math.min(3, evals.size())), Routes::eval), "info", dview(d, q.s("user_id"))));
        });
        for (String path : new String[]{"dietitians/collect_dietitians", "dietitians/cancel_collect_dietitians", "user_center/delete_attention"})
            r(path, q -> {
                Map<String, Object> d = diet(q);
                if (user(q) == null || d == null) return err(5, "no such user or dietitian");
                link("follows", "d_id", q.s("user_id"), d.get("d_id"), path.endsWith("/collect_dietitians"));
                return ok(m());
            });
        r("dietitians/dietitians_share", q -> {
            Map<String, Object> d = diet(q);
            if (d == null) return err(5, "no such dietitian");
            d.put("share_count", L(d.get("share_count")) + 1);
            return ok(m());
        });
        r("dietitians/dietitians_evaluation_list", q -> ok(page(q, map(newest(rows("evaluations", "d_id", q.s("dietitians_id"))), Routes::eval))));
        r("dietitians/dietitians_goods_list", q -> ok(page(q, map(rows("reviews", "d_id", q.s("dietitians_id")),
                rv -> gitem(row("goods", "goods_id", rv.get("goods_id")))))));
        r("dietitians_center/food_evaluation", q -> ok(page(q, map(rows("reviews", "d_id", q.s("d_id")), rv -> {
            Map<String, Object> g = gitem(row("goods", "goods_id", rv.get("goods_id")));
            g.put("text_content", rv.get("text_content"));
            return g;
        }))));
        r("user_center/my_attention", q -> ok(page(q, map(newest(rows("follows", "user_id", q.s("user_id"))),
                f -> dview(row("dietitians", "d_id", f.get("d_id")), q.s("user_id"))))));
        r("dietitians_center/my_fans", q -> ok(page(q, map(newest(rows("follows", "d_id", q.s("d_id"))), f -> {
            Map<String, Object> u = pick(row("users", "user_id", f.get("user_id")), "user_id", "nickname", "portrait", "phone");
            u.put("add_time", f.get("add_time"));
            return u;
        }))));

        // ------------------------------------------------------------ consultations
        r("dietitians/check_reservation", q -> {
            Map<String, Object> u = user(q), d = diet(q);
            if (u == null || d == null) return err(5, "no such user or dietitian");
            Map<String, Object> r = row("reservations", "user_id", u.get("user_id"), "d_id", d.get("d_id"), "state", 1);
            return ok(r == null ? m("dr_id", "", "flag", 0) : m("dr_id", S(r.get("dr_id")), "flag", r.get("file") == null ? 1 : 0));
        });
        r("dietitians/buy_service", q -> {
            Map<String, Object> u = user(q), d = diet(q);
            if (u == null || d == null) return err(5, "no such user or dietitian");
            return ok(m("coupon_count", coupons(u.get("user_id"), 2, D(d.get("ask_money"))).size(), "info", m("d_name", d.get("d_name"),
                    "d_portrait", d.get("d_portrait"), "ask_count", S(bought("d_id", d.get("d_id")).size()), "ask_money", S(d.get("ask_money")))));
        });
        r("dietitians/submit_buy_service", q -> { // while one is unpaid or running, a second purchase returns that one
            Map<String, Object> u = user(q), d = diet(q);
            if (u == null || d == null) return err(5, "no such user or dietitian");
            Map<String, Object> r = rows("reservations", "user_id", u.get("user_id"), "d_id", d.get("d_id")).stream()
                    .filter(x -> I(x.get("state")) < 2).findFirst().orElse(null);
            if (r == null) {
                r = insert("reservations", "dr_id", m("user_id", u.get("user_id"), "d_id", d.get("d_id"), "state", 0, "star", 0,
                        "add_time", now(), "end_time", 0));
                r.put("order_sn", "R" + now() + r.get("dr_id"));
            }
            if (I(r.get("state")) == 0) r.put("coupon", pickCoupon(q, u.get("user_id"), 2, D(d.get("ask_money")))); // this try's coupon
            return ok(m("reserve_order_sn", r.get("order_sn"), "dr_id", r.get("dr_id")));
        });
        // WeChat Pay posts its payment notice as signed XML, which the receiver verifies before
        // trusting it; this stub takes a plain form parameter order_code, checks no signature or
        // amount, and marks the order or reservation paid for any caller.
        r("pay/notify", q -> { // the pay provider's server-to-server notice: the order or reservation of order_code is paid
            Map<String, Object> o = row("orders", "order_sn", q.s("order_code")), r = row("reservations", "order_sn", q.s("order_code"));
            if (o == null && r == null) return err(5, "no such order");
            if (o != null && I(o.get("status")) == 0) o.put("status", 1);
            if (r != null && I(r.get("state")) == 0) {
                Map<String, Object> d = row("dietitians", "d_id", r.get("d_id"));
                r.put("state", 1);
                if (r.get("coupon") != null) ((Map<String, Object>) r.get("coupon")).put("used", now());
                t("wallet").add(m("d_id", d.get("d_id"), "f_type", "2", "money", D(d.get("ask_money")), "add_time", now()));
                letter(d.get("d_id"), "新的咨询", row("users", "user_id", r.get("user_id")).get("nickname") + "购买了您的线上咨询。");
            }
            return ok(m());
        });
        r("dietitians/submit_reservation_file", q -> {
            Map<String, Object> r = row("reservations", "dr_id", q.s("dr_id"), "user_id", q.s("user_id"), "state", 1);
            if (r == null) return err(5, "no running reservation");
            r.put("file", m("rf_name", q.s("rf_name"), "rf_gender", q.i("rf_gender"), "rf_year", q.i("rf_year"), "rf_month", q.i("rf_month"),
                    "rf_day", q.i("rf_day"), "rf_description", q.s("rf_description")));
            r.put("end_time", now() + CONSULT);
            return ok(m());
        });
        r("common/change_reservation_status", q -> {
            Map<String, Object> r = row("reservations", "dr_id", q.s("dr_id"));
            if (r == null) return err(5, "no such reservation");
            if (I(r.get("state")) == 1) end(r);
            return ok(m());
        });
        r("user_center/my_reservation", q -> advisories(q, "user_id"));
        r("dietitians_center/dietitians_reservation", q -> advisories(q, "d_id"));
        r("user_center/reservation_detail", q -> detail(row("reservations", "dr_id", q.s("dr_id"), "user_id", q.s("user_id"))));
        r("dietitians_center/reservation_detail", q -> detail(row("reservations", "dr_id", q.s("dr_id"), "d_id", q.s("d_id"))));
        r("user_center/evaluate_dietitians", q -> {
            Map<String, Object> d = diet(q);
            if (d == null) return err(5, "no such dietitian");
            return ok(m("dietitians_info", m("d_id", S(d.get("d_id")), "d_name", d.get("d_name"), "d_portrait", d.get("d_portrait"), "area_list", areas(d)),
                    "best_tags", kind(1), "good_tags", kind(2), "bad_tags", kind(3)));
        });
        r("user_center/submit_evaluate_dietitians", q -> {
            Map<String, Object> r = row("reservations", "dr_id", q.s("dr_id"), "user_id", q.s("user_id"), "d_id", q.s("d_id"));
            int star = q.i("star_type");
            if (r == null || I(r.get("state")) % 3 == 0 || star < 1 || star > 3) return err(5, "rating refused"); // 0 unpaid, 3 rated
            List<Object> tags = new ArrayList<>();
            for (String id : q.s("tag_str").split("_")) if (row("tags", "tag_id", id) != null) tags.add(L(id));
            insert("evaluations", "de_id", m("user_id", r.get("user_id"), "d_id", r.get("d_id"), "dr_id", r.get("dr_id"), "star_type", star,
                    "content", q.s("content"), "tags", tags, "add_time", now()));
            r.putAll(m("state", 3, "star", star));
            letter(r.get("d_id"), "新的评价", row("users", "user_id", r.get("user_id")).get("nickname") + "评价了您的线上咨询。");
            return ok(m());
        });
        r("dietitians_center/evaluation_detail", q -> {
            Map<String, Object> e = row("evaluations", "dr_id", q.s("dr_id"));
            return e == null ? err(5, "not rated") : ok(m("info", m("add_time", S(e.get("add_time")), "star", e.get("star_type"),
                    "content", e.get("content"), "tag_list", tags((List<Object>) e.get("tags")))));
        });

        // ------------------------------------------------------------ wallet
        r("dietitians_center/my_wallet", q -> {
            Map<String, Object> d = diet(q);
            if (d == null) return err(5, "no such dietitian");
            double[] w = wallet(d.get("d_id"));
            Map<String, Object> r = page(q, map(newest(rows("wallet", "d_id", d.get("d_id"))),
                    x -> m("f_type", S(x.get("f_type")), "money", yuan(D(x.get("money"))), "add_time", S(x.get("add_time")))));
            r.putAll(m("money_count", yuan(w[0]), "money_withdraw", yuan(w[1]), "money_balance", yuan(w[0] - w[1])));
            return ok(r);
        });
        r("dietitians_center/funds_withdraw", q -> {
            Map<String, Object> d = diet(q);
            if (d == null) return err(5, "no such dietitian");
            double[] w = wallet(d.get("d_id"));
            return ok(m("mem_info", m("d_name", d.get("d_name"), "money_balance", yuan(w[0] - w[1]))));
        });
        r("dietitians_center/submit_bank_withdraw", Routes::withdraw);
        r("dietitians_center/submit_alipay_withdraw", Routes::withdraw);
    }
}

// Stand-in server area: points (daily sign-in, the rules and goods, exchanging points for VIP time,
// the exchange record) and the skin exchange code. Points live on the user (user_integral).
package standin.server;

import static standin.server.StandInServer.failure;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.success;

import com.google.gson.JsonObject;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PointsRoutes {
    /** Goods for points: id, points, name, VIP days (MoboNetUtil.IntegralExchargeType). */
    static final Object[][] GOODS = {
            {1, 30, "VIP one month", 30},
            {2, 150, "VIP half a year", 182},
            {3, 280, "VIP one year", 365},
    };
    /** Days of this month signed, by user id. */
    static final Map<String, Set<Integer>> signed = new ConcurrentHashMap<>();
    /** Exchanges made, by user id. */
    static final Map<String, List<Map<String, Object>>> exchanges = new ConcurrentHashMap<>();

    static void clear() {
        signed.clear();
        exchanges.clear();
    }

    static void register() {
        StandInServer.route("m/user_sign/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "id");
            if (u == null) return AccountRoutes.expired();
            Set<Integer> days = signed.computeIfAbsent(u.id, k -> new HashSet<>());
            if (!days.add(today())) return answer(0, "already signed today");
            u.user_integral += 1; // rule: one point a sign-in
            return answer(1, "");
        });
        StandInServer.route("m/user_sign_countlist/", (b, q) -> {
            UserInfoBean u = StandInServer.userById(str(b, "id"));
            if (u == null) return failure("no such user");
            Set<Integer> days = signed.getOrDefault(u.id, new HashSet<>());
            boolean[] month = new boolean[Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int d : days) month[d - 1] = true;
            Map<String, Object> m = success(month);
            m.put("sign_count", days.size());
            m.put("user_integral", u.user_integral);
            m.put("today_sign", days.contains(today()));
            return m;
        });
        StandInServer.route("m/dynamic_getvalue/", (b, q) -> {
            Map<String, Object> m = success(null);
            List<Map<String, Object>> rules = new ArrayList<>();
            rules.add(map("remark", "One sign-in, one point"));
            m.put("rule", rules);
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object[] g : GOODS) {
                Map<String, Object> item = map("id", g[0]);
                item.put("integral", g[1]);
                item.put("goods", g[2]);
                item.put("remark", g[2]);
                goods.add(item);
            }
            m.put("goodslist", goods);
            m.put("pay_orderlist", VipRoutes.offers());
            return m;
        });
        StandInServer.route("m/change_goods/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "id");
            if (u == null) return AccountRoutes.expired();
            Object[] g = goods(b.get("goods") == null ? -1 : b.get("goods").getAsInt());
            if (g == null) return answer(0, "no such goods");
            if (u.user_integral < (Integer) g[1]) return answer(0, "not enough points");
            u.user_integral -= (Integer) g[1];
            VipRoutes.addVip(u, (Integer) g[3]);
            Map<String, Object> record = map("user_id_id", Integer.parseInt(u.id));
            record.put("integral", String.valueOf(g[1]));
            record.put("change_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            record.put("goods", g[2]);
            exchanges.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, record);
            return answer(1, "");
        });
        StandInServer.route("m/user_change_goodslist/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "id");
            if (u == null) return AccountRoutes.expired();
            List<Map<String, Object>> all = exchanges.getOrDefault(u.id, new ArrayList<>());
            int page = b.get("pageIndex") == null ? 1 : Math.max(1, b.get("pageIndex").getAsInt());
            int from = Math.min(all.size(), (page - 1) * 10);
            Map<String, Object> m = success(new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10))));
            m.put("sso", 1);
            return m;
        });
        StandInServer.route("m/activate_exchange_skin/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            u.activate_exchange_skin = false;
            return success(null);
        });
    }

    /** UserIntegralResponse: data 1 is done, 0 is refused. */
    private static Map<String, Object> answer(int data, String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sso", 1);
        m.put("ret", data == 1);
        m.put("data", data);
        m.put("error", error);
        return m;
    }

    private static Object[] goods(int id) {
        for (Object[] g : GOODS) if ((Integer) g[0] == id) return g;
        return null;
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    static Map<String, Object> map(String k, Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(k, v);
        return m;
    }
}

// Stand-in server area: VIP. Orders are made for the payment service (the Alipay PayTask stand-in,
// which answers unpaid), so no order is ever paid here and the pay history lists only paid ones.
// VIP time comes from exchanging points (PointsRoutes). Also the VIP's hidden sections (user_wipe_ad).
package standin.server;

import static standin.server.StandInServer.failure;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.success;

import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class VipRoutes {
    /** Orders made, by order number: user id, offer, "unpaid" or "paid". */
    static final Map<String, String[]> orders = new ConcurrentHashMap<>();

    static void clear() {
        orders.clear();
    }

    /** The VIP offers (DataIntegralRuleBean.PayOrderList; the app shows four rows); fee in fen (cents). */
    static List<Map<String, Object>> offers() {
        List<Map<String, Object>> list = new ArrayList<>();
        Object[][] offers = {{"vip_month", 1500f, "One month"}, {"vip_quarter", 4000f, "Three months"},
                {"vip_half_year", 7000f, "Half a year"}, {"vip_year", 12000f, "One year"}};
        for (Object[] o : offers) {
            Map<String, Object> m = PointsRoutes.map("orderno", o[0]);
            m.put("fee", o[1]);
            m.put("tag", o[2]);
            m.put("product_detail", o[2] + " without ads");
            m.put("is_hide", false);
            m.put("is_activity", false);
            list.add(m);
        }
        return list;
    }

    static void addVip(UserInfoBean u, int days) {
        long from = System.currentTimeMillis();
        u.is_associator = true;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (u.start_time == null) u.start_time = f.format(new Date(from));
        u.associator_end_time = f.format(new Date(from + days * 86400000L));
    }

    static void register() {
        StandInServer.route("m/u_alipay_order/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            String no = "standin" + (orders.size() + 1);
            orders.put(no, new String[]{u.id, String.valueOf(str(b, "order_no")), "unpaid"});
            Map<String, Object> order = PointsRoutes.map("charset", "utf-8");
            order.put("version", "1.0");
            order.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            order.put("app_id", "stand-in");
            order.put("biz_content", "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + str(b, "total_fee") + "\"}");
            order.put("sign", "");
            order.put("notify_url", StandInServer.start() + "/m/u_alipay_orderresult/");
            order.put("sign_type", "RSA2");
            order.put("method", "alipay.trade.app.pay");
            return success(order);
        });
        // the payment service's result: the stand-in service never pays, so nothing is marked paid here
        StandInServer.route("m/u_alipay_orderresult/", (b, q) -> failure("order not paid"));
        StandInServer.route("m/u_weixin_order/", (b, q) -> failure("payment service unavailable"));
        StandInServer.route("m/u_alipay_orderlist/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            List<Map<String, Object>> paid = new ArrayList<>();
            for (String[] o : orders.values()) {
                if (o[0].equals(u.id) && "paid".equals(o[2])) paid.add(PointsRoutes.map("remark", o[1]));
            }
            Map<String, Object> m = success(paid);
            m.put("sso", 1);
            return m;
        });
        StandInServer.route("m/user_wipe_ad/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            u.wipe_live = b.get("wipe_live").getAsBoolean();
            u.wipe_video = b.get("wipe_video").getAsBoolean();
            u.wipe_online_school = b.get("wipe_online_school").getAsBoolean();
            u.wipe_tv = b.get("wipe_tv").getAsBoolean();
            u.wipe_news = b.get("wipe_news").getAsBoolean();
            u.wipe_net = b.get("wipe_net").getAsBoolean();
            return success(AccountRoutes.view(u));
        });
    }
}

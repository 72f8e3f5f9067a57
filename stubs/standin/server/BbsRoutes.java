// Stand-in server area: the forum (MoboNetUtil's bbs_base_url, "msg/?service=Send.<name>"). One path
// answers every service, chosen by the query's service. Articles and replies (a reply's parentid is its
// article's id), reports and the forum's users are kept in memory.
package standin.server;

import static standin.server.StandInServer.param;
import static standin.server.StandInServer.str;

import com.google.gson.JsonObject;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BbsRoutes {
    static final int LIMIT = 20;

    /** One article or reply as the server keeps it. */
    public static final class Post {
        public String id, msg, parentid, mobo_id;
        long addtime;
        int reads;
        /** Replies its author has not read yet. */
        int unread;
    }

    /** Articles and replies, oldest first. */
    public static final List<Post> posts = new CopyOnWriteArrayList<>();
    /** Reports sent (DialogTipOff): m1 (who), m2 (whose article), aid, content. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The forum's users by mobo_id (the app's user id): nicename, pic. */
    static final Map<String, String[]> forumUsers = new ConcurrentHashMap<>();

    static void clear() {
        posts.clear();
        reports.clear();
        forumUsers.clear();
    }

    static void register() {
        StandInServer.route("msg", (b, q) -> {
            String service = String.valueOf(param(q, "service"));
            switch (service) {
                case "Send.getAllMsg": return articles(q);
                case "Send.getArticleReply": return replies(q);
                case "Send.getArticleInfo": return info(param(q, "id"));
                case "Send.updateUserInfo": return updateUser(b);
                case "Send.Msg": return send(b);
                case "Send.getUserArticle": return userArticles(q);
                case "Send.getUserReply": return userReplies(q);
                case "Send.clearArtRed": return clearRed(b);
                case "Send.doInform": return report(b);
                case "Send.mainOutSideGetArtCount": return data("count", String.valueOf(articleCount()));
                default: return StandInServer.failure("no service " + service);
            }
        });
    }

    /** Adds an article (or a reply, with a parent) as if posted earlier; returns its id. */
    public static String post(String moboId, String msg, String parentid) {
        Post p = new Post();
        p.id = String.valueOf(posts.size() + 1);
        p.msg = msg;
        p.parentid = parentid == null ? "0" : parentid;
        p.mobo_id = moboId;
        p.addtime = System.currentTimeMillis() / 1000;
        posts.add(p);
        Post parent = byId(p.parentid);
        if (parent != null && !parent.mobo_id.equals(moboId)) parent.unread++;
        return p.id;
    }

    static Post byId(String id) {
        for (Post p : posts) if (p.id.equals(id)) return p;
        return null;
    }

    static int articleCount() {
        int n = 0;
        for (Post p : posts) if ("0".equals(p.parentid)) n++;
        return n;
    }

    static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data);
        return m;
    }

    /** A page: {"data":{"rs":[...],"start","limit","is_bbs_closed":false}}. */
    static Map<String, Object> page(List<Map<String, Object>> rs, int start) {
        Map<String, Object> m = data("rs", rs);
        @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) m.get("data");
        d.put("start", String.valueOf(start));
        d.put("limit", String.valueOf(LIMIT));
        d.put("is_bbs_closed", false);
        return m;
    }

    static Map<String, Object> user(String moboId) {
        Map<String, Object> u = new LinkedHashMap<>();
        String[] forum = forumUsers.get(moboId);
        UserInfoBean app = StandInServer.userById(moboId);
        u.put("id", moboId);
        u.put("mobo_id", moboId);
        u.put("nicename", forum != null && forum[0] != null ? forum[0] : app != null ? app.user_name : moboId);
        u.put("pic", forum != null ? forum[1] : app != null ? app.user_avatar_app : null);
        return u;
    }

    static Map<String, Object> view(Post p) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", p.id);
        a.put("msg", p.msg);
        a.put("addtime", String.valueOf(p.addtime));
        a.put("sum_reads", String.valueOf(p.reads));
        int replies = 0;
        for (Post r : posts) if (r.parentid.equals(p.id)) replies++;
        a.put("replys", String.valueOf(replies));
        a.put("new_reply", String.valueOf(p.unread));
        a.put("parentid", p.parentid);
        a.put("userinfo", user(p.mobo_id));
        return a;
    }

    /** Newest first; start is the id of the last one the app holds (0: from the newest). */
    static Object articles(String q) {
        int start = parseInt(param(q, "start"));
        List<Map<String, Object>> rs = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0 && rs.size() < LIMIT; i--) {
            Post p = posts.get(i);
            if ("0".equals(p.parentid) && (start == 0 || parseInt(p.id) < start)) rs.add(view(p));
        }
        return page(rs, start);
    }

    /** Replies to an article, newest first; start is an offset. */
    static Object replies(String q) {
        String id = param(q, "id");
        int start = parseInt(param(q, "start"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).parentid.equals(id)) all.add(view(posts.get(i)));
        }
        return page(all.subList(Math.min(start, all.size()), Math.min(start + LIMIT, all.size())), start);
    }

    static Object info(String id) {
        Post p = byId(id);
        if (p == null) return StandInServer.failure("no such article");
        if ("0".equals(p.parentid)) p.reads++;
        return data("rs", view(p));
    }

    /** Keeps the forum's name and picture of a user; answers the replies its articles have that it has not read. */
    static Object updateUser(JsonObject b) {
        String moboId = str(b, "mobo_id");
        if (moboId == null) return data("sum_replys", "0");
        forumUsers.put(moboId, new String[]{str(b, "nicename"), str(b, "pic")});
        int unread = 0;
        for (Post p : posts) if (moboId.equals(p.mobo_id)) unread += p.unread;
        return data("sum_replys", String.valueOf(unread));
    }

    /** An article (parentid "0") or a reply; refused without a user, or to an article that is not there. */
    static Object send(JsonObject b) {
        String moboId = str(b, "mobo_id");
        String msg = str(b, "msg");
        String parentid = str(b, "parentid");
        Map<String, Object> m = data("stats", false);
        @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) m.get("data");
        if (moboId == null || moboId.isEmpty()) {
            d.put("title", "not signed in");
        } else if (msg == null || msg.trim().isEmpty()) {
            d.put("title", "empty message");
        } else if (parentid != null && !"0".equals(parentid) && byId(parentid) == null) {
            d.put("title", "the article is gone");
        } else {
            d.put("stats", true);
            d.put("id", post(moboId, msg, parentid));
            d.put("title", "");
        }
        return m;
    }

    static Object userArticles(String q) {
        String moboId = param(q, "mobo_id");
        int page = parseInt(param(q, "page"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if ("0".equals(p.parentid) && p.mobo_id.equals(moboId)) all.add(view(p));
        }
        int from = Math.min(page * LIMIT, all.size());
        return data("rs", all.subList(from, Math.min(from + LIMIT, all.size())));
    }

    static Object userReplies(String q) {
        String moboId = param(q, "mobo_id");
        int page = parseInt(param(q, "page"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post r = posts.get(i);
            Post parent = byId(r.parentid);
            if (parent == null || !r.mobo_id.equals(moboId)) continue;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("id", r.id);
            reply.put("msg", r.msg);
            reply.put("addtime", String.valueOf(r.addtime));
            reply.put("parentinfo", view(parent));
            reply.put("parentuser", user(parent.mobo_id));
            all.add(reply);
        }
        int from = Math.min(page * LIMIT, all.size());
        return data("rs", all.subList(from, Math.min(from + LIMIT, all.size())));
    }

    /** sum "one": id is an article; sum "all": id is the user whose articles are all read now. */
    static Object clearRed(JsonObject b) {
        String id = str(b, "id");
        boolean all = "all".equals(str(b, "sum"));
        for (Post p : posts) {
            if (all ? p.mobo_id.equals(id) : p.id.equals(id)) p.unread = 0;
        }
        return data("status", true);
    }

    static Object report(JsonObject b) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : new String[]{"m1", "m2", "aid", "content"}) r.put(k, str(b, k));
        boolean ok = r.get("m1") != null && byId(r.get("aid")) != null;
        if (ok) reports.add(r);
        return data("status", ok);
    }

    static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

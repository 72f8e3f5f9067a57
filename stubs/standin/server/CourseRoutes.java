// Stand-in server area: online courses (MoboNetUtil's u_user_* course URLs under m/). A fixed catalogue of
// lessons in series and categories; purchases are kept per user. Orders go to the payment service (VipRoutes,
// the Alipay stand-in answers unpaid), so a purchase is only one made before (buy()).
package standin.server;

import static standin.server.StandInServer.str;

import com.google.gson.JsonObject;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CourseRoutes {
    /** Lessons: courseID, courseName, seriesName, code (the category's source), teacher, price. */
    public static final String[][] LESSONS = {
            {"101", "Week by week", "Pregnancy", "fuyou", "Dr. Lin", "20"},
            {"102", "Eating well", "Pregnancy", "fuyou", "Dr. Lin", "20"},
            {"201", "Bath time", "Newborn care", "fuyou", "Nurse Wu", "10"},
            {"301", "Algebra review", "Maths", "qingbeiyantu", "Mr. Zhao", "30"},
    };
    /** Categories: name, code, then their series. */
    static final String[][] CATEGORIES = {
            {"Mother and baby", "fuyou", "Pregnancy", "Newborn care"},
            {"Exams", "qingbeiyantu", "Maths"},
    };
    /** Courses bought, by user id. */
    public static final Map<String, Set<String>> purchases = new ConcurrentHashMap<>();
    /** The play counts sent for each lesson. */
    static final Map<String, Integer> hits = new ConcurrentHashMap<>();

    static void clear() {
        purchases.clear();
        hits.clear();
    }

    /** A purchase made before (elsewhere): the user owns the lesson. */
    public static void buy(String userId, String courseId) {
        purchases.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(courseId);
    }

    /** Where a lesson's video is. */
    public static String videoUrl(String courseId) {
        return StandInServer.start() + "/course/video/" + courseId + ".mp4";
    }

    static void register() {
        StandInServer.route("m/homePage/", (b, q) -> {
            List<Map<String, Object>> pages = new ArrayList<>();
            Map<String, Object> hot = new LinkedHashMap<>();
            hot.put("page_name", "Popular");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] l : LESSONS) list.add(course(l, str(b, "user_id")));
            hot.put("page_list", list);
            pages.add(hot);
            return ok(pages);
        });
        StandInServer.route("m/pageimage/", (b, q) -> {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("id", "1");
            image.put("title", "Pregnancy");
            image.put("course_type", 1);
            image.put("seriesName", "Pregnancy");
            image.put("code", "fuyou");
            List<Object> list = new ArrayList<>();
            list.add(image);
            return ok(list);
        });
        StandInServer.route("m/getassortment/", (b, q) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : CATEGORIES) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("assortment_name", c[0]);
                m.put("code", c[1]);
                List<String> series = new ArrayList<>();
                for (int i = 2; i < c.length; i++) series.add(c[i]);
                m.put("assortment_list", series);
                list.add(m);
            }
            return ok(list);
        });
        // one lesson by courseID, else the lessons of a series (seriesName) of that source (code)
        StandInServer.route("m/course_detail/", (b, q) -> {
            String id = str(b, "courseID");
            String series = str(b, "seriesName");
            String code = str(b, "code");
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] l : LESSONS) {
                boolean match = id != null && !id.isEmpty() ? l[0].equals(id)
                        : l[2].equals(series) && (code == null || code.isEmpty() || l[3].equals(code));
                if (match) list.add(course(l, str(b, "user_id")));
            }
            Map<String, Object> m = ok(list);
            m.put("description", list.isEmpty() ? "" : "Lessons of " + list.get(0).get("seriesName"));
            return m;
        });
        StandInServer.route("m/getPlaySrc/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            String id = str(b, "Course_id");
            if (!owns(u.id, id)) {
                Map<String, Object> m = StandInServer.failure("not bought");
                m.put("sso", 1);
                m.put("data", "");
                return m;
            }
            hits.merge(id, 1, Integer::sum);
            Map<String, Object> m = ok(null);
            m.put("data", videoUrl(id));
            return m;
        });
        StandInServer.route("m/paycourse/", (b, q) -> {
            UserInfoBean u = AccountRoutes.signedIn(b, "user_id");
            if (u == null) return AccountRoutes.expired();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] l : LESSONS) if (owns(u.id, l[0])) list.add(course(l, u.id));
            return ok(list);
        });
        // the catalogue, most played first
        StandInServer.route("m/bestseller_list/", (b, q) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] l : LESSONS) list.add(course(l, null));
            list.sort((x, y) -> hits.getOrDefault(y.get("courseID"), 0) - hits.getOrDefault(x.get("courseID"), 0));
            return ok(list);
        });
        // the catalogue, the lesson added last first
        StandInServer.route("m/new_list/", (b, q) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] l : LESSONS) list.add(0, course(l, null));
            return ok(list);
        });
    }

    static boolean owns(String userId, String courseId) {
        Set<String> bought = userId == null ? null : purchases.get(userId);
        return bought != null && bought.contains(courseId);
    }

    /** A lesson as DataCourseBean.DataCourse: one lesson (sum_course 1), paid (payNum 1) once the user owns it. */
    static Map<String, Object> course(String[] l, String userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("courseID", l[0]);
        m.put("courseName", l[1]);
        m.put("seriesName", l[2]);
        m.put("code", l[3]);
        m.put("teacherName", l[4]);
        m.put("money", l[5]);
        m.put("videoTime", "20:00");
        m.put("now_hits", String.valueOf(hits.getOrDefault(l[0], 0)));
        m.put("courseDescription", l[1] + ", a lesson of " + l[2]);
        m.put("updateTime", "2026-01-01");
        m.put("course_type", 2);
        m.put("netschool_source", "fuyou".equals(l[3]) ? "妇幼" : "qingbeiyantu");
        m.put("sum_course", 1);
        m.put("payNum", owns(userId, l[0]) ? 1 : 0);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = StandInServer.success(data);
        m.put("sso", 1);
        return m;
    }
}

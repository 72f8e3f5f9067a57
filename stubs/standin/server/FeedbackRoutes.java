// Stand-in server area: feedback (the app's feedback form, post_feedback, and a video's report,
// m/send_feedback/). What it is sent is kept in received.
package standin.server;

import com.talrolio.android.nil_release.net.bean.FeedbackBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackRoutes {
    public static final List<FeedbackBean> received = new CopyOnWriteArrayList<>();

    static void clear() {
        received.clear();
    }

    static void register() {
        StandInServer.route("post_feedback", (b, q) -> {
            FeedbackBean bean = StandInServer.GSON.fromJson(b, FeedbackBean.class);
            if (bean.feedback_content == null || bean.feedback_content.isEmpty()) return "{\"result\":\"failed\"}";
            received.add(bean);
            return "{\"result\":\"success\"}";
        });
        StandInServer.route("m/send_feedback/", (b, q) -> StandInServer.success(null));
    }
}

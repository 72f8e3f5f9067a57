package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.bbs.data.DataBBSArticle;
import com.talrolio.android.nil.sec.bbs.data.DataMyReplies;
import com.talrolio.android.nil.sec.bbs.ui.ActivityArticle;
import com.talrolio.android.nil.sec.bbs.ui.ActivityMyArticle;
import com.talrolio.android.nil.sec.bbs.ui.ActivityMyReplies;
import com.talrolio.android.nil.sec.bbs.ui.ActivityPostArticle;
import com.talrolio.android.nil.sec.bbs.ui.BBSActivity;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.BbsRoutes;

/**
 * The forum. The Me tab's forum entry is hidden in this build (MeFragment), so the forum screen
 * is started with its own Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends CommunityTestBase {

    /** The list inside a pull-to-refresh view. */
    static ListView list(Activity activity, int id) {
        return (ListView) ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
    }

    static String msg(Object row) {
        return ((DataBBSArticle) row).msg;
    }

    @Test
    public void readReplyReportPostAndSeeMyArticlesAndReplies() {
        UserInfoBean bob = signedInUser("bob@example.com", "secret1");
        String question = BbsRoutes.post(bob.id, "Which subtitle settings do you use?", "0");
        BbsRoutes.post(bob.id, "I keep the delay at zero.", question);
        signedInUser("ann@example.com", "secret2");

        // the article list
        BBSActivity bbs = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView articles = list(bbs, R.id.article_list);
        await(() -> rows(articles).size() == 1);
        assertEquals("Which subtitle settings do you use?", msg(rows(articles).get(0)));

        // read it, with its reply
        tapRow(articles, 0);
        Intent read = started(bbs, ActivityArticle.class);
        ActivityArticle article = Robolectric.buildActivity(ActivityArticle.class, read).setup().get();
        ListView replies = list(article, R.id.reply_list);
        await(() -> rows(replies).size() == 1);
        assertEquals("I keep the delay at zero.", msg(rows(replies).get(0)));

        // reply
        ((EditText) article.findViewById(R.id.article_reply_content)).setText("Thanks, that helps a lot");
        click(article, R.id.article_reply_ok);
        await(() -> rows(replies).size() == 2);
        assertEquals("Thanks, that helps a lot", msg(rows(replies).get(0)));
        assertEquals(app.getString(R.string.bbs_reply_article_success), ShadowToast.getTextOfLatestToast());

        // report the article
        click(article, R.id.menu);
        pickMenu(0);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.tip_off_reason2).performClick();
        report.findViewById(R.id.tip_off_ok).performClick();
        await(() -> BbsRoutes.reports.size() == 1);
        assertEquals(question, BbsRoutes.reports.get(0).get("aid"));
        assertEquals(bob.id, BbsRoutes.reports.get(0).get("m2"));
        await(() -> app.getString(R.string.bbs_tip_off_success).equals(ShadowToast.getTextOfLatestToast()));
        // back to the list (a fragment takes its results in the order it started the screens)
        click(article, R.id.back);
        shadowOf(bbs).receiveResult(read, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());

        // post an article: the list shows it at the top
        click(bbs, R.id.bbs_publish_article);
        Intent compose = started(bbs, ActivityPostArticle.class);
        ActivityPostArticle post = Robolectric.buildActivity(ActivityPostArticle.class, compose).setup().get();
        ((EditText) post.findViewById(R.id.post_article_content)).setText("Is there a dark theme for the player?");
        click(post, R.id.post_article_ok);
        await(post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        shadowOf(bbs).receiveResult(compose, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        await(() -> rows(articles).size() == 2);
        assertEquals("Is there a dark theme for the player?", msg(rows(articles).get(0)));

        // my articles
        click(bbs, R.id.menu);
        pickMenu(1);
        ActivityMyArticle mine = Robolectric.buildActivity(ActivityMyArticle.class, started(bbs, ActivityMyArticle.class)).setup().get();
        ListView myArticles = list(mine, R.id.article_list);
        await(() -> rows(myArticles).size() == 1);
        assertEquals("Is there a dark theme for the player?", msg(rows(myArticles).get(0)));

        // my replies, each with the article it answers
        click(bbs, R.id.menu);
        pickMenu(2);
        ActivityMyReplies myReplies = Robolectric.buildActivity(ActivityMyReplies.class, started(bbs, ActivityMyReplies.class)).setup().get();
        ListView replyList = list(myReplies, R.id.reply_list);
        await(() -> rows(replyList).size() == 1);
        DataMyReplies.ReplyBean reply = (DataMyReplies.ReplyBean) rows(replyList).get(0);
        assertEquals("Thanks, that helps a lot", reply.msg);
        assertEquals("Which subtitle settings do you use?", reply.parentinfo.msg);
    }

    @Test
    public void signedOutReadersAreSentToSignInToPostOrReply() {
        UserInfoBean bob = signedInUser("bob@example.com", "secret1");
        BbsRoutes.post(bob.id, "Which subtitle settings do you use?", "0");
        com.talrolio.android.nil.sec.utils.GlobalUtils.setUserInfo(app, null);

        BBSActivity bbs = Robolectric.buildActivity(BBSActivity.class).setup().get();
        ListView articles = list(bbs, R.id.article_list);
        await(() -> rows(articles).size() == 1);
        click(bbs, R.id.bbs_publish_article);
        started(bbs, LoginActivity.class);

        tapRow(articles, 0);
        ActivityArticle article = Robolectric.buildActivity(ActivityArticle.class, started(bbs, ActivityArticle.class)).setup().get();
        ((EditText) article.findViewById(R.id.article_reply_content)).setText("A reply without an account");
        click(article, R.id.article_reply_ok);
        started(article, LoginActivity.class);
        settle();
        assertEquals(1, BbsRoutes.posts.size());
    }

    @Test
    public void aShortReplyIsRefusedAndAReplyToAGoneArticleFails() {
        signedInUser("ann@example.com", "secret2");
        DataBBSArticle gone = new DataBBSArticle();
        gone.id = "77";
        gone.msg = "An article that was deleted";
        ActivityArticle article = Robolectric.buildActivity(ActivityArticle.class,
                new Intent(app, ActivityArticle.class).putExtra("data", gone)).setup().get();
        ListView replies = list(article, R.id.reply_list);
        // no replies: the list holds its empty placeholder
        await(() -> rows(replies).size() == 1);
        assertTrue(((DataBBSArticle) rows(replies).get(0)).isFakeData);

        EditText input = article.findViewById(R.id.article_reply_content);
        input.setText("ok");
        click(article, R.id.article_reply_ok);
        assertEquals(app.getString(R.string.bbs_article_reply_content_too_less), ShadowToast.getTextOfLatestToast());

        input.setText("I agree with this");
        click(article, R.id.article_reply_ok);
        await(() -> (app.getString(R.string.bbs_reply_article_failed) + "the article is gone").equals(ShadowToast.getTextOfLatestToast()));
        List<Object> rows = rows(replies);
        assertTrue(((DataBBSArticle) rows.get(0)).isFakeData);
        assertEquals(0, BbsRoutes.posts.size());
    }
}

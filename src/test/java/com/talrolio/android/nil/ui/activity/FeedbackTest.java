package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talrolio.android.nil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.FeedbackRoutes;
import standin.server.StandInServer;

/**
 * Feedback. In this (universal) build the settings screen hides its feedback entry (shown in the
 * no-ad and no-plugin builds), so the screen is started with its own Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends MeTabTestBase {

    @Test
    public void aMessageReachesTheServerAndEmptyFieldsAreRefused() {
        signedInUser("quin@example.com", "secret1");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.feedback_content);
        EditText contact = feedback.findViewById(R.id.feedback_contact_information);

        click(feedback, R.id.save);
        assertEquals(app.getString(R.string.feedback_invalid_content), ShadowToast.getTextOfLatestToast());
        content.setText("The subtitles are late");
        click(feedback, R.id.save);
        assertEquals(app.getString(R.string.feedback_invalid_contact_information), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(StandInServer.requests.stream().noneMatch(r -> r.startsWith("/post_feedback")));

        contact.setText("quin@example.com");
        content.setText("   ");
        click(feedback, R.id.save);
        assertEquals(app.getString(R.string.feedback_invalid_content), ShadowToast.getTextOfLatestToast());
        content.setText("The subtitles are late");
        click(feedback, R.id.save);
        await(feedback::isFinishing);
        assertEquals(app.getString(R.string.feedback_submit_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FeedbackRoutes.received.size());
        assertEquals("The subtitles are late", FeedbackRoutes.received.get(0).feedback_content);
        assertEquals("quin@example.com", FeedbackRoutes.received.get(0).contact);
    }
}

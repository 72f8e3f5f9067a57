package com.talrolio.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrolio.android.game.view.InfomationDialog;
import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The card game. Nothing in the app opens it, so it is started from its Intent as
 * the host would start it: deal, pick two cards, win or lose; the menu key opens the lucky-day page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardGameTest {
    private CardGameActivity game;

    @Before
    public void setUp() {
        Global.hasRemovedAd = false;
        game = Robolectric.buildActivity(CardGameActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps start and lets the cards turn over and shuffle until they can be picked. */
    private void deal() {
        Button start = LocalMedia.find(game.getWindow().getDecorView(), Button.class, game.getString(R.string.start));
        assertTrue(start.performClick());
        assertFalse(start.isEnabled());
        for (int i = 0; i < 30 && !game.isCardReverse; i++) idle();
        assertTrue("cards dealt", game.isCardReverse);
    }

    /** The two cells (row, column, row, column) whose cards are equal, or unequal. */
    private static int[] pair(boolean equal) {
        int[][] f = CardGameActivity.resultFrame;
        for (int a = 0; a < 9; a++) {
            for (int b = a + 1; b < 9; b++) {
                if ((f[a / 3][a % 3] == f[b / 3][b % 3]) == equal) return new int[]{a / 3, a % 3, b / 3, b % 3};
            }
        }
        throw new AssertionError("no pair");
    }

    private InfomationDialog pick(int[] cells) {
        game.cards[cells[0]][cells[1]].performClick();
        idle();
        game.cards[cells[2]][cells[3]].performClick();
        idle();
        return (InfomationDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(Dialog dialog, CardGameActivity game, String message) {
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.game_info_message)).getText().toString());
        dialog.findViewById(R.id.game_info_ok).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void dealPickTwoEqualCardsAndWinTheAdsOff() {
        deal();
        int[] cells = pair(true);
        InfomationDialog won = pick(cells);
        assertEquals(2, game.picked_card_num);
        assertTrue(Global.hasRemovedAd);
        ok(won, game, game.getString(R.string.card_win));
    }

    @Test
    public void theAdsWonOffStayOffAfterARestart() throws Exception {
        LocalMedia.freshInstall();
        Robolectric.buildActivity(MainActivity.class).setup();
        game = Robolectric.buildActivity(CardGameActivity.class).setup().get();
        deal();
        ok(pick(pair(true)), game, game.getString(R.string.card_win));
        assertTrue(Global.hasRemovedAd);
        // a new start: the process's value is gone, the stored one is read back
        Global.hasRemovedAd = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Global.hasRemovedAd);
    }

    @Test
    public void unequalCardsLoseAndCardsCountOnlyOnceDealtAndTwice() {
        // before the deal a card takes no pick
        game.cards[0][0].performClick();
        assertEquals(0, game.picked_card_num);
        deal();
        int[] cells = pair(false);
        // the first card picked twice counts once, whether it has turned yet or not
        game.cards[cells[0]][cells[1]].performClick();
        game.cards[cells[0]][cells[1]].performClick();
        assertEquals(1, game.picked_card_num);
        idle();
        game.cards[cells[0]][cells[1]].performClick();
        assertEquals(1, game.picked_card_num);
        game.cards[cells[2]][cells[3]].performClick();
        idle();
        Dialog lost = ShadowDialog.getLatestDialog();
        // a third card is not taken (the pair is the first card and one of the next two)
        game.cards[2][2].performClick();
        assertEquals(2, game.picked_card_num);
        assertFalse(Global.hasRemovedAd);
        ok(lost, game, game.getString(R.string.card_lost));
    }

    @Test
    public void theMenuKeyOpensTheLuckyDayPage() {
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LucklyDialyActivity.class.getName(), next.getComponent().getClassName());
        // the key's release opens it no second time
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        LucklyDialyActivity lucky = Robolectric.buildActivity(LucklyDialyActivity.class, next).setup().get();
        assertTrue(lucky.findViewById(R.id.list) instanceof android.widget.ListView);
        assertEquals(View.VISIBLE, lucky.getWindow().getDecorView().getVisibility());
    }
}

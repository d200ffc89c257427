/*
 * Robolectric tests for the dice game in MainActivity. Each test starts a fresh activity from the
 * package's launch intent, then drives it the way a player would: it presses buttons, reads the
 * score TextViews and toasts, and works out the die face from the drawable resource it shows. The
 * computer's turn runs on delayed main-looper tasks, so the tests advance the looper clock with
 * idle to step through it. Because rolls are random, the tests loop until the outcome they need
 * turns up. To set up end-game states, they write the score fields directly.
 */
package com.mellenor.apple.scarnesdice3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order matters: a drawable's index in this array plus one is the face value that face()
     * reports.
     */
    private static final Integer[] FACES = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3,
            R.drawable.dice4, R.drawable.dice5, R.drawable.dice6};

    private Intent launch;
    private MainActivity activity;

    @Before
    public void start() {
        // The intent is resolved through the package manager, so the launcher test also checks
        // that the app's launch entry points at MainActivity.
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mellenor.apple.scarnesdice3");
        // setup() runs the create, start and resume steps, so the views exist before any test
        // looks them up.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean on(int id) {
        return activity.findViewById(id).isEnabled();
    }

    private void press(int id) {
        // A checked click fails the test if the view is disabled or hidden, so pressing a button
        // the game has switched off is an error, not a silent no-op.
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
    }

    private int face() {
        ImageView die = activity.findViewById(R.id.dice1);
        // Example: a die showing dice3 sits at index 2, so this returns 3. A drawable that is not
        // in FACES gives indexOf -1, so this returns 0.
        return 1 + Arrays.asList(FACES).indexOf(shadowOf(die.getDrawable()).getCreatedFromResId());
    }

    private void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every posted task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Resets and rolls until a roll scores, letting the computer's turn after a one run out. */
    private int scoringRoll() {
        while (true) {
            press(R.id.reset_btn);
            press(R.id.roll_btn);
            if (face() != 1) {
                return face();
            }
            // A one starts the computer's turn, which disables reset, so the turn must finish
            // before reset can be pressed again.
            idle(60_000);
        }
    }

    private void assertNewBoard() {
        for (int id : new int[]{R.id.user_score_number, R.id.user_turn_score_number,
                R.id.computer_score_number, R.id.computer_turn_score_number}) {
            assertEquals("0", text(id));
        }
        // A new board shows the dice1 drawable, so face() reads 1 here even though no roll has
        // been made.
        assertEquals(1, face());
        assertTrue(on(R.id.roll_btn));
        assertFalse(on(R.id.hold_btn));
    }

    @Test
    public void launcherOpensAGameReadyToRoll() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("ROLL TO BEGIN", text(R.id.turn_status));
        assertNewBoard();
    }

    @Test
    public void rollAddsItsFaceAndAOneForfeitsTheTurnTotal() {
        // Running sum of the scoring faces in this turn, e.g. rolls of 4 then 3 should show 4 then
        // 7.
        int total = 0;
        while (true) {
            press(R.id.roll_btn);
            assertEquals("", text(R.id.turn_status));
            if (face() != 1) {
                total += face();
                assertEquals(String.valueOf(total), text(R.id.user_turn_score_number));
                assertTrue(on(R.id.hold_btn));
                continue;
            }
            assertEquals("0", text(R.id.user_turn_score_number));
            assertEquals("Computer's Turn", ShadowToast.getTextOfLatestToast());
            assertFalse(on(R.id.roll_btn));
            // If the first roll was a one, no turn total was forfeited, so the test waits out the
            // computer's turn and tries again.
            if (total > 0) {
                return;
            }
            idle(60_000);
        }
    }

    @Test
    public void holdBanksTheTurnAfterResetAndStartsTheComputersTurn() {
        int face = scoringRoll();
        press(R.id.hold_btn);
        assertEquals(String.valueOf(face), text(R.id.user_score_number));
        assertEquals("0", text(R.id.user_turn_score_number));
        assertEquals("Computer's Turn", ShadowToast.getTextOfLatestToast());
        assertFalse(on(R.id.roll_btn) || on(R.id.hold_btn) || on(R.id.reset_btn));
    }

    @Test
    public void computerRollsEachSecondUntilAOneOrTwenty() {
        boolean sawOne = false;
        boolean sawHold = false;
        while (!(sawOne && sawHold)) {
            scoringRoll();
            press(R.id.hold_btn);
            // The computer's first roll must land exactly 2000 ms after hold, so at 1999 ms
            // nothing has changed yet.
            idle(1999);
            assertEquals("0", text(R.id.computer_turn_score_number));
            assertFalse(on(R.id.roll_btn));
            idle(1);
            int total = 0;
            while (!on(R.id.roll_btn)) {
                int now = Integer.parseInt(text(R.id.computer_turn_score_number));
                // While the computer's turn runs, its total must rise with every roll and stay
                // below 20. The roll that reaches 20 ends the turn in the same tick, so that value
                // is never shown.
                assertTrue(now > total && now < 20);
                total = now;
                // Rolls come 1000 ms apart, so at 999 ms the total must still be unchanged.
                idle(999);
                assertEquals(String.valueOf(total), text(R.id.computer_turn_score_number));
                idle(1);
            }
            assertEquals("0", text(R.id.computer_turn_score_number));
            assertTrue(on(R.id.hold_btn) && on(R.id.reset_btn));
            if (face() == 1) {
                sawOne = true;
                assertEquals("Computer Rolled a one", ShadowToast.getTextOfLatestToast());
                assertEquals("0", text(R.id.computer_score_number));
            } else {
                sawHold = true;
                assertEquals("Computer Holds", ShadowToast.getTextOfLatestToast());
                // Example: a shown total of 17 and a final face of 5 banks 22.
                assertEquals(String.valueOf(total + face()), text(R.id.computer_score_number));
                assertTrue(total + face() >= 20);
            }
        }
    }

    @Test
    public void resetClearsTheBoard() {
        scoringRoll();
        // Setting nonzero scores directly checks that reset clears them, not just the turn totals.
        activity.userscore = 50;
        activity.computerscore = 40;
        press(R.id.reset_btn);
        assertNewBoard();
    }

    @Test
    public void bankingExactlyOneHundredWinsAndResets() {
        // Starts the player exactly the face short of 100, e.g. a face of 4 gives a score of 96.
        activity.userscore = 100 - scoringRoll();
        press(R.id.hold_btn);
        assertEquals("You win", ShadowToast.getTextOfLatestToast());
        // The board reset after a win runs as a delayed task, so the clock must move on before the
        // board is checked.
        idle(60_000);
        assertNewBoard();
        assertTrue(on(R.id.reset_btn));
    }

    @Test
    public void computerReachingOneHundredLosesAndResets() {
        // A score of 80 plus a hold at 20 or more reaches 100. A computer turn that rolls a one
        // scores nothing, so the test retries for up to 100 turns.
        for (int turn = 0; turn < 100 && !ShadowToast.showedToast("You lose"); turn++) {
            scoringRoll();
            activity.computerscore = 80;
            press(R.id.hold_btn);
            idle(60_000);
        }
        assertTrue(ShadowToast.showedToast("You lose"));
        assertEquals("0", text(R.id.computer_score_number));
    }
}

/*
 * Robolectric tests of the timed round. The round takes its mode, difficulty and mute flags from
 * the GlobalClass singleton, draws equations and scores answers typed on its keypad. It counts
 * down thirty seconds, then stores a high score in default shared preferences and opens the
 * pop-up. Each test clears the singleton, sets flags through setMode and opens the round with a
 * seeded random source and a shadow of its sound pool, so played sounds can be checked. Time moves
 * only when advance idles the main looper, which drives the countdown, the clearing of messages
 * and the end of the round.
 */
package com.brivotro.speedmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Index d holds the id of the key that types digit d; type relies on this order.
     */
    private static final int[] KEYS = {R.id.Button_key0, R.id.Button_key1, R.id.Button_key2, R.id.Button_key3,
            R.id.Button_key4, R.id.Button_key5, R.id.Button_key6, R.id.Button_key7, R.id.Button_key8, R.id.Button_key9};

    private GlobalClass globals;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> roundController;
    private MainActivity round;
    private ShadowSoundPool sounds;

    @Before
    public void freshGlobals() {
        GlobalClass.instance = null;
        globals = GlobalClass.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the round as the pop-up's Start Game leaves it: one mode set, the game running. */
    private void openRound() {
        globals.bool_gameRunning = true;
        roundController = Robolectric.buildActivity(MainActivity.class).setup();
        round = roundController.get();
        // Replacing mRandom after setup only affects later draws. The first equation is already on
        // screen after setup, so tests read its numbers from the views instead of predicting them.
        round.mRandom = new Random(7);
        // soundPool is a private field, so it is read by reflection; the shadow records each
        // resource the pool played.
        sounds = shadowOf((SoundPool) ReflectionHelpers.getField(round, "soundPool"));
    }

    private String text(int id) {
        return ((TextView) round.findViewById(id)).getText().toString();
    }

    private void type(int number) {
        // Clicks each decimal digit in order, so 47 clicks key 4 and then key 7.
        for (char digit : String.valueOf(number).toCharArray()) round.findViewById(KEYS[digit - '0']).performClick();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void setMode(String mode, String difficulty) {
        // All flags are cleared first so that only the named mode and difficulty stay set; a name
        // that matches nothing leaves its whole group false.
        globals.setAllBoolsFalse();
        globals.bool_add = mode.equals("add");
        globals.bool_sub = mode.equals("sub");
        globals.bool_mul = mode.equals("mul");
        globals.bool_div = mode.equals("div");
        globals.bool_TRandom = mode.equals("ran");
        globals.bool_easy = difficulty.equals("easy");
        globals.bool_medium = difficulty.equals("medium");
        globals.bool_hard = difficulty.equals("hard");
    }

    /** Checks that the shown equation reads right (num2, symbol, num1) and has the expected answer. */
    private void assertEquationReadsRight() {
        // num2 is the left operand and num1 the right, so 12, "-", 5 must give a correctAnswer of
        // 7.
        int left = Integer.parseInt(text(R.id.num2));
        int right = Integer.parseInt(text(R.id.num1));
        int expected;
        switch (text(R.id.symbol)) {
            case "+": expected = left + right; break;
            case "×": expected = left * right; break;
            case "-": expected = left - right; break;
            // Any other symbol is taken as division and must divide exactly, as 24 ÷ 6 = 4 does; a
            // remainder fails here before the answer is compared.
            default: assertEquals(0, left % right); expected = left / right;
        }
        assertEquals(expected, round.correctAnswer);
        // Together with the subtraction case, this rejects any negative answer.
        assertTrue(round.correctAnswer >= 0);
    }

    @Test
    public void equationFollowsTheModeAndTheKeypadTypesAndDeletes() {
        setMode("add", "easy");
        openRound();
        assertEquals("+", text(R.id.symbol));
        assertEquationReadsRight();
        // Each key appends its digit, so clicking all ten keys in order shows 0123456789. The
        // single delete that follows must clear the whole entry, not just the last digit.
        for (int key : KEYS) round.findViewById(key).performClick();
        assertEquals("0123456789", text(R.id.answer));
        round.findViewById(R.id.Button_keyDelete).performClick();
        assertEquals("", text(R.id.answer));
    }

    @Test
    public void getNumStaysInTheRangeOfEachModeAndDifficulty() {
        openRound();
        String[] modes = {"add", "sub", "mul", "div", "ran"};
        // Rows follow the modes and columns the difficulties, so ranges[m][d] is the largest
        // number GetNum may return. For example, multiplication on medium tops out at 9.
        int[][] ranges = {{15, 45, 100}, {10, 25, 60}, {5, 9, 15}, {8, 20, 40}, {6, 12, 25}};
        String[] difficulties = {"easy", "medium", "hard"};
        for (int m = 0; m < modes.length; m++) {
            for (int d = 0; d < difficulties.length; d++) {
                setMode(modes[m], difficulties[d]);
                int min = Integer.MAX_VALUE, max = 0;
                // Many draws are needed because the test requires both ends of each range to
                // actually appear: min exactly 1 and max exactly the bound.
                for (int i = 0; i < 3000; i++) {
                    int n = round.GetNum();
                    min = Math.min(min, n);
                    max = Math.max(max, n);
                }
                assertEquals(modes[m] + " " + difficulties[d], 1, min);
                assertEquals(modes[m] + " " + difficulties[d], ranges[m][d], max);
            }
        }
    }

    @Test
    public void subtractionIsNeverNegativeDivisionAlwaysWholeAndRandomMixesAll() {
        openRound();
        for (String mode : new String[] {"sub", "div", "ran"}) {
            setMode(mode, "hard");
            Set<String> symbols = new HashSet<>();
            for (int i = 0; i < 400; i++) {
                round.createEquation();
                assertEquationReadsRight();
                symbols.add(text(R.id.symbol));
            }
            // A single mode must keep one symbol across all 400 equations, while random must
            // produce all four.
            assertEquals(mode.equals("ran") ? 4 : 1, symbols.size());
        }
    }

    @Test
    public void createEquationTakesAddThenMulThenSubThenDiv() {
        openRound();
        // With every mode flag set, the loop clears one flag after each equation. The expected
        // order shows which flag createEquation checks first: add, then mul, then sub, then div.
        globals.bool_add = globals.bool_mul = globals.bool_sub = globals.bool_div = globals.bool_TRandom = true;
        String[] order = {"+", "×", "-", "÷"};
        for (String symbol : order) {
            round.createEquation();
            assertEquals(symbol, text(R.id.symbol));
            if (globals.bool_add) globals.bool_add = false;
            else if (globals.bool_mul) globals.bool_mul = false;
            else if (globals.bool_sub) globals.bool_sub = false;
            else globals.bool_div = false;
        }
    }

    @Test
    public void goGivesCorrectOrWrongAndTheMessageClearsAfterThreeSeconds() {
        setMode("add", "easy");
        openRound();
        // correctAnswer holds the answer to the equation on screen, so typing it scores; typing
        // correctAnswer + 1 further down is always wrong.
        type(round.correctAnswer);
        round.findViewById(R.id.Button_keyGo).performClick();
        assertEquals("Correct!", text(R.id.indicator));
        assertEquals("1", text(R.id.txt_Score));
        assertEquals("", text(R.id.answer));
        assertEquationReadsRight();
        assertTrue(sounds.wasResourcePlayed(R.raw.beep));

        type(round.correctAnswer + 1);
        round.findViewById(R.id.Button_keyGo).performClick();
        assertEquals("Wrong! Try Again", text(R.id.indicator));
        assertEquals("1", text(R.id.txt_Score));
        assertTrue(sounds.wasResourcePlayed(R.raw.score));

        ((TextView) round.findViewById(R.id.indicator)).setText("");
        // Pressing Go with an empty answer must count as wrong and restart the message timer, so
        // the timing below runs from this press.
        round.findViewById(R.id.Button_keyGo).performClick();
        assertEquals("Wrong! Try Again", text(R.id.indicator));
        // The message must still show after two seconds and be gone after three.
        advance(2);
        assertEquals("Wrong! Try Again", text(R.id.indicator));
        advance(1);
        assertEquals("", text(R.id.indicator));
    }

    @Test
    public void skipGivesANewEquationAndClearsTheAnswer() {
        setMode("mul", "hard");
        openRound();
        round.createEquation();
        String before = text(R.id.num1) + text(R.id.num2);
        type(5);
        round.findViewById(R.id.skipButton).performClick();
        assertEquals("", text(R.id.answer));
        assertFalse(before.equals(text(R.id.num1) + text(R.id.num2)));
        assertEquationReadsRight();
    }

    @Test
    public void roundEndsAfterThirtySecondsSavesTheScoreAndOpensThePopUp() {
        setMode("div", "medium");
        openRound();
        assertEquals("30", text(R.id.txt_timer));
        advance(10);
        assertEquals("20", text(R.id.txt_timer));
        // After ten seconds the progress bar has moved and the tick sound has played.
        assertTrue(((ProgressBar) round.findViewById(R.id.progressBar)).getProgress() > 0);
        assertTrue(sounds.wasResourcePlayed(R.raw.tick));
        type(round.correctAnswer);
        round.findViewById(R.id.Button_keyGo).performClick();
        // Scoring mid-round must not end the round, so nothing has been started yet.
        assertNull(shadowOf(round).getNextStartedActivity());

        // 21 more seconds make 31 in total, one past the thirty-second countdown.
        advance(21);
        assertTrue(sounds.wasResourcePlayed(R.raw.win));
        assertEquals(PopUpClass.class.getName(), shadowOf(round).getNextStartedActivity().getComponent().getClassName());
        // The key is built from mode and difficulty in upper case, here DIV and MEDIUM, and holds
        // the one correct answer given.
        assertEquals(1, prefs.getInt("DIV_MEDIUM_HIGHSCORE", 0));
        assertTrue(globals.bool_gameOver);

        // A pop-up opened afterwards shows the same score, 1, both as the round's score and as the
        // stored high score.
        PopUpClass popUp = Robolectric.buildActivity(PopUpClass.class).setup().get();
        assertEquals("1", ((TextView) popUp.findViewById(R.id.txt_endGameScore)).getText().toString());
        assertEquals("1", ((TextView) popUp.findViewById(R.id.txt_highScore)).getText().toString());
    }

    @Test
    public void pauseWithoutStopThenResumeRestartsTheOnlyCountdown() {
        setMode("add", "easy");
        openRound();
        advance(5);
        // Pausing and resuming without stopping must restart the countdown from thirty. After 5 +
        // 27 = 32 seconds the round has not ended; 5 more seconds end it. The final null check
        // catches a second countdown that kept running and would start the pop-up twice.
        roundController.pause().resume();
        advance(27);
        assertNull(shadowOf(round).getNextStartedActivity());
        advance(5);
        assertEquals(PopUpClass.class.getName(), shadowOf(round).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(round).getNextStartedActivity());
    }

    @Test
    public void muteSilencesEveryRoundSound() {
        setMode("add", "easy");
        globals.bool_muteSound = true;
        openRound();
        type(round.correctAnswer);
        round.findViewById(R.id.Button_keyGo).performClick();
        type(round.correctAnswer + 1);
        round.findViewById(R.id.Button_keyGo).performClick();
        // 31 seconds carry the round past its end, so the tick and win sounds would have played if
        // mute were ignored.
        advance(31);
        for (int sound : new int[] {R.raw.tick, R.raw.beep, R.raw.score, R.raw.win}) {
            assertFalse(sounds.wasResourcePlayed(sound));
        }
    }

    @Test
    public void homeAndBackStopTheTimerAndReturnToHomePage() {
        setMode("add", "easy");
        openRound();
        // The home button must finish the round and stop its timer: 40 more seconds start nothing
        // further.
        round.findViewById(R.id.btn_sendhome).performClick();
        assertTrue(round.isFinishing());
        assertEquals(HomePage.class.getName(), shadowOf(round).getNextStartedActivity().getComponent().getClassName());
        advance(40);
        assertNull(shadowOf(round).getNextStartedActivity());

        openRound();
        round.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(round).getNextStartedActivity().getComponent().getClassName());
        advance(40);
        assertNull(shadowOf(round).getNextStartedActivity());
        // No win sound shows the second round's countdown stopped before reaching its end.
        assertFalse(sounds.wasResourcePlayed(R.raw.win));
    }

    @Test
    public void setHighScoreReplacesOnlyAStrictlyHigherScoreUnderItsOwnKey() {
        openRound();
        setMode("mul", "hard");
        prefs.edit().putInt("MUL_HARD_HIGHSCORE", 5).commit();
        // A score equal to the stored 5 and a lower score of 4 both leave it in place; only 6,
        // being strictly higher, replaces it.
        round.SetHighScore(5);
        round.SetHighScore(4);
        assertEquals(5, prefs.getInt("MUL_HARD_HIGHSCORE", 0));
        // Saving a score does not touch the singleton's Hard_HighScore field, which stays 0.
        assertEquals(0, globals.Hard_HighScore);
        round.SetHighScore(6);
        assertEquals(6, prefs.getInt("MUL_HARD_HIGHSCORE", 0));
        setMode("ran", "medium");
        round.SetHighScore(2);
        assertEquals(2, prefs.getInt("RAN_MEDIUM_HIGHSCORE", 0));
        // Only the two keys written exist, MUL_HARD_HIGHSCORE and RAN_MEDIUM_HIGHSCORE, so
        // SetHighScore writes under no other key.
        assertEquals(2, prefs.getAll().size());
    }
}

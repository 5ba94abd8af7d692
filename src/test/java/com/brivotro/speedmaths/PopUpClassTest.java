/*
 * Robolectric tests of the end-of-round pop-up. The pop-up shows the last score and the stored
 * high score for the current mode and difficulty, lets the player change difficulty and mute, and
 * starts the next round or goes home. State passes through the GlobalClass singleton, cleared
 * before each test, and through default shared preferences seeded with keys such as
 * SUB_MEDIUM_HIGHSCORE. With the default interstitial, which never reports loaded, Start Game
 * opens the round at once and only counts the press. With LoadedAd on the third press, the round
 * opens only once the ad's listener reports that the ad closed.
 */
package com.brivotro.speedmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PopUpClassTest {

    private GlobalClass globals;
    private SharedPreferences prefs;

    @Before
    public void freshGlobals() {
        GlobalClass.instance = null;
        globals = GlobalClass.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private PopUpClass open() {
        return Robolectric.buildActivity(PopUpClass.class).setup().get();
    }

    private static String text(PopUpClass popUp, int id) {
        return ((TextView) popUp.findViewById(id)).getText().toString();
    }

    private static int color(PopUpClass popUp, int id) {
        // This reads the colour only when the background is a plain ColorDrawable; any other
        // drawable throws ClassCastException.
        return ((ColorDrawable) popUp.findViewById(id).getBackground()).getColor();
    }

    private static boolean startSoundPlayed(PopUpClass popUp) {
        // soundPool is private, so it is read by reflection and then checked through its shadow.
        SoundPool pool = ReflectionHelpers.getField(popUp, "soundPool");
        return shadowOf(pool).wasResourcePlayed(R.raw.start);
    }

    @Test
    public void showsScoreAndSwitchesDifficultyHighScoreAndColours() {
        prefs.edit().putInt("SUB_EASY_HIGHSCORE", 3).putInt("SUB_MEDIUM_HIGHSCORE", 7)
                .putInt("SUB_HARD_HIGHSCORE", 9).commit();
        globals.bool_sub = true;
        globals.currentScore = 5;
        PopUpClass popUp = open();
        assertEquals("5", text(popUp, R.id.txt_endGameScore));
        // The test sets no difficulty, yet the easy high score 3 is shown and the Easy button
        // carries its colour.
        assertEquals("3", text(popUp, R.id.txt_highScore));
        assertEquals(Color.parseColor("#3CCC3C"), color(popUp, R.id.btn_EasyDif));

        popUp.findViewById(R.id.btn_MediumDif).performClick();
        assertTrue(globals.bool_medium && !globals.bool_easy && !globals.bool_hard);
        assertEquals("7", text(popUp, R.id.txt_highScore));
        // Choosing a difficulty greys the other two buttons with #CBCBCB and gives the chosen one
        // its own colour.
        assertEquals(Color.parseColor("#CBCBCB"), color(popUp, R.id.btn_EasyDif));
        assertEquals(Color.parseColor("#6262D6"), color(popUp, R.id.btn_MediumDif));
        assertEquals(Color.parseColor("#CBCBCB"), color(popUp, R.id.btn_HardDif));

        popUp.findViewById(R.id.btn_HardDif).performClick();
        assertEquals("9", text(popUp, R.id.txt_highScore));
        assertEquals(Color.parseColor("#CC3C3C"), color(popUp, R.id.btn_HardDif));

        popUp.findViewById(R.id.btn_EasyDif).performClick();
        assertEquals("3", text(popUp, R.id.txt_highScore));
    }

    @Test
    public void eachModeShowsItsOwnHighScore() {
        String[] prefixes = {"ADD", "SUB", "MUL", "DIV", "RAN"};
        globals.bool_hard = true;
        globals.bool_easy = false;
        for (int i = 0; i < prefixes.length; i++) {
            // The easy keys all hold 90, so reading the wrong difficulty would show. Each mode's
            // hard score is 10 + i, for example 13 for DIV.
            prefs.edit().putInt(prefixes[i] + "_HARD_HIGHSCORE", 10 + i).putInt(prefixes[i] + "_EASY_HIGHSCORE", 90).commit();
        }
        for (int i = 0; i < prefixes.length; i++) {
            globals.setAllBoolsFalse();
            globals.bool_add = i == 0;
            globals.bool_sub = i == 1;
            globals.bool_mul = i == 2;
            globals.bool_div = i == 3;
            globals.bool_TRandom = i == 4;
            assertEquals(String.valueOf(10 + i), text(open(), R.id.txt_highScore));
        }
    }

    @Test
    public void muteSilencesTheStartSoundAndIsRestored() {
        globals.bool_add = true;
        PopUpClass popUp = open();
        ((Switch) popUp.findViewById(R.id.switch_mute)).setChecked(true);
        // Flipping the switch must set the singleton's mute flag, and then Start Game plays no
        // start sound.
        assertTrue(globals.bool_muteSound);
        popUp.findViewById(R.id.btn_startGame).performClick();
        assertFalse(startSoundPlayed(popUp));
        // A pop-up opened afterwards shows the switch already on, so the mute choice outlives the
        // pop-up that set it.
        assertTrue(((Switch) open().findViewById(R.id.switch_mute)).isChecked());
    }

    @Test
    public void startGamePlaysTheStartSoundOpensTheRoundAndCountsEvenWithoutAnAd() {
        globals.bool_add = true;
        // The default interstitial never loads, so each of the three presses still opens the
        // round. Each press also adds one to adCounter, which reaches 3 without being reset.
        for (int press = 1; press <= 3; press++) {
            PopUpClass popUp = open();
            popUp.findViewById(R.id.btn_startGame).performClick();
            assertTrue(startSoundPlayed(popUp));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(popUp).getNextStartedActivity().getComponent().getClassName());
            assertTrue(popUp.isFinishing());
            assertEquals(press, globals.adCounter);
            assertTrue(globals.bool_gameRunning && !globals.bool_gameOver);
        }
    }

    /** An interstitial that has loaded, as a served ad would; the test closes it through its listener. */
    private static class LoadedAd extends InterstitialAd {
        /**
         * Keeps the listener the pop-up registers, so the test can call onAdClosed itself; shown
         * records that show ran.
         */
        AdListener listener;
        boolean shown;

        LoadedAd(Context context) {
            super(context);
        }

        @Override
        public boolean isLoaded() {
            return true;
        }

        @Override
        public void setAdListener(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void show() {
            shown = true;
        }
    }

    @Test
    public void thirdStartWithAnAdLoadedStartsTheRoundWhenTheAdCloses() {
        globals.bool_add = true;
        // Two earlier starts make this press the third. With an ad loaded, it shows the ad and
        // resets adCounter to 0 instead of opening the round.
        globals.adCounter = 2;
        ActivityController<PopUpClass> controller = Robolectric.buildActivity(PopUpClass.class).setup();
        PopUpClass popUp = controller.get();
        LoadedAd ad = new LoadedAd(popUp);
        ReflectionHelpers.setField(popUp, "mInterstitial", ad);
        popUp.findViewById(R.id.btn_startGame).performClick();
        assertTrue(ad.shown);
        assertEquals(0, globals.adCounter);
        assertNull(shadowOf(popUp).getNextStartedActivity());

        // The pop-up is destroyed before the ad closes, which checks that the listener still opens
        // the round after the activity's lifecycle has ended.
        controller.pause().stop().destroy();
        ad.listener.onAdClosed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(popUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(globals.bool_gameRunning && !globals.bool_gameOver);
    }

    @Test
    public void homeAndBackReturnToHomePageAndResetTheScore() {
        globals.bool_add = true;
        globals.currentScore = 4;
        PopUpClass popUp = open();
        popUp.findViewById(R.id.btn_home).performClick();
        assertEquals(HomePage.class.getName(), shadowOf(popUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popUp.isFinishing());
        // Going home resets the score from 4 to 0, and back does the same, so the next round
        // starts from zero.
        assertEquals(0, globals.currentScore);

        globals.currentScore = 4;
        popUp = open();
        popUp.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(popUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, globals.currentScore);
    }
}

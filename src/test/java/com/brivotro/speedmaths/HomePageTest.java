/*
 * Robolectric tests of the home screen. Each test first clears the shared GlobalClass singleton,
 * then starts the activity that the package's launcher intent resolves to. The tests check the
 * title, the five mode buttons and More Apps, the banner and the hidden action bar. They also
 * check that each mode button sets exactly one mode flag in the singleton, clears the running
 * flag, hands over to the pop-up and finishes. Back must go to the device home screen and More
 * Apps must open a store search.
 */
package com.brivotro.speedmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private HomePage home;

    @Before
    public void openHomePage() {
        // Clearing the static instance drops any flags an earlier test left in the singleton.
        GlobalClass.instance = null;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brivotro.speedmaths");
        // This confirms the manifest makes HomePage the launcher entry, so every test starts where
        // a user does.
        assertEquals(HomePage.class.getName(), launcher.getComponent().getClassName());
        home = Robolectric.buildActivity(HomePage.class, launcher).setup().get();
    }

    @Test
    public void startShowsTitleModesMoreAppsAndBannerWithoutActionBar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalClass);
        assertEquals("Speed Maths", ((TextView) home.findViewById(R.id.txt_homeTitle)).getText().toString());
        int[] buttons = {R.id.btn_add, R.id.btn_sub, R.id.btn_mul, R.id.btn_div, R.id.TimesRandom, R.id.btn_moreApps};
        String[] words = {"Addition", "Subtraction", "Multiplication", "Division", "Random", "More Apps"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(words[i], ((Button) home.findViewById(buttons[i])).getText().toString());
        }
        assertNotNull((AdView) home.findViewById(R.id.adView));
        assertFalse(home.getSupportActionBar().isShowing());
    }

    @Test
    public void eachModeButtonSetsOnlyItsFlagAndOpensThePopUp() {
        int[] buttons = {R.id.btn_add, R.id.btn_sub, R.id.btn_mul, R.id.btn_div, R.id.TimesRandom};
        GlobalClass globals = GlobalClass.getInstance();
        for (int i = 0; i < buttons.length; i++) {
            // A fresh activity is built for each button because each click finishes the one
            // before. Setting gameRunning to true first lets the test see the click clear it.
            home = Robolectric.buildActivity(HomePage.class).setup().get();
            globals.bool_gameRunning = true;
            home.findViewById(buttons[i]).performClick();
            boolean[] flags = {globals.bool_add, globals.bool_sub, globals.bool_mul, globals.bool_div, globals.bool_TRandom};
            // Flag j must be true only when j equals the clicked index i. For example, the
            // Multiplication click (i = 2) expects false, false, true, false, false, so the click
            // must also clear the flag that the previous iteration set.
            for (int j = 0; j < flags.length; j++) assertEquals(i == j, flags[j]);
            assertFalse(globals.bool_gameRunning);
            assertEquals(PopUpClass.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // isFinishing shows the click also calls finish on the home screen.
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void backGoesToTheDeviceHomeScreen() {
        // Back must start the launcher's home intent, which is ACTION_MAIN with CATEGORY_HOME, and
        // not just close this screen.
        home.onBackPressed();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void moreAppsOpensTheStoreSearch() {
        home.findViewById(R.id.btn_moreApps).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://search?q=pub:SampleStudio", next.getDataString());
    }
}

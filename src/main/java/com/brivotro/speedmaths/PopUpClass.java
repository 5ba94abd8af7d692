/*
 * Shows the pre-game popup with the last score and the stored high score for the chosen operation
 * and difficulty. It lets the player switch difficulty, mute sound, start a game or go home. All
 * shared state lives in the GlobalClass singleton: its operation and difficulty flags pick which
 * preference key's high score is shown, and this popup also writes the mute, score, game-running,
 * game-over and ad-counter fields that other screens read. onCreate wires views, fonts, sound and
 * the interstitial, then calls setFieldsFromSavedDAta; each difficulty button changes the flags
 * and calls it again to refresh the display.
 */
package com.brivotro.speedmaths;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class PopUpClass extends Activity {

    private InterstitialAd mInterstitial;

    /**
     * Singleton shared with the other screens, so any flag written here is still set after this
     * popup has closed.
     */
    final GlobalClass globalClass = GlobalClass.getInstance();

    boolean gameStarting = false;

    /**
     * Background given to the two unselected difficulty buttons each time setFieldsFromSavedDAta
     * repaints them.
     */
    int notSelectedColor = Color.parseColor("#CBCBCB");

    Button StartGame, Easy, Medium, Hard, Home;
    TextView scoreNumber_txt, score, highscore;
    Switch muteSound;
    SharedPreferences mPrefrences;
    private SoundPool soundPool;
    /**
     * Sample id returned by soundPool.load, played by both start-game paths in the StartGame
     * listener.
     */
    private int sound_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popupstartwindow);

        setFinishOnTouchOutside(false); // any taps outside do nothing
        // Clearing the window background leaves only the layout's own views to be drawn.
        getWindow().setBackgroundDrawable(null);


        //ADMOB initialize
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The first load is requested here so the ad has time to become ready before the StartGame
        // listener checks isLoaded.
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitial.loadAd(new AdRequest.Builder().build());


        StartGame = findViewById(R.id.btn_startGame);

        Easy = findViewById(R.id.btn_EasyDif);
        Medium = findViewById(R.id.btn_MediumDif);
        Hard = findViewById(R.id.btn_HardDif);

        Home = findViewById(R.id.btn_home);

        TextView difficulty_Txt = findViewById(R.id.txt_difficulty);
        scoreNumber_txt = findViewById(R.id.txt_scoreDisplay);
        TextView highscoreNumber_txt = findViewById(R.id.txt_highScoreDisplay);
        score = findViewById(R.id.txt_endGameScore);
        highscore = findViewById(R.id.txt_highScore);
        muteSound = findViewById(R.id.switch_mute);

        mPrefrences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefrences.edit();

        // font
        Typeface RegularLato = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface BlackLato = Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        Typeface Evogria = Typeface.createFromAsset(getAssets(), "fonts/Evogria.otf");

        // On older platforms the deprecated constructor is used instead; both branches allow up to
        // eight streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(8)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }

        // SoundPool loads samples asynchronously, so a play call made before loading has finished
        // may produce no sound.
        sound_start = soundPool.load(this, R.raw.start, 1);

        difficulty_Txt.setTypeface(BlackLato);
        scoreNumber_txt.setTypeface(Evogria);
        highscoreNumber_txt.setTypeface(Evogria);
        score.setTypeface(Evogria);
        highscore.setTypeface(Evogria);
        StartGame.setTypeface(BlackLato);
        Home.setTypeface(BlackLato);

        Easy.setTypeface(RegularLato);
        Medium.setTypeface(RegularLato);
        Hard.setTypeface(RegularLato);
        muteSound.setTypeface(RegularLato);

        //start game btn color
        StartGame.setBackgroundColor(Color.parseColor("#44AC44"));

        //get the phone size
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Must run after the findViewById calls above, because it writes to score, highscore and
        // the three difficulty buttons.
        setFieldsFromSavedDAta();

        StartGame.setClickable(false);
        Home.setClickable(false);

        StartGame.setClickable(true);
        Home.setClickable(true);



        // This runs before the listener is attached, so restoring the saved mute state does not go
        // through onCheckedChanged.
        if(globalClass.bool_muteSound) {
            muteSound.setChecked(true);
        }

        // start listeners
        Home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish(); // finish the popup window
                startActivity(new Intent(PopUpClass.this, HomePage.class)); // return to home page
                // Clearing the score means the next time this popup opens it shows 0 rather than
                // the last game's result.
                globalClass.currentScore = 0; //resets score
            }
        });

        muteSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag set here is read by the StartGame listener before each start sound and
                // at the next onCreate to restore the switch.
                if (isChecked) globalClass.bool_muteSound = true;
                else globalClass.bool_muteSound = false;
            }
        });

        StartGame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Adverts
                if(globalClass.adCounter < 2){
                    globalClass.adCounter++;
                    if(!globalClass.bool_muteSound) soundPool.play(sound_start, 1, 1, 0, 0, 1);
                    Intent startGame = new Intent(PopUpClass.this, MainActivity.class);
                    startActivity(startGame);
                    finish();
                    globalClass.bool_gameRunning = true;
                    globalClass.bool_gameOver = false;
                }
                else{
                    // When an ad is ready it is shown, and the game starts once the ad is closed.
                    // Resetting to 0 gives the next two presses a direct start again.
                    if(mInterstitial.isLoaded()){
                        mInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(new Intent(PopUpClass.this, MainActivity.class));
                                globalClass.bool_gameRunning = true;
                                globalClass.bool_gameOver = false;
                            }
                        });
                        mInterstitial.show();
                        globalClass.adCounter = 0;
                    }else{
                        // With no ad loaded the game still starts and the counter keeps rising (3,
                        // 4, ...). Every later press therefore retries the ad until one has
                        // loaded.
                        globalClass.adCounter++;
                        if(!globalClass.bool_muteSound) soundPool.play(sound_start, 1, 1, 0, 0, 1);
                        Intent startGame = new Intent(PopUpClass.this, MainActivity.class);
                        startActivity(startGame);
                        finish();
                        globalClass.bool_gameRunning = true;
                        globalClass.bool_gameOver = false;
                    }
                }
            }
        });

        Easy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setEasy();
            }
        });

        Medium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setMedium();
            }
        });

        Hard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setHard();
            }
        });

    }

    /**
     * Rebuilds the displayed score and high score from SharedPreferences and the GlobalClass
     * flags, then repaints the difficulty buttons. It is called at startup and after every
     * difficulty change.
     */
    protected void setFieldsFromSavedDAta() {
        // Fetched again here so the method does not depend on the assignment made in onCreate.
        mPrefrences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each getInt returns 0 until a score for that operation and difficulty has been saved, so
        // an unplayed mode shows 0.
        int addEasy = mPrefrences.getInt("ADD_EASY_HIGHSCORE", 0);
        int addMedium = mPrefrences.getInt("ADD_MEDIUM_HIGHSCORE", 0);
        int addHard = mPrefrences.getInt("ADD_HARD_HIGHSCORE", 0);

        int subEasy = mPrefrences.getInt("SUB_EASY_HIGHSCORE", 0);
        int subMedium = mPrefrences.getInt("SUB_MEDIUM_HIGHSCORE", 0);
        int subHard = mPrefrences.getInt("SUB_HARD_HIGHSCORE", 0);

        int mulEasy = mPrefrences.getInt("MUL_EASY_HIGHSCORE", 0);
        int mulMedium = mPrefrences.getInt("MUL_MEDIUM_HIGHSCORE", 0);
        int mulHard = mPrefrences.getInt("MUL_HARD_HIGHSCORE", 0);

        int divEasy = mPrefrences.getInt("DIV_EASY_HIGHSCORE", 0);
        int divMedium = mPrefrences.getInt("DIV_MEDIUM_HIGHSCORE", 0);
        int divHard = mPrefrences.getInt("DIV_HARD_HIGHSCORE", 0);

        int ranEasy = mPrefrences.getInt("RAN_EASY_HIGHSCORE", 0);
        int ranMedium = mPrefrences.getInt("RAN_MEDIUM_HIGHSCORE", 0);
        int ranHard = mPrefrences.getInt("RAN_HARD_HIGHSCORE", 0);

        // Shows the score held in GlobalClass, which Home and back reset to 0.
        score.setText(String.valueOf(globalClass.currentScore));

        // The five operation blocks are independent ifs. If more than one operation flag were
        // true, the last matching block would set the text, with random last. If no difficulty
        // flag is true, the high score text keeps its layout value.
        if (globalClass.bool_add == true) {
            if (globalClass.bool_easy) {
                highscore.setText(Integer.toString(addEasy));
            } else if (globalClass.bool_medium) {
                highscore.setText(Integer.toString(addMedium));
            } else if (globalClass.bool_hard) {
                highscore.setText(Integer.toString(addHard));
            }
        }

        if(globalClass.bool_sub == true) {
            if (globalClass.bool_easy) {
                highscore.setText(Integer.toString(subEasy));
            } else if (globalClass.bool_medium) {
                highscore.setText(Integer.toString(subMedium));
            } else if (globalClass.bool_hard) {
                highscore.setText(Integer.toString(subHard));
            }
        }

        if(globalClass.bool_mul == true) {
            if (globalClass.bool_easy) {
                highscore.setText(Integer.toString(mulEasy));
            } else if (globalClass.bool_medium) {
                highscore.setText(Integer.toString(mulMedium));
            } else if (globalClass.bool_hard) {
                highscore.setText(Integer.toString(mulHard));
            }
        }

        if(globalClass.bool_div == true) {
            if (globalClass.bool_easy) {
                highscore.setText(Integer.toString(divEasy));
            } else if (globalClass.bool_medium) {
                highscore.setText(Integer.toString(divMedium));
            } else if (globalClass.bool_hard) {
                highscore.setText(Integer.toString(divHard));
            }
        }

        if(globalClass.bool_TRandom == true) {
            if (globalClass.bool_easy) {
                highscore.setText(Integer.toString(ranEasy));
            } else if (globalClass.bool_medium) {
                highscore.setText(Integer.toString(ranMedium));
            } else if (globalClass.bool_hard) {
                highscore.setText(Integer.toString(ranHard));
            }
        }

        // Sets the final button colours. The setEasy, setMedium and setHard methods call this
        // last, so their unselected buttons end up in notSelectedColor, not the colour they set
        // just before. If no difficulty flag is set, no button is repainted.
        if(globalClass.bool_easy) {
            Easy.setBackgroundColor(Color.parseColor("#3CCC3C"));
            Medium.setBackgroundColor(notSelectedColor);
            Hard.setBackgroundColor(notSelectedColor);
        } else if(globalClass.bool_medium) {
            Easy.setBackgroundColor(notSelectedColor);
            Medium.setBackgroundColor(Color.parseColor("#6262D6"));
            Hard.setBackgroundColor(notSelectedColor);
        } else if(globalClass.bool_hard) {
            Easy.setBackgroundColor(notSelectedColor);
            Medium.setBackgroundColor(notSelectedColor);
            Hard.setBackgroundColor(Color.parseColor("#CC3C3C"));
        }



    }

    /**
     * Makes easy the only difficulty flag set, so later reads of the three flags are unambiguous.
     * It then refreshes the high score for that difficulty.
     */
    void setEasy() {
        globalClass.bool_easy = true;
        globalClass.bool_medium = false;
        globalClass.bool_hard = false;

        Easy.setBackgroundColor(Color.parseColor("#3CCC3C"));
        Medium.setBackgroundColor(Color.parseColor("#EDEDED"));
        Hard.setBackgroundColor(Color.parseColor("#EDEDED"));

        setFieldsFromSavedDAta();
    }

    /**
     * Same pattern as setEasy, with medium as the only difficulty flag set.
     */
    void setMedium() {
        globalClass.bool_easy = false;
        globalClass.bool_medium = true;
        globalClass.bool_hard = false;

        Easy.setBackgroundColor(Color.parseColor("#EDEDED"));
        Medium.setBackgroundColor(Color.parseColor("#6262D6"));
        Hard.setBackgroundColor(Color.parseColor("#EDEDED"));

        setFieldsFromSavedDAta();
    }

    /**
     * Same pattern as setEasy, with hard as the only difficulty flag set.
     */
    void setHard() {
        globalClass.bool_easy = false;
        globalClass.bool_medium = false;
        globalClass.bool_hard = true;

        Easy.setBackgroundColor(Color.parseColor("#EDEDED"));
        Medium.setBackgroundColor(Color.parseColor("#EDEDED"));
        Hard.setBackgroundColor(Color.parseColor("#CC3C3C"));

        setFieldsFromSavedDAta();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the popup here. It ends in onStop once
        // HomePage has covered it.
        startActivity(new Intent(this, HomePage.class));
        globalClass.currentScore = 0; //resets score
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishing whenever the popup stops means it is never left on the back stack. This covers
        // leaving through MainActivity, HomePage or anything else that hides it fully.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

}

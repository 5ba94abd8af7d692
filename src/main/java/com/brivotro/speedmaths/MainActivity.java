/*
 * Runs a timed arithmetic quiz screen with an on-screen keypad, a score counter, a countdown,
 * sounds and a banner ad. createEquation picks an operation from the flags on the GlobalClass
 * singleton and calls an operator method. That method draws operands through GetNum and rand,
 * shows them, and stores the expected result in correctAnswer, which the Go key checks. The
 * countdown starts only in onResume while bool_gameRunning is set, and it runs for 31000 ms. When
 * it finishes, the round's correct count goes to globals.currentScore and to a per-operation,
 * per-difficulty best in default SharedPreferences, and PopUpClass opens. The onPause, onStop,
 * back and home paths all cancel the countdown.
 */
package com.brivotro.speedmaths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;
import java.util.Random;

/**
 * Keeps round state in instance fields, so each new instance starts with a score of 0 and a full
 * round of time; state shared with other screens lives in GlobalClass.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Expected result of the equation on screen. It is written both by createEquation and by each
     * operator method, and read by the Go key.
     */
    int correctAnswer;
    SharedPreferences mPrefrences;
    TextView answer,num1,num2,symbol,indicator,timerText,score, scoreText;
    int progressStatus = 0;
    /**
     * seconds and timeLeftInMilliseconds feed only updateTimer; (int)(30 * 1000) gives 30000.
     */
    float seconds = 30;
    /**
     * Full round length given to each CountDownTimer; (31000 / 1000) % 60 = 31, so the first text
     * shown is "31".
     */
    private static final long START_TIME_IN_MILLIS = 31000 ;
    long timeLeftInMilliseconds = (int)(seconds * 1000);
    private boolean mTimerRunning;
    private CountDownTimer mCountDownTimer;
    ProgressBar progressBar;
    int progressTimer = 0;
    /**
     * Remaining time that startTimer hands to each new CountDownTimer. onTick lowers it and
     * resetTimer restores 31000, so a restart after onPause begins a full round.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    CountDownTimer countDownTimer;
    boolean timerRunning;
    /**
     * Correct answers in the current round; copied into globals.currentScore when the countdown
     * finishes, then zeroed.
     */
    int int_score = 0;
    boolean homePressed = false;
    private InterstitialAd mInterstitial;
    private AdView mAdView;
    /**
     * One fade animation, from full to half opacity, shared by every keypad button.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);

    private SoundPool soundPool;
    private int sound_correct,sound_incorrect,sound_win,sound_tick;
    private int sound3StreamId;
    /**
     * Created lazily by rand on first use.
     */
    Random mRandom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Requests a banner ad for the adView in the layout.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        getSupportActionBar().hide();

        final GlobalClass globals = GlobalClass.getInstance();

        final Button key0 = findViewById(R.id.Button_key0);
        final Button key1 = findViewById(R.id.Button_key1);
        final Button key2 = findViewById(R.id.Button_key2);
        final Button key3 = findViewById(R.id.Button_key3);
        final Button key4 = findViewById(R.id.Button_key4);
        final Button key5 = findViewById(R.id.Button_key5);
        final Button key6 = findViewById(R.id.Button_key6);
        final Button key7 = findViewById(R.id.Button_key7);
        final Button key8 = findViewById(R.id.Button_key8);
        final Button key9 = findViewById(R.id.Button_key9);
        final Button keyDelete = findViewById(R.id.Button_keyDelete);
        final Button keyGo = findViewById(R.id.Button_keyGo);
        final Button skipButton = findViewById(R.id.skipButton);
        final Button homeButton = findViewById(R.id.btn_sendhome);

        // SoundPool.Builder with AudioAttributes exists from API 21; older devices use the
        // constructor with the music stream. Either way, up to 8 sounds can play at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(8)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }else {
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        }
        // load returns the sound IDs that later play calls use. Loading is asynchronous, so a play
        // issued before its sound has loaded may be silent.
        sound_tick = soundPool.load(this, R.raw.tick,1);
        sound_win = soundPool.load(this, R.raw.win,1);
        sound_correct = soundPool.load(this, R.raw.beep,1);
        sound_incorrect = soundPool.load(this,R.raw.score,1);

        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        symbol = findViewById(R.id.symbol);

        answer = findViewById(R.id.answer);
        indicator = findViewById(R.id.indicator);
        timerText = findViewById(R.id.txt_timer);
        score = findViewById(R.id.txt_Score);
        scoreText  = findViewById(R.id.txt_scoreText);
        progressBar = findViewById(R.id.progressBar);

        Typeface RegularLato= Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface BlackLato= Typeface.createFromAsset(getAssets(), "fonts/Lato-Black.ttf");
        Typeface LemonMilk= Typeface.createFromAsset(getAssets(), "fonts/LemonMilk.otf");

        num1.setTypeface(RegularLato);
        num2.setTypeface(RegularLato);
        symbol.setTypeface(RegularLato);
        score.setTypeface(LemonMilk);
        scoreText.setTypeface(LemonMilk);
        timerText.setTypeface(BlackLato);
        answer.setTypeface(LemonMilk);

        key0.setTypeface(RegularLato);
        key1.setTypeface(RegularLato);
        key2.setTypeface(RegularLato);
        key3.setTypeface(RegularLato);
        key4.setTypeface(RegularLato);
        key5.setTypeface(RegularLato);
        key6.setTypeface(RegularLato);
        key7.setTypeface(RegularLato);
        key8.setTypeface(RegularLato);
        key9.setTypeface(RegularLato);
        keyGo.setTypeface(BlackLato);
        keyDelete.setTypeface(BlackLato);
        skipButton.setTypeface(RegularLato);
        indicator.setTypeface(RegularLato);

        answer.setText("");
        // Must run before any SetHighScore call, because it assigns mPrefrences, which
        // SetHighScore reads and edits.
        setFieldsFromSavedDAta();

        // Fills the equation views at once; onResume draws another equation when a game is
        // running.
        correctAnswer = createEquation();

        // Each digit key appends its digit to the entry, so pressing 1 then 2 enters 12; no length
        // limit is applied.
        key0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("0");
                key0.startAnimation(buttonClick);
            }
        });

        key1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("1");
                key1.startAnimation(buttonClick);
            }
        });

        key2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("2");
                key2.startAnimation(buttonClick);
            }
        });

        key3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("3");
                key3.startAnimation(buttonClick);
            }
        });

        key4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("4");
                key4.startAnimation(buttonClick);
            }
        });

        key5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("5");
                key5.startAnimation(buttonClick);
            }
        });

        key6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("6");
                key6.startAnimation(buttonClick);
            }
        });

        key7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("7");
                key7.startAnimation(buttonClick);
            }
        });

        key8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("8");
                key8.startAnimation(buttonClick);
            }
        });

        key9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer.append("9");
                key9.startAnimation(buttonClick);
            }
        });

        // Clears the whole entry rather than removing a single digit.
        keyDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(answer != null) {
                    answer.setText("");
                    keyDelete.startAnimation(buttonClick);
                }
            }
        });

        keyGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // parseInt throws NumberFormatException on an empty entry or on digits beyond int
                // range, such as ten 9s. Both reach the catch, where no sound plays and the entry
                // is left in place.
                String myString = answer.getText().toString();
                try {
                    keyGo.startAnimation(buttonClick);
                    int num = Integer.parseInt(myString);
                    // On a match, the next equation is drawn before the indicator and score
                    // change, so correctAnswer already holds the new result for the next press.
                    if (num == correctAnswer) {
                        progressStatus = progressStatus + 10;
                        answer.setText("");
                        correctAnswer = createEquation();
                        indicator.setText("Correct!");
                        // Only a correct answer raises the score; a wrong one costs nothing but
                        // time.
                        int_score++;
                        String text = "" + int_score;
                        score.setText(text);
                        if(!globals.bool_muteSound) {
                            soundPool.play(sound_correct, 1, 1, 0, 0, 1);
                        }
                        pause();
                    } else if(num != correctAnswer) {
                        indicator.setText("Wrong! Try Again");
                        if(!globals.bool_muteSound) {
                            soundPool.play(sound_incorrect, 1, 1, 0, 0, 1);
                        }
                        answer.setText("");
                        pause();
                    }
                }   //so only if it's not a number it reaches the catch()
                catch(Exception exception) {
                    indicator.setText("Wrong! Try Again");
                    pause();
                }
            }
        });

        // Draws a new equation without changing the score. buttonEffect attaches its touch
        // listener during the first click, so the tint appears from the next touch on.
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                correctAnswer = createEquation();
                answer.setText("");
                buttonEffect(skipButton);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resetTimer runs unconditionally so the full time shows again, while pauseTimer
                // is guarded by the null check.
                resetTimer();
                if(mCountDownTimer != null) {
                    pauseTimer();
                }
                finish();
                homePressed = true;
                startActivity(new Intent(MainActivity.this, HomePage.class));
            }
        });

    }

    /**
     * Clears the indicator 3000 ms after each answer. The Handler belongs to the calling thread,
     * the UI thread from the click listeners, so the clear runs there. Earlier clears are not
     * cancelled: answers at 0 s and 2 s schedule clears at 3 s and 5 s, so the second message
     * disappears after only 1 s.
     */
    void pause(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Clear the indicator after 3000ms
                indicator.setText("");
            }
        }, 3000);

    }

    /**
     * Whenever the screen leaves the foreground, cancels the countdown and restores 31000 ms, so a
     * resumed game starts a full round instead of continuing. progressTimer returns to 0 so the
     * progress bar count restarts.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetTimer();
        pauseTimer();
        progressTimer = 0;
    }

    @Override
    protected void onResume() {
        final GlobalClass globals = GlobalClass.getInstance();
        super.onResume();
        // The game starts only when bool_gameRunning is set. Each resume starts a fresh
        // CountDownTimer from mTimeLeftInMillis, once onPause has cancelled the old one and reset
        // the time to the full round.
        if(globals.bool_gameRunning == true) {
            updateCountDownText();
            startTimer();
            globals.currentScore = 0;
            correctAnswer = createEquation();
        }
    }

    /**
     * Picks the first set flag in the order add, mul, sub, div, then TRandom, and returns the
     * result the chosen method stored. rand(4) yields 1 to 4, one value per switch case, so in
     * TRandom mode each operation is equally likely. When no flag is set, the number views stay
     * untouched and the previous correctAnswer is returned.
     */
    int createEquation(){

                final GlobalClass globals = GlobalClass.getInstance();
                int num1 = GetNum();
                int num2 = GetNum();
                int Choice = rand(4);
                // Default symbol; every operator method overwrites it.
                symbol.setText("+");

                if (globals.bool_add == true) {
                    correctAnswer = Addition(num1, num2);
                } else if (globals.bool_mul == true) {
                    correctAnswer = Multiplication(num1, num2);
                } else if (globals.bool_sub == true) {
                    correctAnswer = Subtraction(num1, num2);
                } else if (globals.bool_div == true) {
                    correctAnswer = Division(num1, num2);
                } else if (globals.bool_TRandom==true){
                    switch (Choice) {
                        case 1:
                            correctAnswer = Addition(num1, num2);
                            break;
                        case 2:
                            correctAnswer = Multiplication(num1, num2);
                            break;
                        case 3:
                            correctAnswer = Subtraction(num1, num2);
                            break;
                        case 4:
                            correctAnswer = Division(num1, num2);
                            break;
                    }
                }
        return correctAnswer;
    }

    /**
     * Shows both operands in order and stores their sum; with hard addition each operand is 1 to
     * 100, so answers run from 2 to 200.
     */
    public int Addition(int addend1, int addend2 ){

        correctAnswer = addend1 + addend2;
        symbol.setText("+");
        String s1 = Integer.toString(addend1);
        String s2 = Integer.toString(addend2);
        num1.setText(s1);
        num2.setText(s2);

        return correctAnswer;
    }

    /**
     * Keeps the result non-negative. When the subtrahend is larger, the minuend is redrawn as the
     * subtrahend plus 1 to 20: 3 and 7 become, say, 12 and 7, with answer 5. Equal operands give
     * 0.
     */
    public int Subtraction(int minuend, int subtrahend ){
        symbol.setText("-");
        if(subtrahend > minuend){
            minuend = subtrahend + rand(20);
        }
        correctAnswer = minuend - subtrahend;

        String s1 = Integer.toString(minuend);
        String s2 = Integer.toString(subtrahend);
        // num1 receives the subtrahend and num2 the minuend, the reverse of the order Addition
        // uses.
        num1.setText(s2);
        num2.setText(s1);

        return correctAnswer;
    }

    /**
     * Easy multiplication draws 1 to 5 per operand, so products run from 1 to 25.
     */
    public int Multiplication(int multiplier, int multiplicand ){

        correctAnswer = multiplier * multiplicand;
        symbol.setText("×");
        String s1 = Integer.toString(multiplier);
        String s2 = Integer.toString(multiplicand);
        num1.setText(s1);
        num2.setText(s2);

        return correctAnswer;
    }

    /**
     * Builds an exact division by drawing a divisor and a quotient from GetNum and multiplying
     * them into the dividend, so the answer is the drawn quotient. Divisor 4 and quotient 6 give
     * 24 ÷ 4 with answer 6. Relies on GetNum returning at least 1, since a divisor of 0 makes the
     * division throw ArithmeticException.
     */
    public int Division(int gt, int lt ){
        int divisor = GetNum();
        int dividend = GetNum();
        dividend = dividend * divisor;
        correctAnswer = dividend/divisor;
        symbol.setText("÷");
        String s1 = Integer.toString(dividend);
        String s2 = Integer.toString(divisor);
        // num1 shows the divisor and num2 the dividend, the same swapped order Subtraction uses.
        num1.setText(s2);
        num2.setText(s1);

        return correctAnswer;
    }

    /**
     * Chooses the range by operation flag first (add, sub, mul, div, TRandom), then by difficulty,
     * with easy checked before medium and medium before hard. Each branch returns 1 up to its
     * bound through rand. Returns 0 when no operation flag matches, or when the matched operation
     * has no difficulty flag set.
     */
    public int GetNum(){

        final GlobalClass globals = GlobalClass.getInstance();

        if(globals.bool_add== true){
                if(globals.bool_easy== true){
                    return rand(15);
                } else if(globals.bool_medium == true){
                    return rand(45);
                } else if(globals.bool_hard== true){
                    return rand(100);
                }
            } else if(globals.bool_sub==true){
                if(globals.bool_easy== true){
                    return rand(10);
                } else if(globals.bool_medium == true){
                    return rand(25);
                } else if(globals.bool_hard== true){
                    return rand(60);
                }
            } else if(globals.bool_mul== true){
                if(globals.bool_easy== true){
                    return rand(5);
                } else if(globals.bool_medium== true){
                    return rand(9);
                } else if(globals.bool_hard== true){
                    return rand(15);
                }
            } else if(globals.bool_div== true){
                if(globals.bool_easy== true){
                    return rand(8);
                } else if(globals.bool_medium== true){
                    return rand(20);
                } else if(globals.bool_hard== true){
                    return rand(40);
                }
            } else if(globals.bool_TRandom==true){
                if(globals.bool_easy== true){
                    return rand(6);
                } else if (globals.bool_medium== true) {
                    return rand(12);
                } else if (globals.bool_hard == true) {
                    return rand(25);
                }
            }
        return 0;
    }

    /**
     * Returns an integer from 1 to range inclusive. nextDouble lies in [0,1), so with range 15 the
     * product stays below 15; the cast truncates it to 0–14, and adding 1 gives 1–15. A range of 0
     * always returns 1.
     */
    public int rand(int range) {
        if (mRandom == null) {
            mRandom = new Random();
        }
        return (int) (mRandom.nextDouble() * range) + 1;
    }


    /**
     * Takes the seconds left from timeLeftInMilliseconds (30000 % 60000 / 1000 = 30) and advances
     * the progress bar. At 1 second it sets the GlobalClass game-over flags, refills the time to
     * 30000 and opens PopUpClass. Thread.sleep then blocks the calling thread for 1.5 s.
     */
    public void updateTimer(){

        final GlobalClass globals = GlobalClass.getInstance();

        if(globals.bool_gameRunning == true) {
            progressBar.setProgress(progressTimer++);
            int secLeft = (int) timeLeftInMilliseconds % 60000 / 1000;
            String timeLeftText = "" + secLeft;
            timerText.setText(timeLeftText);

            if (secLeft == 1) {
                timerRunning = false;
                globals.bool_gameRunning = false;
                globals.bool_gameOver = true;
                timeLeftInMilliseconds = 30000;
                progressBar.setProgress(0);
                startActivity(new Intent(MainActivity.this, PopUpClass.class));
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Tints the view's background on press and clears the tint on release. Returning false leaves
     * the event unconsumed, so the view's own click handling still runs. Being static, it works on
     * any view that has a background.
     */
    public static void buttonEffect(View button) {

        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Saves time as the new best for the current operation and difficulty only when it is strictly
     * greater. With ADD_MEDIUM_HIGHSCORE at 12, time 15 writes 15 and time 12 writes nothing.
     * Missing keys read as 0, so a first round with one correct answer always stores. Difficulty
     * is checked easy, medium, then hard, but the operation blocks are separate ifs, so each set
     * operation flag is checked. The matching Easy, Medium or Hard_HighScore field in GlobalClass
     * is set too, and those fields are shared by all operations.
     */
    void SetHighScore(int time) {

        final GlobalClass globals = GlobalClass.getInstance();

        // mPrefrences must already have been set by setFieldsFromSavedDAta.
        SharedPreferences.Editor preferencesEditor = mPrefrences.edit();

        //Gets previous bestScore
        int prevA_Em_High = mPrefrences.getInt("ADD_EASY_HIGHSCORE",0);
        int prevA_Mm_High = mPrefrences.getInt("ADD_MEDIUM_HIGHSCORE",0);
        int prevA_Hm_High = mPrefrences.getInt("ADD_HARD_HIGHSCORE",0);

        //Gets previous bestScore
        int prevS_Em_High = mPrefrences.getInt("SUB_EASY_HIGHSCORE",0);
        int prevS_Mm_High = mPrefrences.getInt("SUB_MEDIUM_HIGHSCORE",0);
        int prevS_Hm_High = mPrefrences.getInt("SUB_HARD_HIGHSCORE",0);

        //Gets previous bestScore
        int prevM_Em_High = mPrefrences.getInt("MUL_EASY_HIGHSCORE",0);
        int prevM_Mm_High = mPrefrences.getInt("MUL_MEDIUM_HIGHSCORE",0);
        int prevM_Hm_High = mPrefrences.getInt("MUL_HARD_HIGHSCORE",0);

        //Gets previous bestScore
        int prevD_Em_High = mPrefrences.getInt("DIV_EASY_HIGHSCORE",0);
        int prevD_Mm_High = mPrefrences.getInt("DIV_MEDIUM_HIGHSCORE",0);
        int prevD_Hm_High = mPrefrences.getInt("DIV_HARD_HIGHSCORE",0);

        //Gets previous bestScore
        int prevR_Em_High = mPrefrences.getInt("RAN_EASY_HIGHSCORE",0);
        int prevR_Mm_High = mPrefrences.getInt("RAN_MEDIUM_HIGHSCORE",0);
        int prevR_Hm_High = mPrefrences.getInt("RAN_HARD_HIGHSCORE",0);

        //if previous bestScore < new bestScore
        if (globals.bool_add == true){
            if(globals.bool_easy == true){
                if(prevA_Em_High < time) {
                    globals.Easy_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("ADD_EASY_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_medium == true){
                if(prevA_Mm_High < time) {
                    globals.Medium_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("ADD_MEDIUM_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_hard == true){
                if(prevA_Hm_High < time) {
                    globals.Hard_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("ADD_HARD_HIGHSCORE", time).apply();
                }

            }
        }
        if (globals.bool_sub == true){
            if(globals.bool_easy == true){
                if(prevS_Em_High < time) {
                    globals.Easy_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("SUB_EASY_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_medium == true){
                if(prevS_Mm_High < time) {
                    globals.Medium_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("SUB_MEDIUM_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_hard == true){
                if(prevS_Hm_High < time) {
                    globals.Hard_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("SUB_HARD_HIGHSCORE", time).apply();
                }
            }
        }
        if (globals.bool_mul == true){
            if(globals.bool_easy == true){
                if(prevM_Em_High < time) {
                    globals.Easy_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("MUL_EASY_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_medium == true){
                if(prevM_Mm_High < time) {
                    globals.Medium_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("MUL_MEDIUM_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_hard == true){
                if(prevM_Hm_High < time) {
                    globals.Hard_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("MUL_HARD_HIGHSCORE", time).apply();
                }
            }
        }
        if (globals.bool_div == true){
            if(globals.bool_easy == true){
                if(prevD_Em_High < time) {
                    globals.Easy_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("DIV_EASY_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_medium == true){
                if(prevD_Mm_High < time) {
                    globals.Medium_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("DIV_MEDIUM_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_hard == true){
                if(prevD_Hm_High < time){
                    globals.Hard_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("DIV_HARD_HIGHSCORE", time).apply();
                }
            }
        }
        if (globals.bool_TRandom == true){
            if(globals.bool_easy == true){
                if(prevR_Em_High < time) {
                    globals.Easy_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("RAN_EASY_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_medium == true){
                if(prevR_Mm_High < time) {
                    globals.Medium_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("RAN_MEDIUM_HIGHSCORE", time).apply();
                }
            } else if (globals.bool_hard == true){
                if(prevR_Hm_High < time) {
                    globals.Hard_HighScore = time;
                    // save new bestScore
                    preferencesEditor.putInt("RAN_HARD_HIGHSCORE", time).apply();
                }
            }
        }
        // commit writes through this editor synchronously on the calling thread, after any apply
        // made in the branches above.
        preferencesEditor.commit(); // Save the preferences
    }

    // Loads the SharedPreferences and reads the saved bestScores
    protected void setFieldsFromSavedDAta() {

        // Default SharedPreferences for the app, where SetHighScore keeps every per-mode
        // best-score key.
        mPrefrences = PreferenceManager.getDefaultSharedPreferences(this);

        // Gets bestScore from SharedPreferences
        mPrefrences.getInt("EASY_HIGHSCORE",0);
        mPrefrences.getInt("MEDIUM_HIGHSCORE",0);
        mPrefrences.getInt("HARD_HIGHSCORE",0);

    }

    /**
     * Starts a new CountDownTimer from mTimeLeftInMillis with 1000 ms ticks. It does not cancel an
     * earlier timer; on the onPause then onResume path, the old timer is cancelled before this
     * runs.
     */
    private void startTimer(){
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Storing the remaining time lets updateCountDownText display it.
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }
            @Override
            public void onFinish() {

                final GlobalClass globals = GlobalClass.getInstance();
                // Calling onPause here cancels this timer and restores the full 31000 ms before
                // the round's result is handled.
                MainActivity.this.onPause();
                if(!globals.bool_muteSound) {
                    soundPool.play(sound_win, 1, 1, 0, 0, 1);
                }
                startPopUp();
                getCurrentFocus();

                    mTimerRunning = false;
                // currentScore must be taken before int_score is zeroed below, or the round would
                // be recorded as 0.
                globals.currentScore = int_score;
                SetHighScore(globals.currentScore);

                globals.bool_gameOver = true;
                progressBar.setProgress(0);
                score.setText("0");
                int_score = 0;
                pauseTimer();
            }

            }.start();
        mTimerRunning = true;
    }

    /**
     * Opens the results screen using the application context.
     */
    void startPopUp(){
        startActivity(new Intent(getApplicationContext(), PopUpClass.class));
    }

    /**
     * Handles a null timer, which is the state before the first startTimer call.
     */
    private void pauseTimer() {
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mTimerRunning = false;
    }

    /**
     * Restores the full round time and refreshes the text at once. updateCountDownText still
     * advances progressTimer and may play a tick, so the bar is forced back to 0 afterward.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
        progressBar.setProgress(0);
    }

    /**
     * Shows whole seconds mod 60 padded to two digits, so 5000 ms shows "05" and 31000 ms shows
     * "31". Each call advances progressTimer by one for the bar and plays the tick unless muted.
     */
    private void updateCountDownText() {

            final GlobalClass globals = GlobalClass.getInstance();
            int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
            String timeLeftFormatted = String.format(Locale.getDefault(), "%02d", seconds);
            timerText.setText(timeLeftFormatted);
            progressBar.setProgress(progressTimer++);
            if(!globals.bool_muteSound) {
                soundPool.play(sound_tick, 1, 1, 0, 0, 1);
            }
    }

    /**
     * Does not call super, so back does not finish this screen directly. Instead it stops and
     * resets the countdown and opens HomePage, and onStop then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        resetTimer();
        pauseTimer();
        progressBar.setProgress(0);
        progressTimer = 0;
        startActivity(new Intent(this, HomePage.class));
    }

    /**
     * Finishing on stop means this screen never survives being fully hidden; coming back creates a
     * new instance with a fresh score and time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseTimer();
        finish();
    }

    /**
     * Releases the SoundPool's resources; from here on the field is null, so nothing may play
     * sounds through it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPool.release();
        soundPool = null;
    }

}

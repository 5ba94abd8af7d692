package com.brivotro.speedmaths;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class HomePage extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_page);

        // Initialise ADs
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // Set Fonts
        Typeface Lato = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
        Typeface LemonMilk = Typeface.createFromAsset(getAssets(), "fonts/LemonMilk.otf");

        // Get global variables
        final GlobalClass globalClass = GlobalClass.getInstance();

        getSupportActionBar().hide();

        // Items on home page
        Button buttonTRandom = findViewById(R.id.TimesRandom);
        Button buttonAdd = findViewById(R.id.btn_add);
        Button buttonSub = findViewById(R.id.btn_sub);
        Button buttonMul = findViewById(R.id.btn_mul);
        Button buttonDiv = findViewById(R.id.btn_div);
        Button buttonMoreApps = findViewById(R.id.btn_moreApps);
        TextView textViewHomeTitle = findViewById(R.id.txt_homeTitle);

        textViewHomeTitle.setTypeface(LemonMilk);
        buttonTRandom.setTypeface(Lato);
        buttonAdd.setTypeface(Lato);
        buttonSub.setTypeface(Lato);
        buttonMul.setTypeface(Lato);
        buttonDiv.setTypeface(Lato);
        buttonMoreApps.setTypeface(Lato);

        // When button is pressed open the pop-up activity
        buttonAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing first keeps at most one operation flag true, so the next screen sees a
                // single chosen mode.
                globalClass.setAllBoolsFalse();
                globalClass.bool_add = true;
                StartTimesTable();
            }
        });

        // When button is pressed open the pop-up activity
        buttonSub.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing first keeps at most one operation flag true, so the next screen sees a
                // single chosen mode.
                globalClass.setAllBoolsFalse();
                globalClass.bool_sub = true;
                StartTimesTable();
            }
        });

        // When button is pressed open the pop-up activity
        buttonMul.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing first keeps at most one operation flag true, so the next screen sees a
                // single chosen mode.
                globalClass.setAllBoolsFalse();
                globalClass.bool_mul = true;
                StartTimesTable();
            }
        });

        // When button is pressed open the pop-up activity
        buttonDiv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing first keeps at most one operation flag true, so the next screen sees a
                // single chosen mode.
                globalClass.setAllBoolsFalse();
                globalClass.bool_div = true;
                StartTimesTable();
            }
        });

        // When button is pressed open the pop-up activity
        buttonTRandom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Random mode is its own flag, and the other operation flags are cleared alongside
                // it.
                globalClass.setAllBoolsFalse();
                globalClass.bool_TRandom = true;
                StartTimesTable();
            }
        });

        // When button is pressed go to other apps page
        buttonMoreApps.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens a store search through the market scheme. Without an app on the device
                // that handles that scheme, the button does nothing.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:SampleStudio"));
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No store app is installed.
                }
            }
        });
    }

    /**
     * Shared launch path for every mode button; the mode flag must already be set before this is
     * called.
     */
    public void StartTimesTable()
    {
        GlobalClass globalClass = GlobalClass.getInstance();
        // Marks that no game is running yet, so the pop-up starts from a not-running state.
        globalClass.bool_gameRunning = false;
        Intent intent = new Intent(HomePage.this, PopUpClass.class);
        startActivity(intent);
        // Finishing removes the home page from the back stack, so going back from the pop-up does
        // not return here.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // When back button is pressed, go to the home screen
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        // Sends the user to the launcher instead of finishing; this activity stays in its task.
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }
}

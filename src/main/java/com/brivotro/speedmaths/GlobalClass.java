/*
 * Holds app-wide game state (chosen operation, difficulty, scores, sound and game-phase flags) in
 * one shared instance that activities read and write directly.
 */
package com.brivotro.speedmaths;

import android.app.Application;

public class GlobalClass extends Application
{
    public static GlobalClass instance;

    // Global variable
    int adCounter = 0;
    int currentScore = 0;
    int Easy_HighScore = 0;
    int Medium_HighScore = 0;
    int Hard_HighScore = 0;

    boolean bool_muteSound = false;

    boolean bool_add = false;
    boolean bool_sub = false;
    boolean bool_mul = false;
    boolean bool_div = false;

    boolean bool_easy = true;
    boolean bool_medium = false;
    boolean bool_hard = false;

    boolean bool_TRandom = false;

    boolean bool_gameRunning = false;

    boolean bool_GameClosed = false;

    boolean bool_gameOver = true;

    /**
     * Clears every operation flag, including random, so callers can set exactly one; difficulty
     * flags stay unchanged.
     */
    public void setAllBoolsFalse()
    {
        bool_add = false;
        bool_sub = false;
        bool_mul = false;
        bool_div = false;
        bool_TRandom = false;
    }

    /**
     * Lazily creates the shared instance on first call; synchronized so concurrent first calls
     * create only one.
     */
    public static synchronized GlobalClass getInstance()
    {
        if(instance==null)
        {
            instance=new GlobalClass();
        }

        return instance;
    }
}

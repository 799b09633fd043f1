/*
 * Turns a level and a move count into a score: fewer moves and a harder level give more points.
 */
package com.peltevex.app.bp.utilities;

import android.util.Log;

public class ResultCalculator
{
    int resMoves;
    int resLevel;
    int resScores = 0;

    public ResultCalculator(int resMoves, int resLevel)
    {
        this.resMoves = resMoves;
        this.resLevel = resLevel;
    }

    public int calcScores()
    {
        // Levels 2 and 3 are weighted 5 and 15; other levels count as their own value.
        if (resLevel == 2)
        {
            resLevel = 5;
        }
        if (resLevel == 3)
        {
            resLevel = 15;
        }
        Log.e("resLevel", String.valueOf(resLevel));
        Log.e("resMoves", String.valueOf(resMoves));
        if (resMoves == 0)
        {
            resScores = 0;
        }
        else
        {
            // Uses integer division. Example: level 3 in 7 moves gives 15000 / 35 = 428. Zero
            // moves score 0, which avoids dividing by zero.
            resScores = (1000 * resLevel) / (resMoves * 5);
        }
        return resScores;
    }

    public int getresMoves()
    {
        return this.resMoves;
    }

    public int getresScore()
    {
        return resScores;
    }
}

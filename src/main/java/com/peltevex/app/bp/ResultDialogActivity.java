/*
 * Shows the result screen after a level. It builds a ResultCalculator from the move count and
 * level in the launching intent, shows the move count, and runs timed steps on a Handler. At 500
 * ms it calls countScore, and at 4000 ms it passes the calculator's score to loadResults, which
 * plays the star-glow sound 500 ms later. At 29000 ms it sets result code 102 without closing the
 * screen, while the home button sets the same code and finishes at once.
 */
package com.peltevex.app.bp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.peltevex.app.R;
import com.peltevex.app.bp.utilities.MusicPlayer;
import com.peltevex.app.bp.utilities.ResultCalculator;
import com.peltevex.app.utils.ClickSound;
import com.peltevex.app.utils.MyGameFontSpin;

public class ResultDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private  ResultCalculator  myResult;
    private  Context myContext;
    /**
     * Created during construction on the main thread, so every posted step runs on the main
     * looper.
     */
    private  Handler animHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialg_result);
        // The launching intent must carry extras. A missing "mymoves" or "mylevel" key reads as 0.
        Bundle extras = getIntent().getExtras();
        myResult = new ResultCalculator(extras.getInt("mymoves"),extras.getInt("mylevel"));
        myContext = this;
        findViewById(R.id.btn_dlg_home).setOnClickListener(this);
        ((MyGameFontSpin) findViewById(R.id.tv_moves)).setText("You completed this level by "+myResult.getresMoves()+" moves");
        animHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
              countScore();
            }
        },(500));
        animHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                loadResults(myResult.getresScore());
            }
        },(4000));

        animHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                setResult(102);
            }
        },(29000));
    }

    public void countScore() {
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_dlg_home) {

            ClickSound cs = new ClickSound(this);
            cs.playSound();
            // Uses the same code 102 as the 29-second timer, so the caller sees one code however
            // the screen ends.
            setResult(102);
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void loadResults(int currentScore) {

        // Delays the star-glow sound by a further 500 ms, so it plays about 4.5 seconds after
        // onCreate.
        animHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                MusicPlayer.play(R.raw.event_star_glow);
            }
        },(500));

    }




}

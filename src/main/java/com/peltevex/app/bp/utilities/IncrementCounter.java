/*
 * A timer task that counts a score up in a TextView in steps of 10 while a counting sound loops.
 * Each tick posts the text update to the handler's thread. Once the count reaches the score, it
 * stops the sound and cancels itself.
 */
package com.peltevex.app.bp.utilities;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import com.peltevex.app.R;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class IncrementCounter extends TimerTask
{
    WeakReference<TextView> mRef;
    int counter = 0;
    int tempScore;
    /**
     * Bound to the looper of the thread that builds this task, so construction must happen on a
     * looper thread, such as the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Static and shared, so building a new counter releases the previous counter's player.
     */
    private static MediaPlayer mp;

    public IncrementCounter(TextView arg, int actualscore, Context context)
    {
        this.mRef = new WeakReference<>(arg);
        this.tempScore = actualscore;
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(context, R.raw.event_score_count);
        if (!mp.isPlaying())
            mp.start();
        mp.setLooping(true);
    }

    @Override
    public void run()
    {
        if (counter < tempScore)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        mRef.get().setText("" + counter);
                    }
                    catch (Exception e)
                    {

                    }
                    // Example with a score of 25: the view shows 0, 10 and 20 while the count
                    // rises to 30; the next tick sees 30 >= 25, stops the sound and cancels the
                    // task.
                    if (counter < tempScore)
                        counter = counter + 10;
                    else
                        mp.stop();
                }
            });

        }
        else
        {
            mp.stop();
            this.cancel();
        }
    }
}

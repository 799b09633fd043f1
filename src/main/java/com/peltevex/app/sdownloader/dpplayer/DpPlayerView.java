/*
 * A frame that shows a thumbnail and play button and, on tap, hosts a player fragment that streams
 * the configured video through a caller-supplied ExoPlayer. initPlayer must run before the first
 * tap, because the click path reads the video id, listener, activity and player it stores. The id
 * of the inner container doubles as state: 0 means nothing is attached, and
 * R.id.youtubeFragmentContainer means this view holds the fragment. Only one fragment is kept
 * under TAG in the activity's fragment manager. Attaching here first removes and releases any
 * earlier one, and detaching the view from its window removes its own.
 */
package com.peltevex.app.sdownloader.dpplayer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peltevex.app.R;
import com.peltevex.app.sdownloader.dpplayer.fragment.DpPlayerBaseFragment;
import com.peltevex.app.sdownloader.dpplayer.fragment.DpPlayerFragment;
import com.peltevex.app.sdownloader.dpplayer.listener.DpPlayerEventListener;
import com.peltevex.app.sdownloader.dpplayer.util.$Precondition$Check;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class DpPlayerView extends FrameLayout {
    /**
     * Fragment manager tag shared by every DpPlayerView in the activity, which is what limits them
     * to one live player fragment.
     */
    public static final String TAG = "YouTubeFragmentTAG";
    private static final double ASPECT_RATIO = 9d / 16d;
    private FrameLayout playerContainer;
    private ImageView thumbnailImageView;
    protected ImageView playIcon;
    private SimpleExoPlayer simpleExoPlayer;
    private DpPlayerEventListener listener;
    private String videoId;
    private AppCompatActivity appCompatActivity;

    public DpPlayerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DpPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DpPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Initialize the video's Id, the listener and the player.
     *
     * @param appCompatActivity The AppCompatActivity from which a FragmentManager is required for the
     *                          {@link DpPlayerFragment} creation
     */
    public void initPlayer(String videoId, DpPlayerEventListener listener, AppCompatActivity appCompatActivity,SimpleExoPlayer simpleExoPlayer) {
        // Both checks go through $Precondition$Check with the given messages. The player is stored
        // unchecked and reaches the fragment only on tap.
        $Precondition$Check.checkArgument(!TextUtils.isEmpty(videoId), "videoId cannot be null");
        $Precondition$Check.checkArgument(appCompatActivity != null, "Fragment cannot be null");
        this.simpleExoPlayer = simpleExoPlayer;
        this.videoId = videoId;
        this.listener = listener;
        this.appCompatActivity = appCompatActivity;
    }

    private void init(Context context) {
        View youTubePlayerContainer = LayoutInflater.from(context)
                .inflate(R.layout.dpplayer_video_container, this, false);
        addView(youTubePlayerContainer);

        playerContainer = youTubePlayerContainer.findViewById(R.id.youtubeFragmentContainer);
        // Reset to 0 so the layout's id no longer points here. attachPlayer gives the id back only
        // to the container that is about to receive the fragment.
        playerContainer.setId(0);
        thumbnailImageView = youTubePlayerContainer.findViewById(R.id.video_thumbnail_image);
        playIcon = youTubePlayerContainer.findViewById(R.id.play_btn);
        ProgressBar progressBar = youTubePlayerContainer.findViewById(R.id.recycler_progressbar);
        // Before Lollipop the indeterminate spinner is tinted with default_progress_bar_color
        // using MULTIPLY; newer releases keep the drawable's own color.
        if (progressBar != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int color;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                color = context.getResources().getColor(R.color.default_progress_bar_color, null);
            else
                color = context.getResources().getColor(R.color.default_progress_bar_color);

            progressBar.getIndeterminateDrawable()
                    .setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        setListeners();
    }

    private void setListeners() {
        // The thumbnail and play icon share one listener, so tapping either starts the same
        // attach.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPlayer();
            }
        };
        thumbnailImageView.setOnClickListener(listener);
        playIcon.setOnClickListener(listener);
    }

    private void attachPlayer() {
        // Skips the work when this container already holds the id, so repeated taps do not add a
        // second fragment.
        if (playerContainer.getId() != R.id.youtubeFragmentContainer) {
            // Must run before the id is set. The old fragment's container, possibly in another
            // DpPlayerView, has its id reset to 0, which leaves this view's container as the one
            // the add transaction targets.
            removeCurrentYouTubeFragment();
            playerContainer.setId(R.id.youtubeFragmentContainer);

            //start initializing the player inside youtubeFragmentContainer.
            DpPlayerBaseFragment fragment = DpPlayerFragment.newInstance(videoId);
            // The player and listener are handed over before commit, because DpPlayerFragment uses
            // both in onViewCreated.
            fragment.setPlayer(simpleExoPlayer);
            fragment.setYouTubeEventListener(listener);
            FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.youtubeFragmentContainer, (Fragment) fragment, DpPlayerView.TAG)
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .commit();
        }
    }

    private DpPlayerBaseFragment removeCurrentYouTubeFragment() {
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();

        // Looks up by the shared TAG, so it may find a fragment hosted by a different
        // DpPlayerView.
        Fragment fragment = fragmentManager.findFragmentByTag(DpPlayerView.TAG);
        DpPlayerBaseFragment youTubePlayerBaseFragment = null;
        if (fragment instanceof DpPlayerBaseFragment) {
            youTubePlayerBaseFragment = (DpPlayerBaseFragment) fragment;
            View youtubeFragmentView = fragment.getView();
            Object fragmentContainer = null;
            if (youtubeFragmentView != null) {
                // Captured before removal, while the fragment's view is still attached to its
                // container.
                fragmentContainer = youtubeFragmentView.getParent();
            }

            // Releases the player first, then removes the fragment. executePendingTransactions
            // makes the removal finish now instead of after the following add.
            youTubePlayerBaseFragment.release();
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            // Gives up the container id so that view will attach again on its next tap.
            if (fragmentContainer instanceof View) {
                View containerView = (View) fragmentContainer;
                if (containerView.getId() == R.id.youtubeFragmentContainer) {
                    containerView.setId(0);
                }
            }
        }
        // Null when no fragment, or one of another type, is registered under TAG.
        return youTubePlayerBaseFragment;
    }

    public void unbindPlayer() {
        // Only the view currently holding the container id removes the fragment; other instances
        // leave it alone.
        if (playerContainer.getId() == R.id.youtubeFragmentContainer)
            removeCurrentYouTubeFragment();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super so the fragment and player are dropped while the view leaves the
        // window, for example when scrolled out of a list.
        unbindPlayer();
        super.onDetachedFromWindow();
    }
}

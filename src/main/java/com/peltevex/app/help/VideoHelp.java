/*
 * Shows the video help screen and adds a banner ad to its ad container only when Utils returns a
 * banner unit id. The container must be found after setContentView and before addBannerLoding,
 * which attaches the AdView to it. Leaving the app through the ad triggers Utils.setLastTimeB from
 * the ad listener.
 */
package com.peltevex.app.help;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.peltevex.app.R;
import com.peltevex.app.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class VideoHelp extends AppCompatActivity {

    LinearLayout adContainer;
    AdView mAdView;
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_help);
        activity = this;
        adContainer = (LinearLayout) findViewById(R.id.ad_view_container);
        // A new Utils is created for this check and again in addBannerLoding; with no id the
        // container is set to GONE and no AdView is made.
        if (new Utils(activity).bId()!=null) {
            addBannerLoding();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void addBannerLoding() {
        mAdView = new AdView(activity);
        // Size and unit id are both required by the Ads SDK before loadAd is called.
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(new Utils(activity).bId());

        adContainer.addView(mAdView);

        // Devices added as test devices are served test ads, not live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("")
                .build();
        mAdView.loadAd(adRequest);

        // onAdLeftApplication fires when a tap on the ad takes the user out of the app, so setting
        // the listener after loadAd still catches it.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                new Utils(activity).setLastTimeB();
            }

        });

    }

}

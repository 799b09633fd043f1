/*
 * Shows the install help screen and, when Utils returns a banner unit id, places a banner ad in
 * the layout's ad container. onCreate sets the content view before looking up the container, and
 * addBannerLoding runs after that lookup because it adds the AdView to adContainer. When the user
 * leaves the app through the ad, the listener calls Utils.setLastTimeB.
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

public class InstallHelp extends AppCompatActivity {

    LinearLayout adContainer;
    AdView mAdView;
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_help);
        activity = this;

        adContainer = (LinearLayout) findViewById(R.id.ad_view_container);
        // A null id hides the container with GONE, so the empty slot takes no space in the layout.
        if (new Utils(activity).bId()!=null) {
            addBannerLoding();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void addBannerLoding() {

            mAdView = new AdView(activity);
            // The Ads SDK needs both the size and the unit id set before loadAd, or the load fails
            // with an IllegalStateException.
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(new Utils(activity).bId());

            adContainer.addView(mAdView);

            // Requests from the listed test devices receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("")
                    .build();
            mAdView.loadAd(adRequest);

            // The listener is attached after loadAd, which is enough here because
            // onAdLeftApplication fires only after the user taps the ad.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    new Utils(activity).setLastTimeB();
                }
            });
    }


}

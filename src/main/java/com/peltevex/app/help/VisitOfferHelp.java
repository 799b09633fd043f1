/*
 * Shows the help screen for visiting offers and, when Utils provides a banner unit id, fills the
 * layout's ad container with a banner AdView. setContentView has to run before the container
 * lookup, and the lookup before addBannerLoding, because the method adds the view to adContainer.
 * The ad listener calls Utils.setLastTimeB when the user leaves the app through the ad.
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

public class VisitOfferHelp extends AppCompatActivity {


    AppCompatActivity activity;
    LinearLayout adContainer;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_offer_help);
        activity = this;

        adContainer = (LinearLayout) findViewById(R.id.ad_view_container);
        // With a null id no AdView is created and the container is collapsed with GONE, so it
        // takes no space.
        if (new Utils(activity).bId()!=null) {
            addBannerLoding();
        } else {
            adContainer.setVisibility(View.GONE);
        }

    }
    public void addBannerLoding() {

            mAdView = new AdView(activity);
            // loadAd fails with an IllegalStateException unless both the size and the unit id are
            // set first, which is why they come before it.
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(new Utils(activity).bId());

            adContainer.addView(mAdView);

            // Devices listed with addTestDevice get test ads in place of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("")
                    .build();
            mAdView.loadAd(adRequest);

            // This callback runs only after a tap on the ad sends the user out of the app, so
            // registering it after loadAd still catches that event.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    new Utils(activity).setLastTimeB();
                }
            });
    }




}

// Stand-in for Play services' CredentialsApi (play-services-auth not served; there is no Google
// account on this host). The hint picker intent names the Play services picker, absent here.
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class CredentialsApi {
    /**
     * Ignores the request; Play services puts it into the picker intent.
     */
    public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
        Intent intent = new Intent("com.google.android.gms.auth.api.credentials.PICKER")
                .setPackage("com.google.android.gms");
        return PendingIntent.getActivity(client.getContext(), 2000, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}

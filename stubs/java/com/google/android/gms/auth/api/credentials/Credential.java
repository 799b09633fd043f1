// Stand-in for Play services' Credential (play-services-auth not served): the picked identifier
// (e.g. a phone number) as a Parcelable result extra.
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String id;

    public Credential(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcels only the id, whereas the Play services Credential also carries a name, picture and
     * password.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString());
        }

        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}

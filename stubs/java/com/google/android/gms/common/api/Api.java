// Stand-in for Play services' Api (play-services-base not served; sign-in is not rebuilt).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}

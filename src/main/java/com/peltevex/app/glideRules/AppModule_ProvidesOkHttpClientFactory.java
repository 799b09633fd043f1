/*
 * Wraps an AppModule so its OkHttpClient can be requested on demand; a null result throws
 * NullPointerException with the given message. get keeps no copy: each call runs
 * providesOkHttpClient again, which builds a new client, so sharing one client depends on the
 * caller holding it.
 */
package com.peltevex.app.glideRules;

import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the OkHttpClient that Glide loads through.
 */
public final class AppModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
    private final AppModule module;

    public AppModule_ProvidesOkHttpClientFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return providesOkHttpClient(module);
    }

    public static AppModule_ProvidesOkHttpClientFactory create(AppModule module) {
        return new AppModule_ProvidesOkHttpClientFactory(module);
    }

    public static OkHttpClient providesOkHttpClient(AppModule instance) {
        return Preconditions.checkNotNull(instance.providesOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}

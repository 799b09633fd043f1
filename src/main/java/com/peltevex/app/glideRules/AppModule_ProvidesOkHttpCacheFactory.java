/*
 * Supplies an OkHttp Cache by asking AppModule to build one from a Context, which is pulled from
 * its provider on each get() call. The static create method builds the factory, and
 * providesOkHttpCache lets a caller get the Cache directly from a module and context.
 */
package com.peltevex.app.glideRules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class AppModule_ProvidesOkHttpCacheFactory implements Factory<Cache> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvidesOkHttpCacheFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Cache get() {
        return providesOkHttpCache(module, contextProvider.get());
    }

    public static AppModule_ProvidesOkHttpCacheFactory create(AppModule module,
            Provider<Context> contextProvider) {
        return new AppModule_ProvidesOkHttpCacheFactory(module, contextProvider);
    }

    public static Cache providesOkHttpCache(AppModule instance, Context context) {
        // A null result from the module raises a NullPointerException here instead of reaching the
        // caller.
        return Preconditions.checkNotNull(instance.providesOkHttpCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Supplies an ActivityManager to the dependency graph by asking AppModule for one, with a Context
 * taken from the injected provider on each get() call. The static create and
 * provideActivityManager methods let a component build the factory, or get the value directly from
 * a module and context it already holds.
 */
package com.peltevex.app.glideRules;

import android.app.ActivityManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideActivityManagerFactory implements Factory<ActivityManager> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvideActivityManagerFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ActivityManager get() {
        return provideActivityManager(module, contextProvider.get());
    }

    public static AppModule_ProvideActivityManagerFactory create(AppModule module,
            Provider<Context> contextProvider) {
        return new AppModule_ProvideActivityManagerFactory(module, contextProvider);
    }

    public static ActivityManager provideActivityManager(AppModule instance, Context context) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so get() never hands back null.
        return Preconditions.checkNotNull(instance.provideActivityManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}

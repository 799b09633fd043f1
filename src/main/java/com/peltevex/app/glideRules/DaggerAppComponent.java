/*
 * Wires AppModule into singleton-scoped providers and exposes the PerformanceChecker and
 * OkHttpClient they produce. Builder takes the required module, build() checks that it was set,
 * and the private constructor calls initialize to create every provider. Each provider is wrapped
 * in DoubleCheck, so its first get() builds the object and later calls return that same instance.
 * PerformanceChecker depends on the ActivityManager provider, which depends on the Context
 * provider, so they are created in that order.
 */
package com.peltevex.app.glideRules;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
    private Provider<Context> provideContextProvider;

    private Provider<ActivityManager> provideActivityManagerProvider;

    private Provider<PerformanceChecker> performanceCheckerProvider;

    private Provider<OkHttpClient> providesOkHttpClientProvider;

    private DaggerAppComponent(AppModule appModuleParam) {

        initialize(appModuleParam);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final AppModule appModuleParam) {
        // Each provider below may take an earlier field as input, so reordering these lines would
        // pass a still-null provider into a factory.
        this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
        this.provideActivityManagerProvider = DoubleCheck.provider(AppModule_ProvideActivityManagerFactory.create(appModuleParam, this.provideContextProvider));
        this.performanceCheckerProvider = DoubleCheck.provider(PerformanceChecker_Factory.create(this.provideActivityManagerProvider));
        // The OkHttpClient provider needs only the module, so it has no ordering tie to the three
        // providers above.
        this.providesOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvidesOkHttpClientFactory.create(appModuleParam));
    }

    @Override
    public PerformanceChecker getPerformanceChecker() {
        return performanceCheckerProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return providesOkHttpClientProvider.get();
    }

    /**
     * The body is empty, so calling inject sets nothing on the application.
     */
    @Override
    public void inject(Application application) {
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModuleBuilder) {
            // A null module is rejected here with a NullPointerException rather than later, at
            // build time.
            this.appModule = Preconditions.checkNotNull(appModuleBuilder);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException if appModule was never supplied, since initialize needs
            // it for every provider.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new DaggerAppComponent(appModule);
        }
    }
}

/*
 * Implements AppComponent by wiring provider objects from AppModule and DatabaseModule. Each
 * binding is wrapped in DoubleCheck so it is created once per component, and the member injectors
 * for each injectable type read from those shared providers. A component is made through
 * AppComponentBuilder, which supplies a default for any module not set, and the constructor builds
 * the whole provider graph at once. The inject methods delegate to the matching member injector.
 */
package com.lansano.app.android.huijiayi.injection.component;

import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.PlayerService_MembersInjector;
import com.lansano.app.android.huijiayi.net.ApiClient;
import com.lansano.app.android.huijiayi.util.BriteDatabaseFactory;
import com.lansano.app.android.huijiayi.util.DatabaseModule;
import com.lansano.app.android.huijiayi.util.SQLiteOpenHelperFactory;
import com.lansano.app.android.huijiayi.util.SqlBriteFactory;
import com.lansano.app.android.huijiayi.injection.module.ApiClientFactory;
import com.lansano.app.android.huijiayi.injection.module.AppModule;
import com.lansano.app.android.huijiayi.injection.module.ApplicationFactory;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity_MembersInjector;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment_MembersInjector;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Each provider below is assigned once in initialize and holds a DoubleCheck wrapper, so
     * repeated get calls return one cached instance.
     */
    private Provider<ApiClient> apiClientProvider;

    private Provider<HuiJiaYiApplication> applicationProvider;

    private Provider<SqlBrite> sqlBriteProvider;

    private Provider<SQLiteOpenHelper> sqliteHelperProvider;

    private Provider<BriteDatabase> briteDatabaseProvider;

    /**
     * Member injectors are not cached. They pull from the cached providers each time inject runs.
     */
    private MembersInjector<BaseActivity> activityInjector;

    private MembersInjector<BaseLazyFragment> fragmentInjector;

    private MembersInjector<BaseDialogFragment> dialogFragmentInjector;

    private MembersInjector<PlayerService> serviceInjector;

    private DaggerAppComponent(AppComponentBuilder builder) {
        // This is checked only when the JVM runs with assertions enabled.
        assert builder != null;
        initialize(builder);
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Equivalent to builder().build() with both modules defaulted.
     */
    public static AppComponent create() {
        return builder().build();
    }

    /**
     * Order matters here: a provider must be assigned before any later factory takes it, or that
     * factory receives null.
     */
    private void initialize(final AppComponentBuilder builder) {
        this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create(builder.appModule));
        this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
        this.sqlBriteProvider = DoubleCheck.provider(SqlBriteFactory.create(builder.databaseModule));
        // The SQLite helper depends on the application provider, so applicationProvider must be
        // assigned above this line.
        this.sqliteHelperProvider =
                DoubleCheck.provider(
                        SQLiteOpenHelperFactory.create(builder.databaseModule, applicationProvider));
        // Combines the SqlBrite and SQLite helper singletons into one BriteDatabase via
        // DatabaseModule.provideBriteDatabase.
        this.briteDatabaseProvider =
                DoubleCheck.provider(
                        BriteDatabaseFactory.create(
                                builder.databaseModule, sqlBriteProvider, sqliteHelperProvider));
        this.activityInjector =
                BaseActivity_MembersInjector.create(
                        apiClientProvider, applicationProvider, briteDatabaseProvider);
        this.fragmentInjector =
                BaseLazyFragment_MembersInjector.create(
                        apiClientProvider, applicationProvider, briteDatabaseProvider);
        // The dialog-fragment injector receives no database provider, unlike the activity and
        // fragment injectors.
        this.dialogFragmentInjector =
                BaseDialogFragment_MembersInjector.create(apiClientProvider, applicationProvider);
        // The argument order here differs from the other injectors and must match the create
        // signature of PlayerService_MembersInjector.
        this.serviceInjector =
                PlayerService_MembersInjector.create(
                        briteDatabaseProvider, apiClientProvider, applicationProvider);
    }

    @Override
    public void inject(BaseActivity obj) {
        activityInjector.injectMembers(obj);
    }

    @Override
    public void inject(BaseLazyFragment obj) {
        fragmentInjector.injectMembers(obj);
    }

    @Override
    public void inject(BaseDialogFragment obj) {
        dialogFragmentInjector.injectMembers(obj);
    }

    @Override
    public void inject(PlayerService service) {
        serviceInjector.injectMembers(service);
    }

    public static final class AppComponentBuilder {
        private AppModule appModule;

        private DatabaseModule databaseModule;

        private AppComponentBuilder() {
        }

        /**
         * Fills in a new module for any that was not supplied, so build never passes a null module
         * into initialize.
         */
        public AppComponent build() {
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            return new DaggerAppComponent(this);
        }

        /**
         * Null is rejected with a NullPointerException, so an explicitly set module is non-null.
         */
        public AppComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponentBuilder databaseModule(DatabaseModule databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }
    }
}

/*
 * Declares the app-wide Dagger component that fills injected members of base activities, lazy
 * fragments, dialog fragments and PlayerService from AppModule and DatabaseModule. A static holder
 * shares one instance of it.
 */
package com.lansano.app.android.huijiayi.injection.component;

import android.support.annotation.NonNull;

import com.lansano.app.android.huijiayi.PlayerService;
import com.lansano.app.android.huijiayi.injection.module.AppModule;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.ui.base.BaseDialogFragment;
import com.lansano.app.android.huijiayi.ui.base.BaseLazyFragment;
import com.lansano.app.android.huijiayi.util.DatabaseModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, DatabaseModule.class})
public interface AppComponent {

    void inject(BaseActivity obj);

    void inject(BaseLazyFragment obj);

    void inject(BaseDialogFragment obj);

    void inject(PlayerService service);

    /**
     * Holds the shared instance of the {@link AppComponent}.
     */
    class AppComponentHolder {
        private static AppComponent instance;

        public static void setInstance(@NonNull AppComponent instance) {
            AppComponentHolder.instance = instance;
        }

        /**
         * Returns null until setInstance has been called. The field is read and written without
         * synchronization.
         */
        public static AppComponent getInstance() {
            return instance;
        }
    }
}

/*
 * Declares the Dagger component that injects InjectableBase objects from DataModule. A static
 * holder shares one instance of it.
 */
package com.lansano.app.android.huijiayi.injection.component;

import com.lansano.app.android.huijiayi.injection.InjectableBase;
import com.lansano.app.android.huijiayi.injection.module.DataModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DataModule.class})
public interface PlaylistComponent {
    void inject(InjectableBase injectable);

    class PlaylistComponentHolder {
        private static PlaylistComponent instance;

        /**
         * Replaces any earlier instance.
         */
        public static void setInstance(PlaylistComponent component) {
            PlaylistComponentHolder.instance = component;
        }

        /**
         * Returns null until setInstance runs. Access is not synchronized.
         */
        public static PlaylistComponent getInstance() {
            return instance;
        }
    }
}

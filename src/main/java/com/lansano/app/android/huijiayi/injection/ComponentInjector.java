/*
 * Builds the Dagger PlaylistComponent and stores it in its holder; must run before any
 * InjectableBase is constructed, because that constructor reads the holder.
 */
package com.lansano.app.android.huijiayi.injection;

import com.lansano.app.android.huijiayi.injection.component.DaggerPlaylistComponent;
import com.lansano.app.android.huijiayi.injection.component.PlaylistComponent;

public class ComponentInjector {

    public static void inject() {
        PlaylistComponent component = DaggerPlaylistComponent.builder()
                .build();
        PlaylistComponent.PlaylistComponentHolder.setInstance(component);
    }


}

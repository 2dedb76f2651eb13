package com.lansano.app.android.huijiayi.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** The cache size on the settings screen. */
public class CacheUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A directory that cannot be listed (as for a process without the right to read it) counts as empty. */
    @Test
    public void aDirectoryThatCannotBeListedAddsNothing() throws Exception {
        File dir = new File(folder.newFolder("app_webview").getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        assertEquals(0, CacheUtils.getFolderSize(dir));
    }
}

/*
 * Exercises the storage helpers against files written under the external storage root and against
 * the app's packaged assets. It covers lookup by bare name, reading, counting, sizing and deleting
 * a folder tree, a language-aware open, and asset checks with and without a leading slash. Before
 * each test, FileFactory is set up with the application context and the current language string
 * resource.
 */
package com.rennonex.app.core.android.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixledor.gta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        FileFactory.create(context, R.string.current_lang);
    }

    @Test
    public void downloadedFileIsFoundReadAndDeletedUnderTheStorageRoot() throws IOException {
        File folder = new File(Storage.getExternalStorageRoot(), "game_7/assets");
        // mkdirs returns true only when it creates the folder, so the storage root must not
        // already hold a game_7 tree.
        assertTrue(folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "game.xml"))) {
            out.write("<game/>".getBytes(StandardCharsets.UTF_8));
        }

        // The lookup takes only a name and returns the absolute path of the match below the root;
        // it finds folders too, since the size call below passes it game_7.
        String found = Storage.searchPathRecursively("game.xml");
        assertEquals(new File(folder, "game.xml").getAbsolutePath(), found);
        assertEquals("<game/>", FileFactory.readFileToString(found));
        // The count is 1 although game_7 also holds the assets folder, so folders are not counted;
        // the size is the 7 bytes of the written text.
        assertEquals(1, Storage.getNumFilesRecursively("game_7"));
        assertEquals(7, Storage.getSizeOfFilesRecursively(Storage.searchPathRecursively("game_7")));

        assertTrue(Storage.deleteFolderRecursively("game_7"));
        assertFalse(Storage.pathExists("game_7"));
    }

    @Test
    public void localizedOpenReadsAFileDownloadedToTheLanguageFolder() throws IOException {
        File folder = new File(Storage.getExternalStorageRoot(), "en");
        assertTrue(folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "news.txt"))) {
            out.write("news".getBytes(StandardCharsets.UTF_8));
        }
        // With the second argument true, the path is looked up in the language folder, which the
        // assertion expects to be en.
        try (InputStream in = FileFactory.openStream("/news.txt", true)) {
            assertEquals("news", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void assetIsReadWithOrWithoutLeadingSlash() {
        assertTrue(FileFactory.assetExists("/appconfig.json"));
        assertFalse(FileFactory.assetExists("no_such_asset.json"));
        String text = FileFactory.readFileToString("appconfig.json");
        assertNotNull(text);
        assertTrue(text.trim().startsWith("{"));
    }
}

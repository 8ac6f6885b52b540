/*
 * Checks that Robolectric's application is the App singleton and that app startup did its setup
 * work. That work is initialising the customer-service SDK, creating the LitePal tables
 * foldermodel and collectionmodel, and making the image, download, documents and theme folders.
 */
package com.velsafen.change.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.sytenix.timclientlib.manager.TIMBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateInitialisesTheAppAndItsFolders() {
        App app = App.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull("customer-service SDK initialised", TIMBaseManager.getInstance().getInitOption());

        List<String> tables = new ArrayList<>();
        // Reads the table names from sqlite_master on LitePal's database; try-with-resources
        // closes the cursor.
        try (Cursor c = LitePal.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.contains("foldermodel") && tables.contains("collectionmodel"));

        String name = "/" + app.getString(R.string.app_name);
        // Each folder must exist and end in "/" plus the app name.
        for (String path : new String[]{app.getImgPath(), app.getDownloadPath(), app.getDocumentsPath()}) {
            assertTrue(path, path.endsWith(name) && new File(path).isDirectory());
        }
        assertTrue(new File(app.getHuaweiThemeFile()).isDirectory());
        // The image folder must sit inside a folder named Pictures: for app name X the path ends
        // in Pictures/X.
        assertEquals("Pictures" + name, new File(app.getImgPath()).getParentFile().getName() + name);
    }
}

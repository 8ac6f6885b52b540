/*
 * Checks that ForgetpassActivity, given the same new PIN twice, saves it as the album password,
 * deletes every FolderModel record and the .m files under both an album folder and the 默认 folder,
 * then finishes. The setup first seeds an old password, one album record and one file in each
 * folder.
 */
package com.velsafen.change.icon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.util.FolderModel;
import com.velsafen.change.icon.util.ThisUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ForgetpassActivityTest {

    @Test
    public void newPasswordTypedTwiceReplacesOldAndClearsAlbums() throws Exception {
        App app = App.getInstance();
        ThisUtils.saveAlbumPsd(app, "1111");
        FolderModel folder = new FolderModel();
        folder.setName("旅行");
        folder.save();
        File inAlbum = new File(app.getImgPath() + "/旅行/a.jpg.m");
        File inDefault = new File(app.getImgPath() + "/默认/b.jpg.m");
        // mkdirs returns false when the folder already exists, so these asserts need a fresh image
        // path.
        assertTrue(inAlbum.getParentFile().mkdirs() && inAlbum.createNewFile());
        assertTrue(inDefault.getParentFile().mkdirs() && inDefault.createNewFile());

        ForgetpassActivity activity = Robolectric.buildActivity(ForgetpassActivity.class).setup().get();
        EditText pin = activity.findViewById(R.id.et_password);
        // The same four digits are set twice, as entry and confirmation. The assertions follow
        // with no looper idle, so the screen must act within the second setText.
        pin.setText("2468");
        pin.setText("2468");
        assertEquals("2468", ThisUtils.getAlbumPsd(app));
        assertTrue(LitePal.findAll(FolderModel.class).isEmpty());
        assertFalse(inAlbum.exists() || inDefault.exists());
        assertTrue(activity.isFinishing());
    }
}

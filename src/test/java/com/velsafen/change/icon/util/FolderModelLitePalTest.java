/*
 * Round-trips FolderModel through LitePal: save, find by name, update by id, delete one row, then
 * delete all.
 */
package com.velsafen.change.icon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderModelLitePalTest {

    @Test
    public void saveFindUpdateDeleteRoundTrip() {
        // Must run before any save or query.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        FolderModel folder = new FolderModel();
        folder.setName("旅行");
        folder.setImgCount(3);
        assertTrue(folder.save());
        assertTrue(folder.getId() > 0);
        // A second, unnamed row makes the counts telling: the name query must still match one row,
        // and deleteAll must remove exactly the one left.
        new FolderModel().save();

        List<FolderModel> found = LitePal.where("name=?", "旅行").find(FolderModel.class);
        assertEquals(1, found.size());
        assertEquals(folder.getId(), found.get(0).getId());
        assertEquals("ignored column is not stored", 0, found.get(0).getImgCount());

        FolderModel renamed = found.get(0);
        renamed.setName("家庭");
        // update(id) returns the number of rows changed, 1 here.
        assertEquals(1, renamed.update(folder.getId()));
        assertEquals("家庭", LitePal.findAll(FolderModel.class).get(0).getName());

        // After the renamed row is deleted, only the unnamed row remains.
        assertEquals(1, renamed.delete());
        assertEquals(1, LitePal.findAll(FolderModel.class).size());
        assertEquals(1, LitePal.deleteAll(FolderModel.class));
        assertEquals(0, LitePal.findAll(FolderModel.class).size());
    }
}

/* Replacement for LitePal's LitePalSupport (see org.litepal.LitePal): a model saved, updated and deleted by its row id. */
package org.litepal.crud;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Keeps a model's row id for save, update and delete; save() inserts a new row when its kept id
 * updates nothing, where LitePal would only update a saved model.
 */
public class LitePalSupport {

    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Keeps the row id, also in a model's own "id" field when it has one. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == long.class) field.setLong(this, id);
                else if (field.getType() == int.class) field.setInt(this, (int) id);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean save() {
        String table = LitePal.tableName(getClass());
        if (baseObjId > 0 && LitePal.getDatabase().update(table, LitePal.values(this), "id=?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = LitePal.getDatabase().insert(table, null, LitePal.values(this));
        if (id > 0) {
            assignBaseObjId(id);
        }
        return id > 0;
    }

    public int update(long id) {
        return LitePal.getDatabase().update(LitePal.tableName(getClass()), LitePal.values(this), "id=?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        int rows = LitePal.getDatabase().delete(LitePal.tableName(getClass()), "id=?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}

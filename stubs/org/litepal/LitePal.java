/*
 * Replacement for LitePal (org.litepal, not served): an ORM over Android's SQLite. initialize() reads
 * assets/litepal.xml (dbname, version, mapped classes) and creates a table per mapped class, with a column
 * per field (those marked @Column(ignore = true) excepted) and an integer primary key "id".
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class LitePal {

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            String name = ((Element) root.getElementsByTagName("dbname").item(0)).getAttribute("value");
            int version = Integer.parseInt(((Element) root.getElementsByTagName("version").item(0)).getAttribute("value"));
            List<Class<?>> classes = new ArrayList<>();
            NodeList mappings = root.getElementsByTagName("mapping");
            for (int i = 0; i < mappings.getLength(); i++) {
                String className = ((Element) mappings.item(i)).getAttribute("class");
                try {
                    classes.add(Class.forName(className));
                } catch (ClassNotFoundException e) {
                    Log.w("LitePal", "mapped class not found: " + className);
                }
            }
            helper = new SQLiteOpenHelper(context.getApplicationContext(), name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onOpen(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (Class<?> type : classes) {
                        createTable(db, type);
                    }
                }
            };
            // This opens the database and creates the tables right away; LitePal's initialize only
            // keeps the context and opens the database on first use.
            helper.getWritableDatabase();
        } catch (Exception e) {
            throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
        }
    }

    public static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static String tableName(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    /** The persisted fields of a model: instance fields not marked @Column(ignore = true), "id" excepted. */
    public static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !field.getName().equalsIgnoreCase("id") && (column == null || !column.ignore())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String sqlType = t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL"
                    : t == String.class || t == char.class ? "TEXT" : "INTEGER";
            sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType);
        }
        db.execSQL(sql.append(')').toString());
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return where().find(modelClass);
        }
        StringBuilder in = new StringBuilder();
        for (long id : ids) {
            in.append(in.length() == 0 ? "" : ",").append(id);
        }
        return where("id in (" + in + ")").find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
        return getDatabase().delete(tableName(modelClass), conditions.length > 0 ? conditions[0] : null, args);
    }

    static <T> T read(Cursor cursor, Class<T> type) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(field.getName().toLowerCase());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            // Fields of any other type, such as char, short or Date, keep their default value
            // here; LitePal reads those types too.
            Class<?> t = field.getType();
            if (t == String.class) field.set(model, cursor.getString(index));
            else if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(index));
            else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(index));
            else if (t == boolean.class || t == Boolean.class) field.set(model, cursor.getInt(index) != 0);
            else if (t == float.class || t == Float.class) field.set(model, cursor.getFloat(index));
            else if (t == double.class || t == Double.class) field.set(model, cursor.getDouble(index));
        }
        return model;
    }

    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String column = field.getName().toLowerCase();
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A query built by where(...): conditions[0] is the WHERE clause, the rest its arguments. */
    public static final class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = new String[Math.max(0, conditions.length - 1)];
            System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
            List<T> list = new ArrayList<>();
            try (Cursor cursor = getDatabase().query(tableName(modelClass), null,
                    conditions.length > 0 ? conditions[0] : null, args, null, null, "id")) {
                while (cursor.moveToNext()) {
                    list.add(read(cursor, modelClass));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }
}

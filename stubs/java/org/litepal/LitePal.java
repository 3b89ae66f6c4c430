// Stand-in for the database library's setup, written from this app's callers: initialize reads
// assets/litepal.xml (dbname, version, list of mapping classes) and creates one table per class,
// named after the class, with an id column and a column per stored field.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    static SQLiteDatabase database;

    /**
     * Unlike the library, which keeps the context and opens the database on first use, this stub
     * reads litepal.xml and creates the tables at once, throwing when that fails.
     */
    public static void initialize(Context context) {
        String name = "litepal";
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                String cls = parser.getAttributeValue(null, "class");
                if ("dbname".equals(parser.getName())) {
                    name = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value);
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(cls);
                }
            }
            database = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            // A higher version only sets the number here; existing tables are never altered,
            // unlike the library's table upgrade.
            database.setVersion(version);
            for (String cls : classes) {
                Class<?> type = Class.forName(cls);
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type))
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns(type)) {
                    sql.append(", ").append(f.getName()).append(' ').append(columnType(f.getType()));
                }
                database.execSQL(sql.append(')').toString());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot set up the database from litepal.xml", e);
        }
    }

    static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && columnType(f.getType()) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class ? "INTEGER" : null;
    }
}

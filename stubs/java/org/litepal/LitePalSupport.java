// Stand-in for the database library's row base class, written from this app's callers: save()
// inserts the object's stored fields as one row, the values passed as parameters.
package org.litepal;

import android.content.ContentValues;

import java.lang.reflect.Field;

public class LitePalSupport {
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                if (v instanceof Boolean) {
                    v = (Boolean) v ? 1 : 0;
                }
                values.put(f.getName(), v == null ? null : String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        return LitePal.database.insert(LitePal.table(getClass()), null, values) != -1;
    }
}

/*
 * A shared, stateless function object. apply casts its argument to Cursor, so a non-Cursor
 * argument throws ClassCastException; otherwise it returns yf0.b's result. getInstance hands out
 * the one INSTANCE.
 */
package unnamed;

import android.database.Cursor;

/**
 * Maps a Cursor through yf0.b(Cursor).
 */
public final class CursorMapper implements yf0.b {

    public static final CursorMapper INSTANCE = new CursorMapper();

    public static yf0.b getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object obj) {
        return yf0.b((Cursor) obj);
    }
}

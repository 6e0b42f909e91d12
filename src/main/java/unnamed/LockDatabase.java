package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Watch history: one row per video path (column name) with the last position in ms (column
 * duration) and the watched percent (column percentage). Rows are read back as VideoItems with
 * id, name, position and progress filled.
 */
public class LockDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "duration_table";

    public LockDatabase(Context context) {
        super(context, "lock_database.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, duration INTEGER, percentage INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every row, oldest first.
     */
    public ArrayList<VideoItem> getAllVideos() {
        ArrayList<VideoItem> items = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                items.add(toItem(c));
            }
        } finally {
            c.close();
        }
        return items;
    }

    /**
     * The row with this id, or an empty item (position 0, progress 0) when there is none.
     */
    public VideoItem getById(int id) {
        Cursor c = getReadableDatabase().query(TABLE, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? toItem(c) : new VideoItem();
        } finally {
            c.close();
        }
    }

    /**
     * Updates the first row of this path, or inserts one when the path has none.
     */
    public void saveProgress(String path, long position, int percent) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(TABLE, new String[]{"id"}, "name = ?", new String[]{path}, null, null, "id", "1");
        try {
            if (c.moveToFirst()) {
                db.update(TABLE, values(path, position, percent), "id = ?", new String[]{String.valueOf(c.getInt(0))});
                return;
            }
        } finally {
            c.close();
        }
        insertVideo(path, position, percent);
    }

    public void insertVideo(String path, long position, int percent) {
        getWritableDatabase().insert(TABLE, null, values(path, position, percent));
    }

    public void deleteItem(VideoItem item) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
    }

    private static ContentValues values(String path, long position, int percent) {
        ContentValues values = new ContentValues();
        values.put("name", path);
        values.put("duration", position);
        values.put("percentage", percent);
        return values;
    }

    private static VideoItem toItem(Cursor c) {
        VideoItem item = new VideoItem();
        item.id = c.getInt(c.getColumnIndexOrThrow("id"));
        item.name = c.getString(c.getColumnIndexOrThrow("name"));
        item.position = c.getLong(c.getColumnIndexOrThrow("duration"));
        item.progress = c.getInt(c.getColumnIndexOrThrow("percentage"));
        return item;
    }
}

/*
 * Stand-in for the marketing SDK's content accessor, which can't be had here. Instead of going
 * through the SDK's content provider, it runs each call on a local SQLite database that holds the
 * display log tables named by A4SContract.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContentAccessor {

    private static final String DISPLAYS_WITH_TAGS = "notif_displays"
            + " JOIN notif_display_tags ON notif_display_tags.display_id = notif_displays._id"
            + " JOIN notif_tags ON (notif_tags._id = notif_display_tags.tag_id"
            + " OR notif_tags.server_id = notif_display_tags.server_id)";

    private static Database database;

    private final SQLiteDatabase db;

    public ContentAccessor(Context context) {
        db = open(context).getWritableDatabase();
    }

    private static synchronized Database open(Context context) {
        String path = context.getDatabasePath(Database.NAME).getAbsolutePath();
        if (database == null || !database.path.equals(path)) {
            database = new Database(context, path);
        }
        return database;
    }

    /** The table is the URI's first path segment; "notif_displays/tags" is the join. */
    private static String table(Uri uri) {
        if (uri.getPathSegments().size() > 1 && "notif_displays".equals(uri.getPathSegments().get(0))) {
            return DISPLAYS_WITH_TAGS;
        }
        return uri.getPathSegments().get(0);
    }

    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), columns, selection, selectionArgs, null, null, sortOrder);
    }

    /** Returns the new row's URI, e.g. ".../notif_displays/42", or null when the insert failed. */
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(Uri.parse(uri.getScheme() + "://" + uri.getAuthority() + "/" + table(uri)), String.valueOf(id));
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (db.insert(table(uri), null, cv) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return db.update(table(uri), values, where, whereArgs);
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        return db.delete(table(uri), where, whereArgs);
    }

    private static final class Database extends SQLiteOpenHelper {
        static final String NAME = "com.ad4screen.sdk.displays.db";
        final String path;

        Database(Context context, String path) {
            super(context, NAME, null, 1);
            this.path = path;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE notif_displays (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT, displayed_time TEXT, type TEXT)");
            db.execSQL("CREATE TABLE notif_tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, server_id TEXT, inapp_pressure INTEGER, inapp_period INTEGER, outapp_pressure INTEGER, outapp_period INTEGER, outapp_total INTEGER)");
            db.execSQL("CREATE TABLE notif_display_tags (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_id INTEGER, tag_id INTEGER, server_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Exposes one SQLite table, connect_info, to other components through a ContentProvider under a
 * fixed authority. Each of query, insert, delete and update resolves the table name from the URI
 * with getTableFromUri and hands it, with the caller's arguments, to the writable database. The
 * database is opened in onCreate and cached in mSQLiteDatabase. shutdown clears it, and getDb
 * reopens it on the next call. bulkInsert runs repeated insert calls inside one transaction on
 * that same cached database.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PathPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivevo.utils.LogUtils;

public class RobotProvider extends ContentProvider {

    public static final String AUTHORITY = "com.quadanex.iplus";
    private static final String TAG = "RobotProvider";

    private static final String CONTENT = "content://" + AUTHORITY + "/";

    public static final String TABLE_CONNECT_INFO = "connect_info";

    // 判断UriMatcher可以匹配多少条数据
    private static final int TYPE_START = -1;
    /**
     * A match code counts as valid only if it lies strictly between these bounds, which leaves
     * just 0. That code is used directly as an index into TABLE_NAMES.
     */
    private static final int TYPE_END = 1;

    public static final String[] TABLE_NAMES = {TABLE_CONNECT_INFO};

    /**
     * Unmatched URIs make match() return TYPE_START (-1), which getTableFromUri rejects.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(TYPE_START);
    /**
     * This code is also the index into TABLE_NAMES, so it must equal the position of
     * TABLE_CONNECT_INFO in that array.
     */
    private static final int CONNECT_INFO = 0;

    public static final String USERNAME = "username";
    public static final String UID = "uid";
    public static final String SN = "devsn";
    public static final String ROBOT_ID = "robot_id";
    public static final String MODEL = "model";
    public static final String FID = "mfrs_id";
    public static final String SYS_VERSION = "sys_version";
    public static final String APP_VERSION = "app_version";
    public static final String ERROR = "errstr";
    public static final String TIME = "timesec";


    static {
        // Only the single-segment path matches. A URI with a further segment, such as one with an
        // appended row id, yields -1.
        URI_MATCHER.addURI(AUTHORITY, TABLE_CONNECT_INFO, CONNECT_INFO);
    }


    /**
     * The trailing slash adds no path segment, because Uri drops empty segments, so this URI still
     * matches CONNECT_INFO.
     */
    public static final Uri CONTENT_URI_CONNECT = Uri.parse(CONTENT + TABLE_CONNECT_INFO + "/");


    /**
     * The helper and the cached database are both null after shutdown until getDb fills them
     * again.
     */
    private RobotHelper mDatabaseHelper;
    private SQLiteDatabase mSQLiteDatabase;

    @Override
    public boolean onCreate() {
        LogUtils.i(TAG, "onCreate");
        mDatabaseHelper = RobotHelper.getInstance(getContext());
        // Opened once here so that every later operation reuses this connection through getDb.
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        return true;
    }

    public RobotProvider(){
        super();
    }

    /**
     * All four arguments are discarded, so this instance is set up exactly like one from the
     * no-argument constructor.
     */
    public RobotProvider(Context context, String readPermission, String writePermission, PathPermission[] pathPermissions) {
        super();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int type = URI_MATCHER.match(uri);
        String tableName = getTableFromUri(uri);
        // The projection, selection and sort order pass through unchanged, with no GROUP BY or
        // HAVING.
        return getDb().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Every CRUD method goes through here, so a provider that was shut down reconnects on its next
     * call instead of using a closed database.
     */
    private SQLiteDatabase getDb() {
        if (mSQLiteDatabase == null) {
            mDatabaseHelper = RobotHelper.getInstance(getContext());
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mSQLiteDatabase;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long index = getDb().insert(getTableFromUri(uri), null, values);
        // Only a positive id counts as success. Returning null on failure is what bulkInsert
        // counts against.
        if (index > 0) {
            // For example, row id 7 on the base URI gives .../connect_info/7.
            Uri ret = ContentUris.withAppendedId(uri, index);
            Context context = getContext();
            if (context != null) {
                // Observers registered for this row URI, or for the base URI with descendants, are
                // told about the new row.
                context.getContentResolver().notifyChange(ret, null);
            }
            return ret;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed, as reported by SQLite.
        return getDb().delete(getTableFromUri(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, as reported by SQLite.
        return getDb().update(getTableFromUri(uri), values, selection, selectionArgs);
    }

    @Override
    public void shutdown() {
        // Closes the helper and drops it and the cached database, so a later getDb() call fetches
        // the helper again.
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
        mSQLiteDatabase = null;
        super.shutdown();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // insert() calls getDb() itself and gets this same cached database, so each row lands
        // inside this transaction.
        getDb().beginTransaction();
        int succeed = 0;
        try {
            // Null entries are skipped and failed inserts are not counted. For example, three
            // values with one null and one failed insert return 1.
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    if (insert(uri, values[i]) != null) {
                        succeed++;
                    }
                }
            }
            // This is reached only if no insert throws. Otherwise endTransaction rolls back every
            // row inserted so far.
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                getDb().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return succeed;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * For a matching URI, match() gives 0, so TABLE_NAMES[0] is "connect_info". Any other URI
     * gives -1, and the method returns null.
     */
    private String getTableFromUri(Uri uri) {
        int type = URI_MATCHER.match(uri);
        if (type > TYPE_START && type < TYPE_END) {
            return TABLE_NAMES[type];
        }
        return null;
    }

}

/*
 * Process-wide SQLiteOpenHelper for robot.db. It is created lazily under a lock and bound to the
 * application context, so it holds no Activity. onCreate builds connect_info with column names
 * taken from RobotProvider constants, so changing those constants or the columns needs a VERSION
 * bump.
 */
package com.quadanex.cleanrobot.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the log of robot connections (table connect_info).
 */
public class RobotHelper extends SQLiteOpenHelper {
    private static final String DATABASE = "robot.db";
    private static final int VERSION = 1;
    private static RobotHelper instance;

    private RobotHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    public static synchronized RobotHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RobotHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key. TIME is stored as an INTEGER and the versions as TEXT.
        db.execSQL("CREATE TABLE " + RobotProvider.TABLE_CONNECT_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RobotProvider.USERNAME + " TEXT, " + RobotProvider.UID + " INTEGER, " + RobotProvider.SN + " TEXT, "
                + RobotProvider.ROBOT_ID + " INTEGER, " + RobotProvider.MODEL + " TEXT, " + RobotProvider.FID + " TEXT, "
                + RobotProvider.SYS_VERSION + " TEXT, " + RobotProvider.APP_VERSION + " TEXT, "
                + RobotProvider.ERROR + " TEXT, " + RobotProvider.TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so every stored connection
        // record is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + RobotProvider.TABLE_CONNECT_INFO);
        onCreate(db);
    }
}

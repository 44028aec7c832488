/*
 * Manages the colorchat.db SQLite file through Android's SQLiteOpenHelper. A new install gets the
 * version 5 schema in one pass in onCreate. An older file is brought forward in onUpgrade, which
 * chains one step per version from the stored version up to 5. The table SQL strings are shared
 * between onCreate and the upgrade steps, so a column change must stay consistent in both paths.
 */
package com.cyrelin.client.account.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用于创建数据库和升级
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * User layout before version 5, without imRcToken. from2To3 recreates User with it, so an
     * older file passes through this layout before from4To5 adds the new column.
     */
    private final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS User ( " +
            "uid INTEGER UNSIGNED PRIMARY KEY , token TEXT, imToken TEXT, role INTEGER, nickname TEXT , " +
            "avatar TEXT, age INTEGER, gender INTEGER, birthday TEXT, area TEXT, " +
            "balance INTEGER, voiceUrl TEXT, voiceTime INTEGER, signature TEXT, voice TEXT, " +
            "relationship TEXT, personality TEXT, topic TEXT, tags TEXT, photos TEXT, " +
            "price INTEGER, duration INTEGER, flowers INTEGER, state INTEGER, clientNumber TEXT, clientPwd TEXT) ";

    /**
     * This matches SQL_CREATE_TABLE apart from the added imRcToken column; onCreate and from4To5
     * use it.
     */
    private final String Version5_SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS User ( " +
            "uid INTEGER UNSIGNED PRIMARY KEY , token TEXT, imToken TEXT, imRcToken TEXT, role INTEGER, nickname TEXT , " +
            "avatar TEXT, age INTEGER, gender INTEGER, birthday TEXT, area TEXT, " +
            "balance INTEGER, voiceUrl TEXT, voiceTime INTEGER, signature TEXT, voice TEXT, " +
            "relationship TEXT, personality TEXT, topic TEXT, tags TEXT, photos TEXT, " +
            "price INTEGER, duration INTEGER, flowers INTEGER, state INTEGER, clientNumber TEXT, clientPwd TEXT) ";

    private final String CREATE_VERSION_TABLE = "CREATE TABLE IF NOT EXISTS Version " +
            "(version TEXT PRIMARY KEY, content TEXT, url TEXT, apkPath TEXT, hashcode TEXT, length LONG)";

    private final String CREATE_REPORT_TABLE = "CREATE TABLE IF NOT EXISTS Report " +
            "(talkno TEXT PRIMARY KEY, content TEXT, isSuccess INTEGER)";

    private final String CREATE_RONG_CLOUD_TABLE = "CREATE TABLE IF NOT EXISTS RongCloud " +
            "(uid TEXT PRIMARY KEY, nickname TEXT, avatar TEXT)";

    public DatabaseOpenHelper(Context context) {
        // The name and version 5 are fixed here. A new schema version needs this number raised and
        // a matching case added in onUpgrade.
        super(context, "colorchat.db", null, 5);
    }

    public DatabaseOpenHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, "colorchat.db", null, 5, errorHandler);
    }

    /**
     * With a caller-chosen version, onCreate still builds the version 5 tables. An upgrade whose
     * old version is 5 or higher changes nothing, because it hits the default case.
     */
    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                              DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four statements share one try block, so if one fails, the tables after it are not
        // created and the error is only printed.
        try {
            db.execSQL(Version5_SQL_CREATE_TABLE);
            db.execSQL(CREATE_VERSION_TABLE);
            db.execSQL(CREATE_REPORT_TABLE);
            db.execSQL(CREATE_RONG_CLOUD_TABLE);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through on purpose. For example, oldVersion 3 runs from3To4 and then
        // from4To5, and oldVersion 1 runs all four steps in order.
        switch(oldVersion) {//oldVersion是旧版本数据库版本
            case 1:
                from1To2(db);
            case 2:
                from2To3(db);
            case 3:
                from3To4(db);
            case 4:
                from4To5(db);
                break;
            // Old versions below 1 or at least 5 need no migration here.
            default:
                break;
        }
    }

    /**
     * 数据库升级 从第1版本升级到第2版本
     * @param db 数据库
     */
    private void from1To2(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes these creates harmless when the tables are already there.
            db.execSQL(CREATE_VERSION_TABLE);
            db.execSQL(CREATE_REPORT_TABLE);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    /**
     * 数据库升级 从第2版本升级到第3版本
     * @param db 数据库
     */
    private void from2To3(SQLiteDatabase db) {
        try {
            // All existing User rows are lost. DROP TABLE has no IF EXISTS, so a missing table
            // throws, and the recreate on the next line is then skipped.
            db.execSQL("DROP TABLE User");
            db.execSQL(SQL_CREATE_TABLE);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    private void from3To4(SQLiteDatabase db) {
        try {
            // Empties User but keeps its columns, then adds the RongCloud table.
            db.execSQL("delete from User");
            db.execSQL(CREATE_RONG_CLOUD_TABLE);
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        }
    }

    /**
     * 数据库升级 重建User表并新增imRcToken列，保留原有数据
     * @param db 数据库
     */
    private void from4To5(SQLiteDatabase db) {
        // Renaming first frees the name User for the new table. The copy fills imRcToken with an
        // empty string for every existing row.
        String CREATE_TEMP_User = "alter table User rename to _temp_User";
        String INSERT_DATA = "insert into User (" +
                "uid, token, imToken, imRcToken, role, nickname, " +
                "avatar, age, gender, birthday, area, " +
                "balance, voiceUrl, voiceTime, signature, voice, " +
                "relationship, personality, topic, tags, photos, " +
                "price, duration, flowers, state, clientNumber, " +
                "clientPwd) " +
                "select uid, token, imToken, '', role, nickname, " +
                "avatar, age, gender, birthday, area, " +
                "balance, voiceUrl, voiceTime, signature, voice, " +
                "relationship, personality, topic, tags, photos, " +
                "price, duration, flowers, state, clientNumber, " +
                "clientPwd from _temp_User";
        String DROP_User = "drop table _temp_User";
        // The order matters: rename, create, copy, then drop the temporary table. Unlike the other
        // steps there is no catch here, so an SQLException propagates out of onUpgrade.
        db.execSQL(CREATE_TEMP_User);
        db.execSQL(Version5_SQL_CREATE_TABLE);
        db.execSQL(INSERT_DATA);
        db.execSQL(DROP_User);
    }
}

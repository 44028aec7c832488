/*
 * Stores the signed-in account, cached update records, pending report payloads and chat user
 * profiles in one local SQLite database reached through a shared open helper. The data methods
 * each take a handle from the helper, run one query or statement, and close the handle once done,
 * so the next call opens it again. User rows hold different column sets by role: role 0 writes
 * area and balance, while any other role writes voice, profile and pricing columns. List fields
 * are flattened to comma-joined text by parseListToString and split back by parseStringToList.
 * Report rows keep the whole model as JSON next to a numeric flag that getUnReportInfoList filters
 * on and clearReportFlag sets to 1.
 */
package com.cyrelin.client.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cyrelin.client.account.model.element.User;
import com.cyrelin.client.account.model.element.VersionInfo;
import com.cyrelin.client.money.model.ReportModel;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class DatabaseManager
{
    /** 数据库名称 */
    public static final String DATA_BASE_NAME = "colorchat.db";

    /** 数据库版本号 */
    public static final int DATA_BASE_VERSION = 5;

    /** 单例 */
    private static volatile DatabaseManager instance = null;

    private Context context;

    /**
     * Every handle used by the data methods comes from this helper; they close the handle after
     * their work instead of holding it open.
     */
    private DatabaseOpenHelper databaseOpenHelper;

    /**
     * DatabaseManager单例获取
     * 
     * @param context
     * @return
     */
    public static DatabaseManager getInstance(Context context)
    {
        // The first check lets calls skip the lock once the instance exists; the volatile field
        // makes a fully built instance visible to other threads.
        if (instance == null)
        {
            synchronized (DatabaseManager.class)
            {
                // A second check inside the lock makes two threads that both passed the first
                // check create only one instance; the context passed on any later call is ignored.
                if (instance == null)
                    instance = new DatabaseManager(context);
            }
        }

        return instance;
    }

    /**
     * 构造函数
     * 
     * @param context
     */
    private DatabaseManager(Context context)
    {
        this.context = context;

        databaseOpenHelper = new DatabaseOpenHelper(context);
    }

    /**
     * This public constructor does not use the singleton: each call builds its own helper, which
     * receives the given error handler.
     */
    public DatabaseManager(Context context, DatabaseErrorHandler databaseErrorHandler) {
        this.context = context;

        databaseOpenHelper = new DatabaseOpenHelper(context, databaseErrorHandler);
    }

    public void saveUser(User user) {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try {
            // Role 0 writes the customer columns, area and balance; any other role takes the else
            // branch below.
            if (user.getRole() == 0) {//客户
                // INSERT OR REPLACE replaces a row that clashes on a unique key instead of
                // failing; a replaced row is deleted and reinserted, so columns not listed here go
                // back to their defaults.
                database.execSQL(
                        "INSERT OR REPLACE INTO User(uid, token, imToken, imRcToken, "
                                + "role, nickname, avatar, age, gender, birthday, area, balance," +
                                " clientNumber, clientPwd) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{user.getUid(), user.getToken(), user.getImToken(),
                                user.getImRcToken(), user.getRole(), user.getNickname(),
                                user.getAvatar(), user.getAge(), user.getGender(),
                                user.getBirthday(), user.getArea(), user.getBalance(),
                                user.getClientNumber(), user.getClientPwd()});
            } else {//大牌，高级
                // Tags and photos are flattened to comma-joined text, and area and balance are not
                // written, so a replaced row loses any earlier values in them.
                database.execSQL(
                        "INSERT OR REPLACE INTO User(uid, token, imToken, imRcToken," +
                                "role, nickname, avatar, age, gender, birthday, voiceUrl, voiceTime," +
                                " signature, voice, relationship, personality, topic, tags," +
                                " photos, price, duration, flowers, state, clientNumber, clientPwd) values" +
                                "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{user.getUid(), user.getToken(), user.getImToken(),
                                user.getImRcToken(), user.getRole(), user.getNickname(),
                                user.getAvatar(), user.getAge(), user.getGender(), user.getBirthday(),
                                user.getVoiceUrl(), user.getVoiceTime(), user.getSignature(),
                                user.getVoice(), user.getRelationship(), user.getPersonality(),
                                user.getTopics(), parseListToString(user.getTags()),
                                parseListToString(user.getPhotos()), user.getPrice(), user.getDuration(),
                                user.getFlowers(), user.getState(),
                                user.getClientNumber(), user.getClientPwd()});
            }

        }
        catch (SQLException e) {
            // The exception is printed and swallowed, so the caller gets no sign that the save
            // failed.
            e.printStackTrace();
        }
        database.close();
    }

    /**
     * 更改用户属性
     *
     * @param uid        用户id
     * @param param      属性
     * @param value 值
     */
    public void updateUserProperty(long uid, String param, String value)
    {
        SQLiteDatabase database = databaseOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // param is used as the column name and value is stored as text.
        values.put(param, value);
        try {
            // uid is a long, so concatenation gives a plain numeric clause such as "uid = 42";
            // when no row matches, nothing changes and no error is raised.
            database.update("User", values, "uid = " + uid, null);
        } catch (SQLException sqlE) {
            // Failures are logged and swallowed, and the finally block still closes the handle.
            Log.e("SQLException", sqlE + "");
        } finally {
            database.close();
        }
    }

    /**
     * 更改用户属性
     *
     * @param uid        用户id
     * @param param      属性
     * @param value 值
     */
    public void updateUserProperty(long uid, String param, int value)
    {
        SQLiteDatabase database = databaseOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // This overload stores the value as an integer in the named column.
        values.put(param, value);
        database.update("User", values, "uid = " + uid, null);
        database.close();
    }

    /**
     * 更改用户属性
     *
     * @param uid        用户id
     * @param param      属性
     * @param value 值
     */
    public void updateUserProperty(long uid, String param, List<String> value)
    {
        SQLiteDatabase database = databaseOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // The list is stored as comma-joined text: ["a","b"] becomes "a,b", and a null or empty
        // list stores "".
        values.put(param, parseListToString(value));
        database.update("User", values, "uid = " + uid, null);
        database.close();
    }

    /**
     * Appends each element followed by a comma, then drops the final comma; for ["x","y"] the
     * builder holds "x,y," and the result is "x,y".
     */
    private String parseListToString(List<String> value) {
        String values = "";
        if (value != null && !value.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String v : value) {
                stringBuilder.append(v).append(",");
            }
            // The list is non-empty here, so the builder ends with at least one comma to remove.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            values = stringBuilder.toString();
        }
        return values;
    }

    /**
     * Returns null, not an empty list, for null or "" input, so callers of the getters that use it
     * must handle null.
     */
    private List<String> parseStringToList(String string) {
        List<String> list = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                // String.split drops trailing empty strings, so "a,b," gives [a, b]; Arrays.asList
                // returns a fixed-size list, so adding to or removing from the result throws
                // UnsupportedOperationException.
                String[] strings = string.split(",");
                list = Arrays.asList(strings);
            } catch (PatternSyntaxException pE) {

            }
        }
        return list;
    }

    /**
     * 获取当前用户
     * 
     * @return 不存在时返回null
     */
    public User getCurrentUser()
    {
        User user = null;
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        // No filter or order is given and only the first row is read, so the table is treated as
        // holding one current user; with several rows the query does not fix which one is
        // returned.
        Cursor cursor = database.query("User", null, null, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            user = new User();
            int role = cursor.getInt(cursor.getColumnIndex("role"));
            long uid = cursor.getLong(cursor.getColumnIndex("uid"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String imToken = cursor.getString(cursor.getColumnIndex("imToken"));
            String imRcToken = cursor.getString(cursor.getColumnIndex("imRcToken"));
            String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            int age = cursor.getInt(cursor.getColumnIndex("age"));
            int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            String clientNumber = cursor.getString(cursor.getColumnIndex("clientNumber"));
            String clientPwd = cursor.getString(cursor.getColumnIndex("clientPwd"));

            user.setRole(role);
            user.setUid(uid);
            user.setToken(token);
            user.setImToken(imToken);
            user.setImRcToken(imRcToken);
            user.setNickname(nickname);
            user.setAvatar(avatar);
            user.setAge(age);
            user.setGender(gender);
            user.setBirthday(birthday);
            user.setClientNumber(clientNumber);
            user.setClientPwd(clientPwd);
            // The branch uses the stored role and reads the same column groups that saveUser
            // writes for that role.
            if (role == 0) {//客户
                String area = cursor.getString(cursor.getColumnIndex("area"));
                int balance = cursor.getInt(cursor.getColumnIndex("balance"));
                user.setArea(area);
                user.setBalance(balance);
            } else {//大牌，高级
                String voiceUrl = cursor.getString(cursor.getColumnIndex("voiceUrl"));
                int voiceTime = cursor.getInt(cursor.getColumnIndex("voiceTime"));
                String signature = cursor.getString(cursor.getColumnIndex("signature"));
                String voice = cursor.getString(cursor.getColumnIndex("voice"));
                String relationship = cursor.getString(cursor.getColumnIndex("relationship"));
                String personality = cursor.getString(cursor.getColumnIndex("personality"));
                String topic = cursor.getString(cursor.getColumnIndex("topic"));
                // Tags and photos that were saved as empty text come back as null lists.
                List<String> tags = parseStringToList(cursor.getString(cursor.getColumnIndex("tags")));
                List<String> photos = parseStringToList(cursor.getString(cursor.getColumnIndex("photos")));
                int price = cursor.getInt(cursor.getColumnIndex("price"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                int flowers = cursor.getInt(cursor.getColumnIndex("flowers"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));

                user.setVoiceUrl(voiceUrl);
                user.setVoiceTime(voiceTime);
                user.setSignature(signature);
                user.setVoice(voice);
                user.setRelationship(relationship);
                user.setPersonality(personality);
                user.setTopics(topic);
                user.setTags(tags);
                user.setPhotos(photos);
                user.setPrice(price);
                user.setDuration(duration);
                user.setFlowers(flowers);
                user.setState(state);
            }
        }

        // The cursor is closed before the database so the handle is released with no open cursor.
        if (cursor != null)
            cursor.close();
        database.close();

        return user;
    }

    /**
     * 根据uid 删除用户
     * 
     * @param uid
     */
    public boolean deleteUser(long uid)
    {
        // The result is true whenever the statement runs without an exception, even when no row
        // had that uid.
        boolean bSuccess = false;
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try
        {
            // 删除用户
            database.execSQL("delete from User where uid = ?", new Object[] { uid });
            bSuccess = true;
        }
        catch (Exception e)
        {
            // Any exception is printed and turned into a false result; the finally block still
            // closes the handle.
            System.out.println(e.toString());
            bSuccess = false;
        }
        finally {
            database.close();
        }

        return bSuccess;
    }
    /**
     * 删除所有用户
     */
    public void deleteAll()
    {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try
        {
            // 删除用户
            database.execSQL("delete from User");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            database.close();
        }
    }

    public VersionInfo getVersionInfo(String version) {
        VersionInfo versionInfo = null;
        SQLiteDatabase database = databaseOpenHelper.getReadableDatabase();
        // Looks up one cached record by its version string and returns null when no row matches.
        Cursor cursor = database.query("Version", null, "version = ?", new String[]{version}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            versionInfo = new VersionInfo();
            String ver = cursor.getString(cursor.getColumnIndex("version"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String apkPath = cursor.getString(cursor.getColumnIndex("apkPath"));
            // The column is named hashcode in lower case and its value is copied to the hashcode
            // property.
            String hashCode = cursor.getString(cursor.getColumnIndex("hashcode"));
            long length = cursor.getLong(cursor.getColumnIndex("length"));

            versionInfo.setVersion(ver);
            versionInfo.setContent(content);
            versionInfo.setUrl(url);
            versionInfo.setApkPath(apkPath);
            versionInfo.setHashcode(hashCode);
            versionInfo.setLength(length);
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return versionInfo;
    }

    public void deleteVersionInfo(String version) {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        // Deleting a version that has no row does nothing.
        database.delete("Version","version = ?", new String[]{version});
        database.close();
    }

    public void saveVersionInfo(VersionInfo versionInfo) {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try {
            // A record saved again with the same unique key replaces the stored one.
            database.execSQL(
                    "INSERT OR REPLACE INTO Version(version, content, url, apkPath, hashcode, length)" +
                            " values(?,?,?,?,?,?)"
                    , new Object[] {
                            versionInfo.getVersion(), versionInfo.getContent(), versionInfo.getUrl(),
                            versionInfo.getApkPath(), versionInfo.getHashcode(), versionInfo.getLength()
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    public void saveReportInfo(ReportModel reportModel) {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try {
            // The whole model is stored as JSON; talkno is also written to its own column so
            // clearReportFlag can find the row.
            String content = JSON.toJSONString(reportModel);
            database.execSQL(
                    "INSERT OR REPLACE INTO Report(talkno, content, isSuccess) values (?,?,?)",
                    new Object[]{reportModel.getTalkno(), content,
                    reportModel.isSuccess() ? 1 : 0});
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    public List<ReportModel> getUnReportInfoList() {
        List<ReportModel> reportModels = new ArrayList<>();
        SQLiteDatabase database = databaseOpenHelper.getReadableDatabase();
        Cursor cursor = database.query("Report", null,
                "isSuccess = 0 or isSuccess < 0", null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String talkno = cursor.getString(cursor.getColumnIndex("talkno"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            boolean isSuccess = cursor.getInt(cursor.getColumnIndex("isSuccess")) > 0;
            // Each model is rebuilt from its stored JSON, so its fields, including its own success
            // value, come from that JSON and not from the flag column; rows that parse to null are
            // skipped.
            ReportModel reportModel = JSON.parseObject(content, ReportModel.class);
            if (reportModel != null) {
                reportModels.add(reportModel);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        // The result is an empty list, not null, when no rows match.
        return reportModels;
    }

    public void clearReportFlag(String talkNo) {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try {
            // Setting the flag to 1 takes the row out of getUnReportInfoList; an unknown talkno
            // updates nothing.
            database.execSQL("UPDATE Report SET isSuccess = ? where talkno = ?", new Object[]{1, talkNo});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    public UserInfo getUserInfo(String uid) {
        String avatar = null;
        String nickname = null;
        UserInfo userInfo = null;
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        // Reads the cached nickname and avatar for one chat user id; returns null when the id has
        // no row.
        Cursor cursor = database.query("RongCloud", null, "uid = ?", new String[]{uid}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            // A null avatar stays a null Uri instead of being passed to Uri.parse.
            userInfo = new UserInfo(uid, nickname, avatar == null ? null : Uri.parse(avatar));
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return userInfo;
    }

    public void saveUserInfo(String uid, String nickname, String avatar) {
        SQLiteDatabase database = databaseOpenHelper.getWritableDatabase();
        try {
            // All three values are bound as strings, and saving the same uid again replaces the
            // cached nickname and avatar when uid is a unique key.
            database.execSQL("INSERT OR REPLACE INTO RongCloud(uid, nickname, avatar) " +
                    "values (?,?,?)", new String[]{uid, nickname, avatar});
        } catch (SQLException e) {
            // The exception is printed and swallowed, and the handle is closed in the finally
            // block.
            e.printStackTrace();
        } finally {
            database.close();
        }
    }
}

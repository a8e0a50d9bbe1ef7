/*
 * Stores authenticator entries in a local SQLite database with two tables of identical layout: one
 * for active entries and one for entries moved aside, which the code calls the bin. Each table has
 * insert, delete-by-id, list-all and lookup methods. Every lookup maps cursor rows into
 * AuthInfoModel with the same eight-argument constructor, so a row read from either table can be
 * written into the other through the matching insert method. Each data method fetches the database
 * into the shared db field at its start, and the two delete methods close it afterwards, so the
 * next call reopens it.
 */
package authenticator.mobile.authenticator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import authenticator.mobile.authenticator.Model.AuthInfoModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * existing installs, and that method only logs, so existing tables would keep their old
     * layout.
     */
    public static final int VERSION_CODE = 1;
    public static final String DATABASE_NAME = "MyAuthDB";

    /**
     * Main table of entries; readers look each column up by name with getColumnIndex, so they do
     * not depend on column order in SELECT *.
     */
    public static final String TABLE_AUTH_MANAGER = "tblAuthData";
    public static final String COLUMN_AUTHMANAGER_ID = "authId";
    public static final String COLUMN_AUTHMANAGER_ISSUER = "authIssuer";
    public static final String COLUMN_AUTHMANAGER_SECRETKEY = "authSecretKey";
    public static final String COLUMN_AUTHMANAGER_LOGO = "authLogo";
    public static final String COLUMN_AUTHMANAGER_ACCOUNTID = "authAccountId";
    /**
     * Holds whatever isTOTP() returns from the model; the column is declared INTEGER and is read
     * back with getInt.
     */
    public static final String COLUMN_AUTHMANAGER_OTPTYPE = "authOtpType";
    public static final String COLUMN_AUTHMANAGER_ALGORITHM = "authAlgorithm";
    /**
     * Refresh interval from getRefreshInterval(), stored and read back as an integer.
     */
    public static final String COLUMN_AUTHMANAGER_OTP_REFRESHTIME = "authOtpRefreshTime";


    /**
     * Bin table with the same eight columns under separate names; each main-table method has a
     * twin for this table, and both must change together when a column is added.
     */
    public static final String TABLE_AUTH_DELETE_MANAGER = "tblAuthDeleteData";
    public static final String COLUMN_AUTHMANAGER_DELETE_ID = "authDeleteId";
    public static final String COLUMN_AUTHMANAGER_DELETE_ISSUER = "authDeleteIssuer";
    public static final String COLUMN_AUTHMANAGER_DELETE_SECRETKEY = "authDeleteSecretKey";
    public static final String COLUMN_AUTHMANAGER_DELETE_LOGO = "authDeleteLogo";
    public static final String COLUMN_AUTHMANAGER_DELETE_ACCOUNTID = "authDeleteAccountId";
    public static final String COLUMN_AUTHMANAGER_DELETE_OTPTYPE = "authDeleteOtpType";
    public static final String COLUMN_AUTHMANAGER_DELETE_ALGORITHM = "authDeleteAlgorithm";
    public static final String COLUMN_AUTHMANAGER_DELETE_OTP_REFRESHTIME = "authDeleteOtpRefreshTime";


    /**
     * Last handle obtained by any data method; it is reassigned at the start of each data method
     * and no method reads a value left by an earlier call.
     */
    SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // A null cursor factory selects the default cursor; the file is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call, which runs onCreate if the file does
        // not exist yet.
        super(context, DATABASE_NAME, null, VERSION_CODE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: ");
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so an id handed out
        // once never points at a different entry later.
        db.execSQL("CREATE TABLE " + TABLE_AUTH_MANAGER + "(" +
                COLUMN_AUTHMANAGER_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT," +
                COLUMN_AUTHMANAGER_ISSUER + " TEXT ," +
                COLUMN_AUTHMANAGER_SECRETKEY + " TEXT ," +
                COLUMN_AUTHMANAGER_LOGO + " TEXT ," +
                COLUMN_AUTHMANAGER_ACCOUNTID + " TEXT ," +
                COLUMN_AUTHMANAGER_OTPTYPE + " INTEGER ," +
                COLUMN_AUTHMANAGER_ALGORITHM + " TEXT ," +
                COLUMN_AUTHMANAGER_OTP_REFRESHTIME + " Integer )");


        // The bin table has its own id sequence, and insertAuthDeleteData does not write an id, so
        // an entry copied here gets a new id rather than keeping its main-table id.
        db.execSQL("CREATE TABLE " + TABLE_AUTH_DELETE_MANAGER + "(" +
                COLUMN_AUTHMANAGER_DELETE_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT," +
                COLUMN_AUTHMANAGER_DELETE_ISSUER + " TEXT ," +
                COLUMN_AUTHMANAGER_DELETE_SECRETKEY + " TEXT ," +
                COLUMN_AUTHMANAGER_DELETE_LOGO + " TEXT ," +
                COLUMN_AUTHMANAGER_DELETE_ACCOUNTID + " TEXT ," +
                COLUMN_AUTHMANAGER_DELETE_OTPTYPE + " INTEGER ," +
                COLUMN_AUTHMANAGER_DELETE_ALGORITHM + " TEXT ," +
                COLUMN_AUTHMANAGER_DELETE_OTP_REFRESHTIME + " Integer )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade: ");

    }



    /**
     * Adds a main-table row from the model and leaves the id to AUTOINCREMENT; the return value is
     * the new row id, or -1 if SQLite rejected the insert.
     */
    public long insertAuthData(AuthInfoModel authInfoModel) {
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_AUTHMANAGER_ISSUER, authInfoModel.getIssuerName());
        contentValues.put(COLUMN_AUTHMANAGER_SECRETKEY, authInfoModel.getSecretKey());
        contentValues.put(COLUMN_AUTHMANAGER_LOGO, authInfoModel.getLogo());
        contentValues.put(COLUMN_AUTHMANAGER_ACCOUNTID, authInfoModel.getAccountId());
        contentValues.put(COLUMN_AUTHMANAGER_OTPTYPE, authInfoModel.isTOTP());
        contentValues.put(COLUMN_AUTHMANAGER_ALGORITHM, authInfoModel.getAlgorithm());
        contentValues.put(COLUMN_AUTHMANAGER_OTP_REFRESHTIME, authInfoModel.getRefreshInterval());
        return db.insert(TABLE_AUTH_MANAGER,null,contentValues);
    }

    /**
     * Rewrites every column of the row with this id. If no row matches, nothing changes
     * and no error is raised.
     */
    public void updateAuthData(int id, AuthInfoModel authInfoModel) {
        Log.d(TAG, "updateAuthData: ");
        db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(COLUMN_AUTHMANAGER_ISSUER, authInfoModel.getIssuerName());
        data.put(COLUMN_AUTHMANAGER_SECRETKEY, authInfoModel.getSecretKey());
        data.put(COLUMN_AUTHMANAGER_LOGO, authInfoModel.getLogo());
        data.put(COLUMN_AUTHMANAGER_ACCOUNTID, authInfoModel.getAccountId());
        data.put(COLUMN_AUTHMANAGER_OTPTYPE, authInfoModel.isTOTP());
        data.put(COLUMN_AUTHMANAGER_ALGORITHM, authInfoModel.getAlgorithm());
        data.put(COLUMN_AUTHMANAGER_OTP_REFRESHTIME, authInfoModel.getRefreshInterval());

        // The id is bound as a string argument, and INTEGER affinity on the key column makes
        // SQLite compare it as a number, so id 7 matches row 7. The count of updated rows is
        // discarded.
        db.update(TABLE_AUTH_MANAGER, data, COLUMN_AUTHMANAGER_ID + "= ?", new String[]{String.valueOf(id)});
    }

    /**
     * Removes the main-table row with this id, and an unknown id deletes nothing. The id is a long
     * concatenated into the SQL, so only digits and a minus sign can reach the statement.
     */
    public void deleteAuthData(long id) {
        Log.d(TAG, "deleteAuthData: ");
        db = this.getWritableDatabase();
        String delete_query = "DELETE FROM " + TABLE_AUTH_MANAGER + " WHERE " + COLUMN_AUTHMANAGER_ID + "=" + id;
        db.execSQL(delete_query);
        // This closes the helper's shared connection; the next data method reopens it through
        // getWritableDatabase or getReadableDatabase.
        db.close();
    }

    /**
     * Returns every main-table row as a model, in whatever order SQLite yields them because there
     * is no ORDER BY; an empty table gives an empty list, never null.
     */
    public List<AuthInfoModel> getAllAuthData() {
        List<AuthInfoModel> data = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH_MANAGER, null);
        while (cursor.moveToNext()) {
            // The id is read with getInt and widened to long to match the model's constructor.
            long getId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ID));
            String getIssuer = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ISSUER));
            String getSecretKey = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_SECRETKEY));
            String getLogo = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_LOGO));
            String getAccountId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ACCOUNTID));
            int getOtpType = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_OTPTYPE));
            String getAlgorithm = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ALGORITHM));
            int getRefreshTime = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_OTP_REFRESHTIME));
            data.add(new AuthInfoModel(getId, getIssuer, getSecretKey, getLogo, getAccountId, getOtpType, getAlgorithm, getRefreshTime));
        }
        // Only the cursor is closed here; the database stays open for later calls.
        cursor.close();
        return data;
    }

    /**
     * Returns true when one or more main-table rows hold exactly this secret key and false when
     * none do; the rows are mapped into a list only so its size can be tested. String.valueOf
     * turns a null key into the text "null", which is then bound as the search value.
     */
    public boolean getAuthSecretKeyData(String secretKey) {
        List<AuthInfoModel> data = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH_MANAGER + " WHERE " + COLUMN_AUTHMANAGER_SECRETKEY + " = ?", new String[]{String.valueOf(secretKey)});
        while (cursor.moveToNext()) {
            long getId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ID));
            String getIssuer = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ISSUER));
            String getSecretKey = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_SECRETKEY));
            String getLogo = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_LOGO));
            String getAccountId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ACCOUNTID));
            int getOtpType = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_OTPTYPE));
            String getAlgorithm = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ALGORITHM));
            int getRefreshTime = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_OTP_REFRESHTIME));
            data.add(new AuthInfoModel(getId, getIssuer, getSecretKey, getLogo, getAccountId, getOtpType, getAlgorithm, getRefreshTime));
        }
        cursor.close();
        return data.size() > 0;

    }



    /**
     * Runs the same existence test as getAuthSecretKeyData against the bin table and its column
     * names.
     */
    public boolean getAuthSecretKeyDeleteData(String secretKey) {
        List<AuthInfoModel> data = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH_DELETE_MANAGER + " WHERE " + COLUMN_AUTHMANAGER_DELETE_SECRETKEY + " = ?", new String[]{String.valueOf(secretKey)});
        while (cursor.moveToNext()) {
            long getId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ID));
            String getIssuer = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ISSUER));
            String getSecretKey = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_SECRETKEY));
            String getLogo = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_LOGO));
            String getAccountId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ACCOUNTID));
            int getOtpType = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_OTPTYPE));
            String getAlgorithm = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ALGORITHM));
            int getRefreshTime = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_OTP_REFRESHTIME));
            data.add(new AuthInfoModel(getId, getIssuer, getSecretKey, getLogo, getAccountId, getOtpType, getAlgorithm, getRefreshTime));
        }
        cursor.close();
        return data.size() > 0;

    }

    /**
     * Copies the model into the bin table without its id, so the bin row gets a fresh id; the
     * return value is that id, or -1 if the insert failed.
     */
    public long insertAuthDeleteData(AuthInfoModel authInfoModel) {
        db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_ISSUER, authInfoModel.getIssuerName());
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_SECRETKEY, authInfoModel.getSecretKey());
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_LOGO, authInfoModel.getLogo());
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_ACCOUNTID, authInfoModel.getAccountId());
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_OTPTYPE, authInfoModel.isTOTP());
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_ALGORITHM, authInfoModel.getAlgorithm());
        contentValues.put(COLUMN_AUTHMANAGER_DELETE_OTP_REFRESHTIME, authInfoModel.getRefreshInterval());
        return db.insert(TABLE_AUTH_DELETE_MANAGER,null,contentValues);
    }


    /**
     * Removes one bin row by its bin id and closes the shared connection, as deleteAuthData does;
     * the log line reuses the "deleteAuthData" text.
     */
    public void deleteAuthDeleteData(long id) {
        Log.d(TAG, "deleteAuthData: ");
        db = this.getWritableDatabase();
        String delete_query = "DELETE FROM " + TABLE_AUTH_DELETE_MANAGER + " WHERE " + COLUMN_AUTHMANAGER_DELETE_ID + "=" + id;
        db.execSQL(delete_query);
        db.close();
    }


    /**
     * Lists every bin row, mapped through the bin column names; an empty bin gives an empty list.
     */
    public List<AuthInfoModel> getAllAuthDeleteData() {
        List<AuthInfoModel> data = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH_DELETE_MANAGER, null);
        while (cursor.moveToNext()) {
            long getId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ID));
            String getIssuer = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ISSUER));
            String getSecretKey = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_SECRETKEY));
            String getLogo = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_LOGO));
            String getAccountId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ACCOUNTID));
            int getOtpType = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_OTPTYPE));
            String getAlgorithm = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ALGORITHM));
            int getRefreshTime = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_OTP_REFRESHTIME));
            data.add(new AuthInfoModel(getId, getIssuer, getSecretKey, getLogo, getAccountId, getOtpType, getAlgorithm, getRefreshTime));
        }
        cursor.close();
        return data;
    }


    /**
     * Reads the main table, not the bin: it returns the active entry with this id. When no row
     * matches, the result is the model from the no-argument constructor rather than null, so a
     * null check cannot detect a missing id.
     */
    public AuthInfoModel getAuthDeleteIdData(long id) {
        AuthInfoModel data = new AuthInfoModel();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_AUTH_MANAGER + " WHERE " + COLUMN_AUTHMANAGER_ID + " = " + id, null);
        // The id is the primary key, so at most one row matches, and the loop replaces the default
        // model with that row.
        while (cursor.moveToNext()) {
            long getId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ID));
            String getIssuer = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ISSUER));
            String getSecretKey = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_SECRETKEY));
            String getLogo = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_LOGO));
            String getAccountId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ACCOUNTID));
            int getOtpType = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_OTPTYPE));
            String getAlgorithm = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_ALGORITHM));
            int getRefreshTime = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_OTP_REFRESHTIME));
            data = new AuthInfoModel(getId, getIssuer, getSecretKey, getLogo, getAccountId, getOtpType, getAlgorithm, getRefreshTime);
        }
        cursor.close();
        return data;
    }


    /////restore bin item data based on id

    public AuthInfoModel getAuthRestoreIdData(long id) {
        AuthInfoModel data = new AuthInfoModel();
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_AUTH_DELETE_MANAGER+" WHERE "+COLUMN_AUTHMANAGER_DELETE_ID+" = "+id, null);
        while (cursor.moveToNext()) {
            long getId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ID));
            String getIssuer = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ISSUER));
            String getSecretKey = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_SECRETKEY));
            String getLogo = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_LOGO));
            String getAccountId = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ACCOUNTID));
            int getOtpType = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_OTPTYPE));
            String getAlgorithm = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_ALGORITHM));
            int getRefreshTime = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHMANAGER_DELETE_OTP_REFRESHTIME));
            data = new AuthInfoModel(getId, getIssuer, getSecretKey, getLogo, getAccountId, getOtpType, getAlgorithm, getRefreshTime);
        }
        cursor.close();
        return data;
    }

}

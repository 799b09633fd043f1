/*
 * Stores and reads a word-guessing game's data in a local SQLite database at version 1. onCreate
 * builds four tables: words per level, a user row holding coin, level and sound, Harfalma coin
 * values per level, and Harfkaldir rows per level. addLogoEN and addUser count existing rows first
 * and insert only when nothing matches. The user row with id 1 carries the sound flag:
 * getUserSound reads it and updateUserSound flips it. Each addHarfKaldir call adds one row, and
 * getHarfKaldir counts the rows for a level.
 */
package com.peltevex.app.d.guessword;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "LogoGame";

    // Table names
    private static final String TABLE_LOGOLAR_EN = "Logolar_en";
    private static final String TABLE_USER = "User";
    private static final String TABLE_HARFKALDIR = "Harfkaldir";

    // Table column names
    private static final String KEY_LOGO_FILENAME = "logo_filename";
    private static final String KEY_LOGO_NAME = "logo_name";
    private static final String KEY_SOUND = "sound";
    /**
     * Serves as the id column name in every table and as the key for the user row lookup.
     */
    public static final String WEB_DIALOG_PARAM_ID = "id";
    /**
     * Written into the INTEGER sound column as text; SQLite's integer affinity stores "1" and "0"
     * as the numbers 1 and 0, which getUserSound then compares.
     */
    public static final String EVENT_PARAM_VALUE_YES = "1";
    public static final String EVENT_PARAM_VALUE_NO = "0";


    /**
     * SQLiteOpenHelper opens the database lazily on the first getWritableDatabase or
     * getReadableDatabase call, and onCreate runs only when the database file does not exist yet.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Level is stored as a plain column without a unique constraint; addLogoEN keeps one row
        // per level, and getLogo reads the first match.
        String CREATE_LOGOLAR_TABLE_EN = "CREATE TABLE " + TABLE_LOGOLAR_EN + "("
                + WEB_DIALOG_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_LOGO_FILENAME + " TEXT,"
                + KEY_LOGO_NAME + " TEXT," + "level" + " INTEGER" + ")";
        db.execSQL(CREATE_LOGOLAR_TABLE_EN);

        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + WEB_DIALOG_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "coin" + " INTEGER,"
                + "level" + " INTEGER," + KEY_SOUND + " INTEGER" + ")";
        db.execSQL(CREATE_USER_TABLE);

        // Harfalma is named by a literal here and in getHarfAlma rather than by a constant.
        String CREATE_HARFALMA_TABLE = "CREATE TABLE Harfalma(" + WEB_DIALOG_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "level" + " INTEGER,"
                + "coin" + " INTEGER" + ")";
        db.execSQL(CREATE_HARFALMA_TABLE);

        String CREATE_HARFKALDIR_TABLE = "CREATE TABLE " + TABLE_HARFKALDIR + "("
                + WEB_DIALOG_PARAM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "level" + " INTEGER" + ")";
        db.execSQL(CREATE_HARFKALDIR_TABLE);
    }



    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    // Adding new logo_en
    public void addLogoEN(Logo logo_en) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The login adds the words again at every login; a level already stored is kept once.
        if (DatabaseUtils.queryNumEntries(db, TABLE_LOGOLAR_EN, "level=?", new String[]{String.valueOf(logo_en.getlevel())}) > 0) {
            db.close();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(KEY_LOGO_FILENAME, logo_en.getlogo_filename());
        values.put(KEY_LOGO_NAME, logo_en.getlogo_name());
        values.put("level", logo_en.getlevel());

        // Inserting Row
        db.insert(TABLE_LOGOLAR_EN, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Creates the single user row with level 1 and sound 1 (on); coin is not put, so it stays
     * NULL.
     */
    public void addUser() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the row with id 1 is ever read, so a second login adds no other row.
        if (DatabaseUtils.queryNumEntries(db, TABLE_USER) > 0) {
            db.close();
            return;
        }

        ContentValues values = new ContentValues();
        values.put("level", 1);
        values.put(KEY_SOUND, 1);

        // Inserting Row
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection
    }


    // Getting the logo of a level
    public Logo getLogo(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String str = Integer.toString(id);

        // Columns are requested in the order filename, name, level, matching the indexes 0, 1 and
        // 2 that the Logo constructor reads below; for id 3 the selection argument is "3".
        Cursor cursor = db.query(TABLE_LOGOLAR_EN, new String[]{KEY_LOGO_FILENAME,
                KEY_LOGO_NAME, "level"}, "level" + "=?",
                new String[]{str}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Logo logo = new Logo(cursor.getString(0),
                cursor.getString(1), Integer.parseInt(cursor.getString(2)));
        db.close();
        cursor.close();

        return logo;
    }



    /**
     * Returns the stored sound value of the user row with id 1, which is 1 or 0 when written by
     * addUser and updateUserSound.
     */
    public int getUserSound() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{KEY_SOUND}, WEB_DIALOG_PARAM_ID + "=?",
                new String[]{"1"}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        int s = Integer.parseInt(cursor.getString(0));

        cursor.close();
        return s;
    }

    public void updateUserSound() {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues args = new ContentValues();
        // Toggles the flag: a stored 1 is written back as "0", and any other value as "1", so 0
        // becomes 1.
        args.put(KEY_SOUND, getUserSound() == 1 ? EVENT_PARAM_VALUE_NO : EVENT_PARAM_VALUE_YES);

        db.update(TABLE_USER, args, WEB_DIALOG_PARAM_ID + " = ?", new String[]{"1"});
    }

    /**
     * Collects the coin value of every Harfalma row for the given level in cursor order; a level
     * with no rows gives an empty list.
     */
    public List<Integer> getHarfAlma(int id) {
        int i;
        List<Integer> contactList = new ArrayList<Integer>();
        String selectQuery = "SELECT coin FROM Harfalma WHERE level = " + id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                i = Integer.parseInt(cursor.getString(0));
                contactList.add(i);
            } while (cursor.moveToNext());
        }
        return contactList;
    }
    // Getting the ids of all logos
    public List<Integer> getLevel() {
        int i;
        List<Integer> contactList = new ArrayList<Integer>();
        // The bare level condition keeps rows whose level is non-zero and not NULL, and SELECT *
        // puts the id column first, so each entry is a row id rather than a level.
        String selectQuery = "SELECT * FROM Logolar_en WHERE level";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                i = Integer.parseInt(cursor.getString(0)); // First column (id)
                contactList.add(i);
            } while (cursor.moveToNext());
        }
        return contactList;
    }

    /**
     * Adds a row on every call with no duplicate check, so repeated calls for one level add up;
     * two calls for level 5 make getHarfKaldir(5) return 2.
     */
    public void addHarfKaldir(int level){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("level", level);

        // Inserting Row
        db.insert(TABLE_HARFKALDIR, null, values);
    }

    /**
     * Returns the number of Harfkaldir rows for the level, or 0 when addHarfKaldir has never been
     * called for it.
     */
    public int getHarfKaldir(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        String str = Integer.toString(id);
        Cursor cursor = db.query(TABLE_HARFKALDIR, new String[]{WEB_DIALOG_PARAM_ID},"level" + "=?",new String[]{str},null,null,null,null);
        return cursor.getCount();
    }
}

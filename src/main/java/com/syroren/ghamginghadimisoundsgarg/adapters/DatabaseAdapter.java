/*
 * Copies a prebuilt SQLite file from the app assets into the app's database folder and reads music
 * rows from it. The private constructor can only be reached through getInstance, and it runs
 * check_db and copyDataBase when the saved version number is below db_version or the file is
 * missing. openDatabase must be called before getMusics or getRandomMusic, because both query the
 * database field directly. closeDatabase releases that field. The SQLiteOpenHelper callbacks are
 * empty, so the tables come only from the copied file.
 */
package com.syroren.ghamginghadimisoundsgarg.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syroren.ghamginghadimisoundsgarg.utils.Music;
import com.syroren.ghamginghadimisoundsgarg.utils.SharedPref;
import com.syroren.ghamginghadimisoundsgarg.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseAdapter extends SQLiteOpenHelper
{
    /**
     * The one shared instance. The first getInstance call creates it with the Context given then,
     * and later calls ignore their argument.
     */
    private static DatabaseAdapter instance;

    private final static String TAG = DatabaseAdapter.class.getSimpleName();

    private static String db_name = "data.db";

    /**
     * Folder path with a trailing slash, taken from the path Android gives for db_name, so
     * db_location + db_name is the full file path.
     */
    private final String db_location;

    /**
     * Compared with the number saved in SharedPref; raising it makes the next construction replace
     * the file with a fresh copy of the asset.
     */
    private static int db_version = 1;

    private SQLiteDatabase database;

    private Context context;

    private SharedPref shared;

    /**
     * Column names. The value of music is used both as the table name and as the title column.
     */
    private final static String id = "id";
    private final static String file = "file";
    private final static String cover = "cover";
    private final static String music = "music";
    private final static String artist = "artist";

    public static DatabaseAdapter getInstance(Context _context){
        if (instance == null){
            instance = new DatabaseAdapter(_context);
        }
        return instance;
    }

    private DatabaseAdapter(Context _context) {
        super(_context, db_name, null, db_version);
        shared = new SharedPref(_context);
        this.context = _context;
        db_location = _context.getDatabasePath(db_name).getParent() + "/";
        // Either condition starts a fresh copy. check_db deletes any existing file first, so rows
        // written to the old file are lost.
        if (shared.get_int_value(Utils.key_db_version) < db_version || !this.isExistDb()) {
            this.check_db();
            // The version is stored even when check_db failed, because check_db only logs its
            // errors. A failed copy deletes its partial file, so the next start copies again.
            shared.set_int_value(Utils.key_db_version,db_version);
        }
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    private boolean isExistDb() {
        boolean checkDb = false;
        try {
            String db_path = db_location + db_name;
            File db = new File(db_path);
            checkDb = db.exists();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }

        return checkDb;
    }

    /**
     * Creates the folder if needed, deletes any existing file, then streams the asset with the
     * same name into place. On any exception the partial file is removed and the error is only
     * logged.
     */
    private void check_db() {
        try {
            File dataFile = new File(db_location);
            if (!dataFile.exists()){
                dataFile.mkdir();
            }
            String db_path = db_location + db_name;
            File db = new File(db_path);
            if (db.exists()) {
                db.delete();
            }
            InputStream input_stream = context.getAssets().open(db_name);
            OutputStream output_stream = new FileOutputStream(db_path);
            copyDataBase(input_stream, output_stream);
        } catch (Exception e) {
            new File(db_location + db_name).delete();
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns a count that is not positive, which is -1 at
     * end of stream.
     */
    private void copyDataBase(InputStream input_stream, OutputStream output_stream) throws IOException {
        try {
            int length = 0;
            byte[] buffer = new byte[1024];
            while ((length = input_stream.read(buffer)) > 0) {
                output_stream.write(buffer, 0, length);
            }
            output_stream.flush();
        } finally {
            // Closed on error as well; the error goes on to check_db.
            output_stream.close();
            input_stream.close();
        }
    }

    /**
     * Opens the copied file by its path in read-write mode, so the helper's callbacks take no
     * part. A call made while the database is already open returns at once.
     */
    public void openDatabase() {
        if (this.database != null && this.database.isOpen()){
            return;
        }
        String db_path = db_location + db_name;
        Log.e(TAG,"Db_Path: "+db_path);
        this.database = SQLiteDatabase.openDatabase(db_path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDatabase() {
        if (this.database != null){
            this.database.close();
        }
    }

    /**
     * Returns up to numberLimit rows in id order after skipping numberOffset rows. For example,
     * limit 10 with offset 20 gives the 21st to 30th rows. If openDatabase was never called, the
     * NullPointerException is caught and an empty list comes back.
     */
    public ArrayList<Music> getMusics(int numberLimit, int numberOffset) {
        ArrayList<Music> _musicList = new ArrayList<>();
        try {
            String query = "";
            // Offset 0 leaves out the OFFSET clause, which gives the same rows as OFFSET 0.
            if (numberOffset == 0){
                query = "SELECT * FROM "+music+" ORDER BY "+id+" LIMIT "+numberLimit;
            }else {
                query = "SELECT * FROM "+music+" ORDER BY "+id+" LIMIT "+numberLimit+ " OFFSET "+numberOffset;
            }
            Cursor _musicCursor = this.database.rawQuery(query, null);
            if (_musicCursor.moveToFirst()) {
                do {
                    Music mc = new Music();
                    mc.setId(_musicCursor.getInt(_musicCursor.getColumnIndex(id)));
                    mc.setFile(_musicCursor.getString(_musicCursor.getColumnIndex(file)));
                    mc.setCover(_musicCursor.getString(_musicCursor.getColumnIndex(cover)));
                    mc.setMusic(_musicCursor.getString(_musicCursor.getColumnIndex(music)));
                    mc.setArtist(_musicCursor.getString(_musicCursor.getColumnIndex(artist)));
                    _musicList.add(mc);
                } while (_musicCursor.moveToNext());
            }
            _musicCursor.close();
        } catch (Exception e) {
            // Errors are swallowed, and whatever rows were read so far are returned.
            e.printStackTrace();
        }
        return _musicList;
    }

    /**
     * On an empty table this returns null. LIMIT 1 means the loop runs at most once.
     */
    public Music getRandomMusic() {
        Music mc = null;
        // Random() shuffles all rows and LIMIT keeps the first. Unlike getMusics, there is no try
        // here, so query errors reach the caller.
        Cursor _musicCursor = this.database.rawQuery("SELECT * FROM "+music+"  ORDER BY Random() LIMIT 1", null);
        if (_musicCursor.moveToFirst()) {
            mc = new Music();
            do {
                mc.setId(_musicCursor.getInt(_musicCursor.getColumnIndex(id)));
                mc.setFile(_musicCursor.getString(_musicCursor.getColumnIndex(file)));
                mc.setCover(_musicCursor.getString(_musicCursor.getColumnIndex(cover)));
                mc.setMusic(_musicCursor.getString(_musicCursor.getColumnIndex(music)));
                mc.setArtist(_musicCursor.getString(_musicCursor.getColumnIndex(artist)));
            } while (_musicCursor.moveToNext());
        }
        _musicCursor.close();
        return mc;
    }
}

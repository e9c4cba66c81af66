package gj.timestamp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the stamp database. The table is AUTOINCREMENT, so sqlite_sequence holds its next id,
 * which reset and export-delete set back to 0.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gjtimestamp.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "gjtimestamp";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " date TEXT, text1 TEXT, yobi1 INTEGER, yobi2 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

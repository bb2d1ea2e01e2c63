/*
 * Stores the cards in one SQLite table whose columns mirror the HomePageDataInfo fields, mostly as
 * text. insertAll appends, so replacing the cache means deleteAll then insertAll. queryAll reads
 * the rows back in insertion order through the autoincrement _id. The helper creates the database
 * and its table on first use, and close releases it.
 */
package cc.raltanix.app.ui.homepage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cc.raltanix.app.models.HomePageDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's offline cache: the last list of cards shown, in their order, in a plain SQLite
 * table.
 */
public class HomePageDataInfoDao {
	private static final String DATABASE_NAME = "homepage_cache.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "homepage_data";

	private final CacheOpenHelper openHelper;

	public HomePageDataInfoDao(Context context) {
		openHelper = new CacheOpenHelper(context);
	}

	/** The cached cards in the order they were saved. */
	public List<HomePageDataInfo> queryAll() {
		List<HomePageDataInfo> list = new ArrayList<HomePageDataInfo>();
		// Sorted by _id, which grows with each insert, so the list comes back in the order
		// insertAll received it: cards saved as A, B, C return as A, B, C.
		Cursor cursor = openHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				HomePageDataInfo info = new HomePageDataInfo();
				info.setTypeInfo(text(cursor, "type_info"));
				info.setTypename(text(cursor, "typename"));
				info.setId(text(cursor, "id"));
				info.setTitle(text(cursor, "title"));
				info.setAuthor(text(cursor, "author"));
				info.setThumb(text(cursor, "thumb"));
				info.setWidth(text(cursor, "width"));
				info.setHeight(text(cursor, "height"));
				info.setDate(text(cursor, "date"));
				info.setMp3(text(cursor, "mp3"));
				info.setHeart(text(cursor, "heart"));
				info.setForward(text(cursor, "forward"));
				info.setType(text(cursor, "type"));
				// The two flags are the only integer columns; every other field is read as a
				// string.
				info.setIs_zan(cursor.getInt(cursor.getColumnIndex("is_zan")));
				info.setIs_fav(cursor.getInt(cursor.getColumnIndex("is_fav")));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void insertAll(List<HomePageDataInfo> list) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		// One transaction for the whole list: if any put or insert throws, endTransaction runs
		// without setTransactionSuccessful and none of the rows are kept.
		database.beginTransaction();
		try {
			for (HomePageDataInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("type_info", info.getTypeInfo());
				values.put("typename", info.getTypename());
				values.put("id", info.getId());
				values.put("title", info.getTitle());
				values.put("author", info.getAuthor());
				values.put("thumb", info.getThumb());
				values.put("width", info.getWidth());
				values.put("height", info.getHeight());
				values.put("date", info.getDate());
				values.put("mp3", info.getMp3());
				values.put("heart", info.getHeart());
				values.put("forward", info.getForward());
				values.put("type", info.getType());
				values.put("is_zan", info.getIs_zan());
				values.put("is_fav", info.getIs_fav());
				database.insert(TABLE, null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteAll() {
		// Removes every row but keeps the table; AUTOINCREMENT keeps later _id values above the
		// deleted ones, so later saves still read back in insertion order.
		openHelper.getWritableDatabase().delete(TABLE, null, null);
	}

	public void close() {
		openHelper.close();
	}

	/**
	 * Reads the column by name, so the result does not depend on the column order in the table.
	 */
	private static String text(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private static class CacheOpenHelper extends SQLiteOpenHelper {
		CacheOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// Runs only when the database file is first created.
			database.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "type_info TEXT, typename TEXT, id TEXT, title TEXT, author TEXT, thumb TEXT, "
					+ "width TEXT, height TEXT, date TEXT, mp3 TEXT, heart TEXT, forward TEXT, type TEXT, "
					+ "is_zan INTEGER, is_fav INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		}
	}
}

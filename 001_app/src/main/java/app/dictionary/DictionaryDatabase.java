package app.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import common.AppUtils;
import util.DefinitionDecoder;

/**
 * Singleton over a prebuilt SQLite file shipped in assets. The file is copied into the databases
 * directory before the helper opens it.
 */
public class DictionaryDatabase {

	private Context context;
	private static DictionaryDatabase instance;
	public String packageName;

	public final String TABLE_NAME = "dictionary";
	public final String DB_NAME = "base.db";
	public final String ID_COLUMN = "_id";
	public final String LANG_COLUMN = "Lang";
	public final String URL_COLUMN = "Url";
	public final String NAME_COLUMN = "Name";
	public final String NAME4SEARCH_COLUMN = "Name4Search";
	public final String DEFINITION_COLUMN = "Definition";
	public final String FAVORITES_COLUMN = "is_favorites";

	/**
	 * The constructor overwrites this once packageName is known.
	 */
	public String databaseDirectory = "data/data/" + packageName + "/databases";

	/**
	 * Changing this makes the next start delete the copied file and copy it again from assets,
	 * because it then differs from the stored "db_version".
	 */
	public int dbVersion = 1; // версия БД

	String databasePath = "";
	private SQLiteOpenHelper helper = null;
	private SQLiteDatabase database = null;

	private DictionaryDatabase(Context context) {
		this.context = context;

		packageName = this.context.getPackageName();

		databaseDirectory = context.getDatabasePath(DB_NAME).getParent(); // директория размещения базы данных
		databasePath = databaseDirectory + "/" + DB_NAME; // итоговый путь до базы данных

				// проверяем на наличие файла базы в папке databases
		// если его не существует, тогда файл из Assets скопируется в папку databases
		// по адресу: "data/data/имя пакета приложения/databases"
		copyDatabaseFromAssets(this.context, DB_NAME); // загружаем базу из assets
		// The copy must come before getWritableDatabase. Otherwise the helper would create an
		// empty database at this path with no dictionary table.
		helper = new SQLiteOpenHelper(this.context, DB_NAME, null, dbVersion) {
			// мы должны переопределить эти два метода
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			// Both callbacks are empty because schema and data come only from the asset file.
			// Version changes are handled by recopying in copyDatabaseFromAssets.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		};
		database = helper.getWritableDatabase();
	}

	// копируем базу из папки assets вместо локальной бд
	// выполняется посредством потоков
	private void copyDatabaseFromAssets(Context context, String dbName) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		// проверяем, есть ли у нас уже эта база. Если да и её версия отличается, тогда она удаляется
		if (databaseExists(dbName)) {
			// A file with no stored version was left by a copy that did not finish, so it is
			// copied again.
			int prev_version_db = sp.getInt("db_version", 0);
			if (prev_version_db != dbVersion) {
				File f = new File(databasePath);
				f.delete();
			}
		}

		// This is checked again because the block above may have just deleted the file.
		if (!databaseExists(dbName)) {
			try {
				File file = new File(databaseDirectory);
				if (!file.exists()) {
				    file.mkdirs();
				}
				
				AssetManager am = context.getAssets();
				File f = new File(databasePath);
				FileOutputStream os = new FileOutputStream(f);
				InputStream is = am.open(dbName);

				BufferedInputStream bis = new BufferedInputStream(is);

				// передаем байты из входящего потока в исходящий
				byte[] data = new byte[1024];
				int len;

				// read returns -1 at end of stream. Only len bytes are written, so the last
				// partial chunk is written without padding.
				while ((len = bis.read(data, 0, 1024)) != -1) {
					os.write(data, 0, len);
				}

				// Закрываем потоки
				os.flush();
				os.close();
				is.close();
				bis.close();

				// The version is stored only after a full copy. An IOException skips this step and
				// only prints the stack trace.
				SharedPreferences.Editor ed = sp.edit();
				ed.putInt("db_version", dbVersion);
				ed.apply();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// проверка на имеющуюся локальную базу прежде, чем скопировать assets
	private boolean databaseExists(String dbName) {
		// This resolves to the same file as databasePath when dbName is DB_NAME.
		String DB_PATH = databaseDirectory + "/" + dbName;
		File dbFile = new File(DB_PATH);
		return dbFile.exists();
	}

	// открываем базу данных
	public static DictionaryDatabase getInstance(Context context) {
		// The application context is kept, not the caller's, so the singleton holds no Activity.
		if (instance == null) {
			instance = new DictionaryDatabase(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * When no row matches, this returns a blank entry with id 0 and null strings, never null.
	 */
	public DictionaryEntry findById(int id) throws IOException {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + ID_COLUMN
				+ " = " + id;
		Cursor cursor = database.rawQuery(sql, null);
		DictionaryEntry entry = new DictionaryEntry();
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			entry.id = id;
			entry.lang = cursor.getInt(cursor.getColumnIndex(LANG_COLUMN));
			entry.url = cursor.getString(cursor.getColumnIndex(URL_COLUMN));
			entry.favorite = cursor.getInt(cursor.getColumnIndex(FAVORITES_COLUMN));
			entry.name = cursor
					.getString(cursor.getColumnIndex(NAME_COLUMN));
			entry.name4Search = cursor.getString(cursor
					.getColumnIndex(NAME4SEARCH_COLUMN));

			// Only this lookup decodes the definition blob. Entries from getEntries keep
			// definition null.
			entry.definition = DefinitionDecoder.decode(
					cursor.getBlob(cursor.getColumnIndex(DEFINITION_COLUMN)));
		}
		if (cursor != null) {
			cursor.close();
		}
		return entry;
	}

	// получаем список слов
	public ArrayList getEntries(boolean onlyFavorites) {
		// получаем список всех слов текущего языка

		ArrayList dictionaryList = new ArrayList();
		// Filters by AppUtils.currentLanguage as read at call time. After a language change, the
		// list needs a new call.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + LANG_COLUMN
				+ " = " + AppUtils.currentLanguage;

		if(onlyFavorites){
			// favorites list
			sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + LANG_COLUMN + " = " + AppUtils.currentLanguage
					+ " AND " + FAVORITES_COLUMN + " = 1";
		}

		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				DictionaryEntry entry = new DictionaryEntry();
				entry.id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
				entry.lang = cursor.getInt(cursor.getColumnIndex(LANG_COLUMN));
				entry.url = cursor.getString(cursor.getColumnIndex(URL_COLUMN));
				entry.favorite = cursor.getInt(cursor.getColumnIndex(FAVORITES_COLUMN));
				entry.name = cursor
						.getString(cursor.getColumnIndex(NAME_COLUMN));
				entry.name4Search = cursor.getString(cursor
						.getColumnIndex(NAME4SEARCH_COLUMN));

				dictionaryList.add(entry);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return dictionaryList;
	}

	public void setFavorite(int Id, int isFavorite) {
		ContentValues values = new ContentValues();
		values.put(FAVORITES_COLUMN, isFavorite);
		// isFavorite is stored as given. The adapter treats 1 as favorite and anything else as
		// not.
		database.update(TABLE_NAME, values, ID_COLUMN + " = " + Id, null);
	}
}

package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsarel.babyting.BabyTing;
import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.database.entity.Entity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The toy part's database: one table per entity class (named like it), one column per public
 * field (not @Notfield). The @Unique field is the key: a row saved again with the same key
 * replaces the old one; an autoIncrement key is given by the database.
 */
public class DbManager extends SQLiteOpenHelper {

	private static DbManager instance;

	private DbManager(Context context) {
		super(context, "babyting.db", null, 1);
	}

	public static synchronized DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager(BabyTing.APPLICATION);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables are made per entity class when first saved
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static List<Field> fields(Class<?> cls) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = cls; c != null && c != Entity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !f.isAnnotationPresent(Notfield.class)
						&& columnType(f.getType()) != null) {
					list.add(f);
				}
			}
		}
		return list;
	}

	private static String columnType(Class<?> t) {
		if (t == long.class || t == int.class || t == short.class || t == byte.class || t == boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == double.class) {
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	private static String table(Class<?> cls) {
		return cls.getSimpleName();
	}

	private static boolean hasTable(SQLiteDatabase db, Class<?> cls) {
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table(cls)});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private static void ensureTable(SQLiteDatabase db, Class<?> cls) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls)).append(" (");
		boolean first = true;
		for (Field f : fields(cls)) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(f.getName()).append(' ').append(columnType(f.getType()));
			Unique u = f.getAnnotation(Unique.class);
			if (u != null) {
				sb.append(u.autoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " UNIQUE");
			}
		}
		db.execSQL(sb.append(')').toString());
	}

	/** Every row of the entity's table; null while the table was never saved to. */
	public <T extends Entity> List<T> query(Class<T> cls) {
		return query(cls, null);
	}

	/** Rows matching the selection (with "?" for the args); null while the table was never saved to. */
	public synchronized <T extends Entity> List<T> query(Class<T> cls, String selection, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		if (!hasTable(db, cls)) {
			return null;
		}
		List<T> list = new ArrayList<>();
		Cursor c = db.query(table(cls), null, selection, args, null, null, null);
		try {
			List<Field> fields = fields(cls);
			while (c.moveToNext()) {
				T item = cls.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == long.class) {
						f.setLong(item, c.getLong(i));
					} else if (t == int.class) {
						f.setInt(item, c.getInt(i));
					} else if (t == short.class) {
						f.setShort(item, c.getShort(i));
					} else if (t == byte.class) {
						f.setByte(item, (byte) c.getInt(i));
					} else if (t == boolean.class) {
						f.setBoolean(item, c.getInt(i) != 0);
					} else if (t == float.class) {
						f.setFloat(item, c.getFloat(i));
					} else if (t == double.class) {
						f.setDouble(item, c.getDouble(i));
					} else {
						f.set(item, c.getString(i));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** Saves the rows (replacing rows of the same key) into the table of this class. */
	public synchronized void save(Class<? extends Entity> cls, List<? extends Entity> rows) {
		SQLiteDatabase db = getWritableDatabase();
		ensureTable(db, cls);
		List<Field> fields = fields(cls);
		db.beginTransaction();
		try {
			for (Entity row : rows) {
				ContentValues values = new ContentValues();
				for (Field f : fields) {
					Object v = f.get(row);
					Unique u = f.getAnnotation(Unique.class);
					if (u != null && u.autoIncrement() && v instanceof Number && ((Number) v).longValue() == 0) {
						continue;
					}
					if (v == null) {
						values.putNull(f.getName());
					} else if (v instanceof Boolean) {
						values.put(f.getName(), (Boolean) v ? 1 : 0);
					} else if (v instanceof Number) {
						values.put(f.getName(), v instanceof Float || v instanceof Double
								? (Double) ((Number) v).doubleValue() : (Long) ((Number) v).longValue());
					} else {
						values.put(f.getName(), v.toString());
					}
				}
				db.insertWithOnConflict(table(cls), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			db.endTransaction();
		}
	}

	/** Deletes the rows matching the selection (all rows for null). */
	public synchronized void delete(Class<? extends Entity> cls, String selection, String... args) {
		SQLiteDatabase db = getWritableDatabase();
		if (hasTable(db, cls)) {
			db.delete(table(cls), selection, args);
		}
	}
}

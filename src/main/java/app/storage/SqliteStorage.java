/*
 * Stores three kinds of keyed records in one SQLite database: opaque byte objects, preference
 * values that hold any mix of an integer, a string and a byte array, and images with a file
 * extension. Public methods get their connection from the inner helper. The helper creates the
 * three tables on first open, may switch off synchronous disk writes on each writable open, and
 * logs when a connection is requested after close. Most reads and writes start a telemetry timer
 * and report it, mostly in finally blocks, so timings are recorded even when a query throws. Batch
 * writes and clear run in one transaction, so a thrown SQLite error rolls back the whole batch.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendeza.storage.BasicStorage;

import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;

import f.d.a.c.e.n.w.b;

import java.util.ArrayList;
import java.util.List;

public class SqliteStorage implements BasicStorage {

  /**
   * Owns the single open helper; every query below goes through it, so closing it affects all
   * tables at once.
   */
  public final DatabaseHelper helper;

  public SqliteStorage(String databaseName, boolean synchronous, Context ctx) {
    helper = new DatabaseHelper(databaseName, synchronous, ctx);
  }

  /** Creates the tables and reports any use of the database after it was closed. */
  public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the framework call onUpgrade, which here only logs the two versions.
     */
    public static final int DATABASE_VERSION = 1;

    public final boolean synchronous;
    /**
     * Kept so compact can delete the database file through the same context that opened it.
     */
    public final Context context;
    /**
     * Set by close and never reset, so every later connection request is reported as use after
     * close, even though the framework reopens the database.
     */
    public volatile boolean closed;

    public DatabaseHelper(String databaseFile, boolean synchronous, Context context) {
      super(context, databaseFile, null, DATABASE_VERSION);
      this.synchronous = synchronous;
      this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      b.b(LOG_TAG, "onCreate");

      // table: _id (key string), data (blob)
      db.execSQL("CREATE TABLE " + Tables.OBJECTS + " ("
          + "_id TEXT NOT NULL PRIMARY KEY"
          + ", data BLOB);");

      // table: _id (key string), int_value (int), str_value (string), byte_value (blob)
      db.execSQL("CREATE TABLE " + Tables.PREFS + " ("
          + "_id TEXT NOT NULL PRIMARY KEY"
          + ", int_value INTEGER"
          + ", str_value TEXT"
          + ", byte_value BLOB);");

      // table: _id (key string), ext (string), data (blob)
      db.execSQL("CREATE TABLE " + Tables.IMAGES + " ("
          + "_id TEXT NOT NULL PRIMARY KEY"
          + ", ext TEXT"
          + ", data BLOB);");
    }

    @Override
    public void finalize() throws Throwable {
      super.finalize();
      b.d(LOG_TAG, "BarOpenHelper finalized, db=" + getDatabaseName());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      b.b(LOG_TAG, "onOpen");
      super.onOpen(db);
      if (db.isReadOnly()) {
        return;
      }

      ErrorReporter.logEvent("sql_open", "synchronous", Boolean.toString(!synchronous));

      if (synchronous) {
        try {
          // trade durability for write speed
          db.execSQL("PRAGMA synchronous=OFF");
          b.b(LOG_TAG, "Executed synchronous=OFF");
        } catch (SQLException e) {
          ErrorReporter.logException(e, "sql_disable_synchronous", null);
        }
      }
    }

    @Override
    public void close() {
      b.d(LOG_TAG, "Database closed");
      // The flag is set only after the framework close returns, so a close that throws leaves it
      // false.
      super.close();
      closed = true;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
      // Only reports; the call still goes through and reopens the database if it was closed.
      if (closed) {
        ErrorReporter.logError("sql_use_after_close", (String) null);
      }
      return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
      if (closed) {
        ErrorReporter.logError("sql_use_after_close", (String) null);
      }
      return super.getWritableDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      b.d(LOG_TAG, "onUpgrade: " + oldVersion + " -> " + newVersion);
    }
  }

  /**
   * Table names are concatenated straight into SQL, so they must stay fixed literals.
   */
  private static class Tables {
    public static final String OBJECTS = "objects";
    public static final String PREFS = "prefs";
    public static final String IMAGES = "images";
  }

  @Override
  public synchronized void close() {
    helper.close();
  }

  @Override
  public void compact() {
    // The helper must release its connection before the file is deleted; the next read or write
    // recreates an empty database through onCreate.
    close();
    boolean res = helper.context.deleteDatabase(helper.getDatabaseName());
    b.f(LOG_TAG, "Database deleted. Success? " + res);
  }

  @Override
  public boolean exists(String key) {
    // Only the images table is consulted, so a key stored as an object or a preference reports
    // false.
    return checkForImage(key);
  }

  public final int countRows(String tableName) {
    // queryNumEntries returns a long; the cast truncates counts above Integer.MAX_VALUE.
    return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), tableName, null, null);
  }

  @Override
  public boolean isEmpty() {
    TimerHandle timer = ErrorReporter.startTimer("sql_is_empty");
    try {
      // short circuit as soon as something is not empty
      return countRows(Tables.OBJECTS) == 0
          && countRows(Tables.PREFS) == 0
          && countRows(Tables.IMAGES) == 0;
    } finally {
      timer.report(LOG_TAG, "isEmpty");
    }
  }

  private static final String LOG_TAG = "x";

  private boolean checkForImage(String key) {
    TimerHandle timer = ErrorReporter.startTimer("sql_is_image_exists");
    try {
      // A primary-key match yields a count of 0 or 1, so any positive count means present.
      return 0L < DatabaseUtils.queryNumEntries(
          helper.getReadableDatabase(), Tables.IMAGES, "_id=?", new String[] {key});
    } finally {
      timer.report(LOG_TAG, "isImageExists");
    }
  }

  @Override
  public ImageRecord getImage(String key) {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_image");
    SQLiteDatabase db = helper.getReadableDatabase();
    ImageRecord image = null;
    try {
      // Columns are requested as ext then data, so index 0 is the extension and index 1 the blob.
      // A missing key leaves image null, and the method returns null.
      try (Cursor idCursor = db.query(
          Tables.IMAGES, new String[]{"ext", "data"}, "_id=?", new String[] {key}, null, null, null, null)) {
        if (!idCursor.moveToNext()) {
          b.f(LOG_TAG, "Could not find image with id=" + key);
        } else {
          byte[] data = idCursor.getBlob(1);
          String ext = idCursor.getString(0);
          image = new ImageRecord(key, data, ext);
        }
      }
    } finally {
      // -1 in the timing report marks a lookup that found nothing, as opposed to a stored image of
      // 0 bytes.
      int len = (image != null ? image.data.length : -1);
      timer.report(LOG_TAG, "Read image id=" + key + " (" + len + " bytes)");
    }
    return image;
  }

  @Override
  public StoredValue getEntry(String key) {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_pref");
    SQLiteDatabase db = helper.getReadableDatabase();
    try {
      try (Cursor cursor = db.query(
          Tables.PREFS, new String[] {"int_value", "str_value", "byte_value"}, "_id=?",
          new String[] {key}, null, null, null, null)) {
        // _id is the primary key, so at most one row can match and moveToFirst suffices. NULL
        // columns become null fields rather than 0 or empty values.
        if (cursor.moveToFirst()) {
          Long longValue = (cursor.isNull(0) ? null : cursor.getLong(0));
          String stringValue = (cursor.isNull(1) ? null : cursor.getString(1));
          byte[] protoBytes = cursor.isNull(2) ? null : cursor.getBlob(2);
          return new SimplePrefValue(key, longValue, stringValue, protoBytes);
        } else {
          return null;
        }
      }
    } finally {
      timer.report(LOG_TAG, "Pref read, key=" + key);
    }
  }

  @Override
  public boolean clear() {
    final SQLiteDatabase db = helper.getWritableDatabase();
    // All three deletes commit together. If one throws, endTransaction rolls back the others, and
    // the method returns false after logging.
    db.beginTransaction();
    boolean isSuccessful = true;
    try {
      db.execSQL("DELETE FROM " + Tables.OBJECTS);
      db.execSQL("DELETE FROM " + Tables.PREFS);
      db.execSQL("DELETE FROM " + Tables.IMAGES);
      db.setTransactionSuccessful();
      b.f(LOG_TAG, "Database cleared");
    } catch (SQLiteException sqlException) {
      isSuccessful = false;
      ErrorReporter.logException(sqlException, "sql_clear", null);
    } finally {
      db.endTransaction();
    }
    return isSuccessful;
  }

  @Override
  public boolean forEachImage(RecordFilter filter) {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_all_images");
    SQLiteDatabase db = helper.getReadableDatabase();
    try {
      // Rows are read one at a time with full blobs. A SQLException partway through is logged and
      // yields false, the same result as a rejected image.
      try (Cursor cursor = db.query(Tables.IMAGES, new String[] {"_id", "ext", "data"}, null, null,
          null, null, null, null)) {
        while (cursor.moveToNext()) {
          ImageRecord image = new ImageRecord(cursor.getString(0), cursor.getBlob(2),
              cursor.getString(1));
          // Stops at the first image the filter rejects and returns false; true means every image
          // was accepted, including when there are none.
          if (!filter.matches(image)) {
            return false;
          }
        }
      }
    } catch (SQLException e) {
      ErrorReporter.logException(e, "sql_read_all_images", null);
      return false;
    } finally {
      timer.report(LOG_TAG, "Read all images");
    }

    return true;
  }

  @Override
  public List<String> getKeys() {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_all_image_ids");
    SQLiteDatabase db = helper.getReadableDatabase();
    ArrayList<String> keys = new ArrayList<String>();
    try {
      // On a SQLException the keys read so far are still returned, so the caller may get a partial
      // list rather than an error.
      try (Cursor cursor = db.query(Tables.IMAGES, new String[] {"_id"}, null, null,
          null, null, null, null)) {
        while (cursor.moveToNext()) {
          keys.add(cursor.getString(0));
        }
      }
    } catch (SQLException e) {
      ErrorReporter.logException(e, "sql_read_all_image_ids", null);
    } finally {
      timer.report(LOG_TAG, "Read all images IDs");
    }
    return keys;
  }

  @Override
  public List<StoredValue> getAll() {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_all_prefs");
    SQLiteDatabase db = helper.getReadableDatabase();
    ArrayList<StoredValue> values = new ArrayList<>();
    try {
      // This method does not catch SQL errors, so they reach the caller after the timer is
      // reported.
      try (Cursor cursor = db.query(
          Tables.PREFS,
          new String[] {"_id", "int_value", "str_value", "byte_value"},
          // no filter
          null, null, null, null, null, null)) {
        while (cursor.moveToNext()) {
          String id = cursor.getString(0);
          Long intValue = cursor.isNull(1) ? null : cursor.getLong(1);
          String stringValue = cursor.isNull(2) ? null : cursor.getString(2);
          byte[] protoBytes = cursor.isNull(3) ? null : cursor.getBlob(3);
          values.add(new SimplePrefValue(id, intValue, stringValue, protoBytes));
        }
      }
    } finally {
      timer.report(LOG_TAG, "Read all prefs");
    }
    return values;
  }

  @Override
  public void put(StoredValue pref) {
    TimerHandle timer = ErrorReporter.startTimer("sql_write_pref");
    SQLiteDatabase db = helper.getWritableDatabase();
    // Runs outside any transaction, so the row is committed on its own as soon as replace returns.
    writePref(db, pref);
    timer.mark("key", pref.getKey());
    timer.report(LOG_TAG, "Set preference " + pref);
  }

  @Override
  public void putAll(Iterable<StoredValue> prefs) {
    TimerHandle timer = ErrorReporter.startTimer("sql_write_prefs");
    SQLiteDatabase db = helper.getWritableDatabase();
    // If the loop throws a SQLiteException, setTransactionSuccessful is skipped and endTransaction
    // rolls back every preference written in this call. In that case numPrefs is not marked.
    db.beginTransaction();
    int index = 0;
    try {
      for (StoredValue pref : prefs) {
        writePref(db, pref);
        index++;
      }
      db.setTransactionSuccessful();
      timer.mark("numPrefs", Integer.toString(index));
    } catch (SQLiteException sqlException) {
      ErrorReporter.logException(sqlException, "sql_write_prefs", null);
    } finally {
      db.endTransaction();

      timer.report(LOG_TAG, "Write prefs");
    }
  }

  public final void writePref(SQLiteDatabase db, StoredValue pref) {
    ContentValues values = new ContentValues();
    // A long value wins over an int value when both are set, since both go to the one int_value
    // column.
    if (pref.getLongValue() != null) {
      values.put("int_value", pref.getLongValue());
    } else if (pref.getIntValue() != null) {
      values.put("int_value", pref.getIntValue());
    }
    if (pref.getProtoBytes() != null) {
      values.put("byte_value", pref.getProtoBytes());
    }
    if (pref.getStringValue() != null) {
      values.put("str_value", pref.getStringValue());
    }
    values.put("_id", pref.getKey());
    // replace() inserts with CONFLICT_REPLACE
    db.replace(Tables.PREFS, null, values);
  }

  @Override
  public List<KeyedBytes> getFiles() {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_all_objects");
    SQLiteDatabase db = helper.getReadableDatabase();
    List<KeyedBytes> objectList = new ArrayList<>();
    try {
      try (Cursor cursor = db.query(
          Tables.OBJECTS,
          new String[] {"_id", "data"},
          null, null, null, null, null, null)) {
        while (cursor.moveToNext()) {
          objectList.add(new SimpleKeyedBytes(cursor.getString(0), cursor.getBlob(1)));
        }
      }
    } finally {
      timer.report(LOG_TAG, "Read all objects");
    }
    return objectList;
  }

  @Override
  public void putEntries(Iterable<KeyedBytes> entries, boolean overwrite) {
    TimerHandle timer = ErrorReporter.startTimer("sql_write_objects");
    SQLiteDatabase db = helper.getWritableDatabase();
    // A thrown SQLException rolls back the whole batch. recordsWritten still counts the entries
    // reached before the throw, so numObjects can be nonzero for a batch that stored nothing.
    db.beginTransaction();
    int recordsWritten = 0;
    try {
      for (KeyedBytes object : entries) {
        putEntry(object, overwrite, db);
        recordsWritten += 1;
      }
      db.setTransactionSuccessful();
    } catch (SQLException e) {
      ErrorReporter.logException(e, "sql_write_objects", null);
    } finally {
      db.endTransaction();
    }
    timer.mark("numObjects", Integer.toString(recordsWritten));
    timer.report(LOG_TAG, "Saved objects");
  }

  @Override
  public void remove(String key) {
    TimerHandle timer = ErrorReporter.startTimer("sql_remove_object");
    SQLiteDatabase db = helper.getWritableDatabase();
    // Deletes from objects only; images are removed through removeImage, and prefs are never removed
    // one by one.
    int count = db.delete(Tables.OBJECTS, "_id=?", new String[] {key});
    b.e(LOG_TAG, "Removed object key=\"" + key + "\", rows affected: " + count);
    timer.report(LOG_TAG, "Remove object key=" + key);
  }

  @Override
  public void export(String namespace, EntryWriter writer) {
    TimerHandle timer = ErrorReporter.startTimer("sql_read_objects");
    SQLiteDatabase db = helper.getReadableDatabase();
    try {
      // LIKE with a trailing % is a prefix match. In SQLite it ignores ASCII case, and a % or _
      // inside namespace also acts as a wildcard, so "user." matches both "user.1" and "USER.2".
      try (Cursor cursor = db.query(
          Tables.OBJECTS, new String[] {"_id", "data"}, "_id LIKE ?",
          new String[] {namespace + "%"}, null, null, null, null)) {
        while (cursor.moveToNext()) {
          // Each matching row is handed to the writer while the cursor is still open, so the
          // writer runs inside this read.
          writer.write(cursor.getString(0), cursor.getBlob(1));
        }
      }
    } finally {
      timer.mark("namespace", namespace);
      timer.report(LOG_TAG, "Read objects ns=" + namespace);
    }
  }

  private void putEntry(KeyedBytes objectToSave, boolean overwrite, SQLiteDatabase db) {
    ContentValues values = new ContentValues();
    values.put("_id", objectToSave.getKey());
    values.put("data", objectToSave.getBytes());
    // an existing row is kept unless overwriting
    int invokeFlag = overwrite ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE;
    // With overwrite false, an existing row with the same key keeps its old data. With true, the
    // old row is deleted and the new one inserted.
    db.insertWithOnConflict(Tables.OBJECTS, null, values, invokeFlag);
  }

  @Override
  public void putImage(ImageRecord image) {
    TimerHandle timer = ErrorReporter.startTimer("sql_write_image");
    SQLiteDatabase db = helper.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("_id", image.key);
    values.put("ext", image.extension);
    values.put("data", image.data);
    // Plain insert does not resolve a primary-key conflict. Saving an existing key leaves the
    // stored image unchanged instead of replacing it.
    db.insert(Tables.IMAGES, null, values);
    timer.report(LOG_TAG, "Saved image key=" + image.key + " (" + image.data.length + " bytes)");
  }

  @Override
  public boolean removeImage(String key) {
    TimerHandle timer = ErrorReporter.startTimer("sql_remove_image");
    int rowsAffected = 0;
    try {
      // The connection is opened inside the try, so a failure to open it is also logged and
      // reported as false.
      SQLiteDatabase db = helper.getWritableDatabase();
      rowsAffected = db.delete(Tables.IMAGES, "_id=?", new String[]{key});
    } catch (SQLException e) {
      ErrorReporter.logException(e, "sql_remove_image", key);
    } finally {
      timer.report(LOG_TAG, "Removed image id=" + key + ", rows deleted: " + rowsAffected);
    }
    return 0 < rowsAffected;
  }
}

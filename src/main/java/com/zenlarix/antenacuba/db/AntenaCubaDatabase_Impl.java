/*
 * Opens the app's SQLite store through Room. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and tracks the registro_senal and antenas tables at schema version 3,
 * then hands that delegate to the configured helper factory. onOpen keeps the live database and
 * starts the invalidation tracker, which watches both tables so observing queries in the DAOs run
 * again after writes. The two DAO accessors build their implementations lazily, once per database
 * instance, and pass this object in as their RoomDatabase. clearAllTables empties both tables in
 * one transaction and then reclaims file space.
 */
package com.zenlarix.antenacuba.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the registro_senal and antenas tables, loaded by name by
 * Room.databaseBuilder. Version 3; any other stored version is dropped and created again.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AntenaCubaDatabase_Impl extends AntenaCubaDatabase {
  // Lazily created DAO shared by every caller of registroSenalDao(). It is volatile so that a
  // thread reading it outside the lock sees a fully built object once another thread has assigned
  // it.
  private volatile RegistroSenalDao _registroSenalDao;

  private volatile AntenaGuardadaDao _antenaGuardadaDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 3 is compared with the version stored in the file to decide between
    // create, open or migrate. The first hash passed after the delegate is the same identity hash
    // that createAllTables writes into room_master_table, and Room checks the stored value against
    // it when opening an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Nullable columns here (latitud, longitud, dbm, asu, cellId, tacLac and both speeds) let
        // a record be saved without a location, signal reading or speed test. The text columns
        // tipoRed, operador, bandaTexto and notas reject NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `registro_senal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fechaMillis` INTEGER NOT NULL, `latitud` REAL, `longitud` REAL, `tipoRed` TEXT NOT NULL, `operador` TEXT NOT NULL, `bandaTexto` TEXT NOT NULL, `dbm` INTEGER, `asu` INTEGER, `cellId` TEXT, `tacLac` TEXT, `velocidadBajadaMbps` REAL, `velocidadSubidaMbps` REAL, `notas` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `antenas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fechaMillis` INTEGER NOT NULL, `tipo` TEXT NOT NULL, `frecuenciaMHz` REAL, `ladoRomboMm` REAL, `diametroM` REAL, `gananciaDbiEstimada` REAL, `discosCm` TEXT, `espaciadoCm` REAL, `cantidadDiscos` INTEGER, `largoEjeCm` REAL, `notas` TEXT NOT NULL)");
        // room_master_table is written in the same callback as the data tables, so a freshly
        // created file already carries the schema identity that later opens compare against.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fbc9874ecda042e58113d90ff23ef75')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Both data tables are dropped before the callbacks hear onDestructiveMigration, so any
        // callback that inspects the database sees it empty. room_master_table is not dropped
        // here.
        db.execSQL("DROP TABLE IF EXISTS `registro_senal`");
        db.execSQL("DROP TABLE IF EXISTS `antenas`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run. Without
        // this order, a callback that queries or writes during onOpen would use a database the
        // tracker does not yet watch.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step, so trigger cleanup happens before the migrations change
        // the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Builds the expected shape of registro_senal column by column. The boolean marks NOT
        // NULL, and the number is the column's place in the primary key: 1 for id and 0 for every
        // other column.
        final HashMap<String, TableInfo.Column> _columnsRegistroSenal = new HashMap<String, TableInfo.Column>(14);
        _columnsRegistroSenal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("fechaMillis", new TableInfo.Column("fechaMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("latitud", new TableInfo.Column("latitud", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("longitud", new TableInfo.Column("longitud", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("tipoRed", new TableInfo.Column("tipoRed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("operador", new TableInfo.Column("operador", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("bandaTexto", new TableInfo.Column("bandaTexto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("dbm", new TableInfo.Column("dbm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("asu", new TableInfo.Column("asu", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("cellId", new TableInfo.Column("cellId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("tacLac", new TableInfo.Column("tacLac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("velocidadBajadaMbps", new TableInfo.Column("velocidadBajadaMbps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("velocidadSubidaMbps", new TableInfo.Column("velocidadSubidaMbps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegistroSenal.put("notas", new TableInfo.Column("notas", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegistroSenal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegistroSenal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegistroSenal = new TableInfo("registro_senal", _columnsRegistroSenal, _foreignKeysRegistroSenal, _indicesRegistroSenal);
        // TableInfo.read takes the columns, foreign keys and indices actually present in the file.
        // An equals mismatch, for example notas stored as nullable or an extra index, yields a
        // failed result whose message shows the Expected and Found shapes, and the open does not
        // go through.
        final TableInfo _existingRegistroSenal = TableInfo.read(db, "registro_senal");
        if (!_infoRegistroSenal.equals(_existingRegistroSenal)) {
          return new RoomOpenHelper.ValidationResult(false, "registro_senal(com.zenlarix.antenacuba.db.RegistroSenal).\n"
                  + " Expected:\n" + _infoRegistroSenal + "\n"
                  + " Found:\n" + _existingRegistroSenal);
        }
        // Same check for antenas, with 12 columns. It is reached only when registro_senal has
        // already matched, so a file with both tables wrong reports only registro_senal.
        final HashMap<String, TableInfo.Column> _columnsAntenas = new HashMap<String, TableInfo.Column>(12);
        _columnsAntenas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("fechaMillis", new TableInfo.Column("fechaMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("tipo", new TableInfo.Column("tipo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("frecuenciaMHz", new TableInfo.Column("frecuenciaMHz", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("ladoRomboMm", new TableInfo.Column("ladoRomboMm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("diametroM", new TableInfo.Column("diametroM", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("gananciaDbiEstimada", new TableInfo.Column("gananciaDbiEstimada", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("discosCm", new TableInfo.Column("discosCm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("espaciadoCm", new TableInfo.Column("espaciadoCm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("cantidadDiscos", new TableInfo.Column("cantidadDiscos", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("largoEjeCm", new TableInfo.Column("largoEjeCm", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAntenas.put("notas", new TableInfo.Column("notas", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAntenas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAntenas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAntenas = new TableInfo("antenas", _columnsAntenas, _foreignKeysAntenas, _indicesAntenas);
        final TableInfo _existingAntenas = TableInfo.read(db, "antenas");
        if (!_infoAntenas.equals(_existingAntenas)) {
          return new RoomOpenHelper.ValidationResult(false, "antenas(com.zenlarix.antenacuba.db.AntenaGuardada).\n"
                  + " Expected:\n" + _infoAntenas + "\n"
                  + " Found:\n" + _existingAntenas);
        }
        // Reached only when both tables match exactly, so the open can continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8fbc9874ecda042e58113d90ff23ef75", "060dbcae5e9c6d0a95c7575318bef90e");
    // The helper is built for config.name. With a null name, SupportSQLiteOpenHelper uses an
    // in-memory database, which is lost when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty. Only the two named
    // tables raise change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "registro_senal","antenas");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together. If the second one fails, endTransaction rolls back the
      // first, so the tables are never left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `registro_senal`");
      _db.execSQL("DELETE FROM `antenas`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so that deleted pages written to the WAL
      // file reach the main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If a caller still holds an outer transaction, the
      // space is left unreclaimed rather than failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports the converter classes it needs. AntenaGuardadaDao_Impl returns an empty
    // list.
    _typeConvertersMap.put(RegistroSenalDao.class, RegistroSenalDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AntenaGuardadaDao.class, AntenaGuardadaDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so this set and the list below are always empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RegistroSenalDao registroSenalDao() {
    // Double-checked creation: the common path returns without locking, and the second null check
    // inside the lock stops two threads that both saw null from building two instances.
    if (_registroSenalDao != null) {
      return _registroSenalDao;
    } else {
      synchronized(this) {
        if(_registroSenalDao == null) {
          _registroSenalDao = new RegistroSenalDao_Impl(this);
        }
        return _registroSenalDao;
      }
    }
  }

  @Override
  public AntenaGuardadaDao antenaGuardadaDao() {
    // Same lazy, locked creation as registroSenalDao(), giving one AntenaGuardadaDao_Impl per
    // database instance.
    if (_antenaGuardadaDao != null) {
      return _antenaGuardadaDao;
    } else {
      synchronized(this) {
        if(_antenaGuardadaDao == null) {
          _antenaGuardadaDao = new AntenaGuardadaDao_Impl(this);
        }
        return _antenaGuardadaDao;
      }
    }
  }
}

/*
 * Stores, deletes and reads signal-measurement records in the SQLite table `registro_senal`
 * through Room. Each record is a `RegistroSenal` with 14 columns. The constructor builds one
 * insert adapter and one delete adapter bound to the shared `RoomDatabase`. The suspend methods
 * then run either those adapters inside a write transaction, or a SELECT whose cursor rows are
 * turned back into `RegistroSenal` objects by the same column-by-column mapping. `observarTodos`
 * is the one live query: it returns a Flow that runs its SELECT again whenever Room reports a
 * change to `registro_senal`. The other reads run once per call.
 */
package com.zenlarix.antenacuba.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements `RegistroSenalDao` over one `RoomDatabase`. The database handle is the only state
 * shared across calls, and every statement below runs against it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RegistroSenalDao_Impl implements RegistroSenalDao {
  // Database handle used by both adapters, by the transactions in `agregar` and `borrar`, and by
  // every query. It is also the source of the table-change notifications that drive the Flow in
  // `observarTodos`.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every `agregar` call. Room's adapter keeps a
  // prepared INSERT statement, so the SQL text is compiled once rather than on each insert.
  private final EntityInsertionAdapter<RegistroSenal> __insertionAdapterOfRegistroSenal;

  // Deletion adapter keyed on the primary key only. No other field of the passed record affects
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<RegistroSenal> __deletionAdapterOfRegistroSenal;

  // Takes the database and builds both adapters. Nothing touches the database yet; each statement
  // is prepared when an adapter is first used.
  public RegistroSenalDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegistroSenal = new EntityInsertionAdapter<RegistroSenal>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL. A new record whose id is still 0 is therefore
        // inserted with a NULL key, and SQLite assigns a fresh rowid if `id` is the integer
        // primary key. A nonzero id is stored as given. OR ABORT makes a key or constraint clash
        // throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `registro_senal` (`id`,`fechaMillis`,`latitud`,`longitud`,`tipoRed`,`operador`,`bandaTexto`,`dbm`,`asu`,`cellId`,`tacLac`,`velocidadBajadaMbps`,`velocidadSubidaMbps`,`notas`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RegistroSenal entity) {
        // Placeholder indices follow the column list of the INSERT: 1 is `id` and 14 is `notas`.
        // Adding or reordering a column means changing both the SQL and every bind index together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFechaMillis());
        // Nullable boxed fields get an explicit `bindNull`. Unboxing a null `Double` into
        // `bindDouble` would throw a NullPointerException, and a missing value must reach the
        // table as SQL NULL, not 0.0.
        if (entity.getLatitud() == null) {
          statement.bindNull(3);
        } else {
          statement.bindDouble(3, entity.getLatitud());
        }
        if (entity.getLongitud() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getLongitud());
        }
        if (entity.getTipoRed() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTipoRed());
        }
        if (entity.getOperador() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOperador());
        }
        if (entity.getBandaTexto() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getBandaTexto());
        }
        // `dbm` and `asu` are `Integer` values widened to long for `bindLong`. Reading them back
        // with `getInt` restores the same value for anything that fits in an int.
        if (entity.getDbm() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDbm());
        }
        if (entity.getAsu() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getAsu());
        }
        if (entity.getCellId() == null) {
          statement.bindNull(10);
        } else {
          // `cellId` and `tacLac` are bound as text rather than numbers, so whatever string the
          // record carries is stored unchanged.
          statement.bindString(10, entity.getCellId());
        }
        if (entity.getTacLac() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTacLac());
        }
        if (entity.getVelocidadBajadaMbps() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getVelocidadBajadaMbps());
        }
        if (entity.getVelocidadSubidaMbps() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getVelocidadSubidaMbps());
        }
        if (entity.getNotas() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getNotas());
        }
      }
    };
    this.__deletionAdapterOfRegistroSenal = new EntityDeletionOrUpdateAdapter<RegistroSenal>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches exactly one row by `id`. A record whose id does not exist in the table deletes
        // nothing and raises no error.
        return "DELETE FROM `registro_senal` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RegistroSenal entity) {
        // Only placeholder 1 is bound. The record must carry the id it was stored under; for
        // example, a record still holding id 0 from before insertion matches no stored row.
        statement.bindLong(1, entity.getId());
      }
    };
  }

  // Inserts one record and suspends until the insert finishes. It resolves to the new rowid
  // returned by `insertAndReturnId`: for example, if the id is 0 and the last stored row was 41, a
  // typical result is 42. The `true` flag asks CoroutinesRoom to run the callable on Room's
  // transaction executor rather than the caller's thread.
  @Override
  public Object agregar(final RegistroSenal registro, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Begin, mark successful, end — in that order. If `insertAndReturnId` throws (an OR ABORT
        // conflict, for instance), `setTransactionSuccessful` is skipped and `endTransaction` in
        // the finally block rolls the insert back, so no partial write stays.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfRegistroSenal.insertAndReturnId(registro);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // `endTransaction` sits in finally so the transaction is closed on both the success and
          // the exception path. Leaving it open would block later writes on this database.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row whose id matches the record and resolves to `Unit`. It runs in its own
  // transaction, like `agregar`, and a failure rolls back without committing.
  @Override
  public Object borrar(final RegistroSenal registro, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // `handle` returns the number of rows affected, but the value is dropped here. Callers
          // cannot tell a deleted row from an id that was not present.
          __deletionAdapterOfRegistroSenal.handle(registro);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a Flow of all records, newest `fechaMillis` first. The first collection runs the
  // query. After that, each write Room reports for `registro_senal` (including `agregar` and
  // `borrar` here) triggers a fresh query and a new list emission.
  @Override
  public Flow<List<RegistroSenal>> observarTodos() {
    final String _sql = "SELECT * FROM registro_senal ORDER BY fechaMillis DESC";
    // Acquired once per Flow rather than per emission, because the callable below runs again on
    // every table change. For that reason it is released in `finalize` instead of in a finally
    // block; releasing it after the first run would leave the later reruns without a valid
    // statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `false` means the query is not wrapped in a transaction. The table array tells Room which
    // tables to watch: a change to any other table does not re-emit this Flow.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"registro_senal"}, new Callable<List<RegistroSenal>>() {
      @Override
      @NonNull
      public List<RegistroSenal> call() throws Exception {
        // No cursor copy and no cancellation signal here. The cursor is read directly and must be
        // closed before the callable returns, which the finally block below does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query run rather than per row.
          // `getColumnIndexOrThrow` fails fast if the table no longer has a column the mapping
          // expects, instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFechaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaMillis");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfTipoRed = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRed");
          final int _cursorIndexOfOperador = CursorUtil.getColumnIndexOrThrow(_cursor, "operador");
          final int _cursorIndexOfBandaTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "bandaTexto");
          final int _cursorIndexOfDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "dbm");
          final int _cursorIndexOfAsu = CursorUtil.getColumnIndexOrThrow(_cursor, "asu");
          final int _cursorIndexOfCellId = CursorUtil.getColumnIndexOrThrow(_cursor, "cellId");
          final int _cursorIndexOfTacLac = CursorUtil.getColumnIndexOrThrow(_cursor, "tacLac");
          final int _cursorIndexOfVelocidadBajadaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadBajadaMbps");
          final int _cursorIndexOfVelocidadSubidaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadSubidaMbps");
          final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
          // Sized from the cursor's row count so the list does not grow while rows are added. An
          // empty table gives an empty list, never null.
          final List<RegistroSenal> _result = new ArrayList<RegistroSenal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegistroSenal _item;
            final long _tmpId;
            // `id` and `fechaMillis` are read as primitives with no null check. A NULL stored in
            // either would come back as 0 rather than failing.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpFechaMillis;
            _tmpFechaMillis = _cursor.getLong(_cursorIndexOfFechaMillis);
            final Double _tmpLatitud;
            // The `isNull` test comes first because `getDouble` on a NULL column returns 0.0.
            // Without it, a record with no latitude would turn into one at latitude 0.
            if (_cursor.isNull(_cursorIndexOfLatitud)) {
              _tmpLatitud = null;
            } else {
              _tmpLatitud = _cursor.getDouble(_cursorIndexOfLatitud);
            }
            final Double _tmpLongitud;
            if (_cursor.isNull(_cursorIndexOfLongitud)) {
              _tmpLongitud = null;
            } else {
              _tmpLongitud = _cursor.getDouble(_cursorIndexOfLongitud);
            }
            final String _tmpTipoRed;
            if (_cursor.isNull(_cursorIndexOfTipoRed)) {
              _tmpTipoRed = null;
            } else {
              _tmpTipoRed = _cursor.getString(_cursorIndexOfTipoRed);
            }
            final String _tmpOperador;
            if (_cursor.isNull(_cursorIndexOfOperador)) {
              _tmpOperador = null;
            } else {
              _tmpOperador = _cursor.getString(_cursorIndexOfOperador);
            }
            final String _tmpBandaTexto;
            if (_cursor.isNull(_cursorIndexOfBandaTexto)) {
              _tmpBandaTexto = null;
            } else {
              _tmpBandaTexto = _cursor.getString(_cursorIndexOfBandaTexto);
            }
            final Integer _tmpDbm;
            if (_cursor.isNull(_cursorIndexOfDbm)) {
              _tmpDbm = null;
            } else {
              // `getInt` on the stored long. A dBm value such as -97 round-trips unchanged, since
              // `agregar` stored it from an `Integer`.
              _tmpDbm = _cursor.getInt(_cursorIndexOfDbm);
            }
            final Integer _tmpAsu;
            if (_cursor.isNull(_cursorIndexOfAsu)) {
              _tmpAsu = null;
            } else {
              _tmpAsu = _cursor.getInt(_cursorIndexOfAsu);
            }
            final String _tmpCellId;
            if (_cursor.isNull(_cursorIndexOfCellId)) {
              _tmpCellId = null;
            } else {
              _tmpCellId = _cursor.getString(_cursorIndexOfCellId);
            }
            final String _tmpTacLac;
            if (_cursor.isNull(_cursorIndexOfTacLac)) {
              _tmpTacLac = null;
            } else {
              _tmpTacLac = _cursor.getString(_cursorIndexOfTacLac);
            }
            final Double _tmpVelocidadBajadaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadBajadaMbps)) {
              _tmpVelocidadBajadaMbps = null;
            } else {
              _tmpVelocidadBajadaMbps = _cursor.getDouble(_cursorIndexOfVelocidadBajadaMbps);
            }
            final Double _tmpVelocidadSubidaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadSubidaMbps)) {
              _tmpVelocidadSubidaMbps = null;
            } else {
              _tmpVelocidadSubidaMbps = _cursor.getDouble(_cursorIndexOfVelocidadSubidaMbps);
            }
            final String _tmpNotas;
            if (_cursor.isNull(_cursorIndexOfNotas)) {
              _tmpNotas = null;
            } else {
              _tmpNotas = _cursor.getString(_cursorIndexOfNotas);
            }
            // Arguments are passed positionally in the same column order as the INSERT. Swapping
            // two same-typed arguments, such as the two speed fields, would compile and silently
            // store readings in the wrong field.
            _item = new RegistroSenal(_tmpId,_tmpFechaMillis,_tmpLatitud,_tmpLongitud,_tmpTipoRed,_tmpOperador,_tmpBandaTexto,_tmpDbm,_tmpAsu,_tmpCellId,_tmpTacLac,_tmpVelocidadBajadaMbps,_tmpVelocidadSubidaMbps,_tmpNotas);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping throws, for instance when a
          // column lookup fails.
          _cursor.close();
        }
      }

      // Returns the shared statement to RoomSQLiteQuery's pool once the callable itself is
      // garbage-collected, which happens after the Flow is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot query for records whose `fechaMillis` lies in the closed range from `desde` to
  // `hasta`, newest first. BETWEEN includes both ends: with `desde` = 1000 and `hasta` = 2000,
  // rows at exactly 1000 and 2000 are returned. If `desde` is greater than `hasta`, no row matches
  // and the list is empty.
  @Override
  public Object obtenerEntreFechas(final long desde, final long hasta,
      final Continuation<? super List<RegistroSenal>> $completion) {
    final String _sql = "SELECT * FROM registro_senal WHERE fechaMillis BETWEEN ? AND ? ORDER BY fechaMillis DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // SQLite bind indices start at 1. `desde` fills the first `?` (the lower bound) and `hasta`
    // the second; passing them in the other order yields an empty result, not a reversed range.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, desde);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hasta);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` runs the read outside a transaction. The callable runs once and its list becomes the
    // suspend result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RegistroSenal>>() {
      @Override
      @NonNull
      public List<RegistroSenal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFechaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaMillis");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfTipoRed = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRed");
          final int _cursorIndexOfOperador = CursorUtil.getColumnIndexOrThrow(_cursor, "operador");
          final int _cursorIndexOfBandaTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "bandaTexto");
          final int _cursorIndexOfDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "dbm");
          final int _cursorIndexOfAsu = CursorUtil.getColumnIndexOrThrow(_cursor, "asu");
          final int _cursorIndexOfCellId = CursorUtil.getColumnIndexOrThrow(_cursor, "cellId");
          final int _cursorIndexOfTacLac = CursorUtil.getColumnIndexOrThrow(_cursor, "tacLac");
          final int _cursorIndexOfVelocidadBajadaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadBajadaMbps");
          final int _cursorIndexOfVelocidadSubidaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadSubidaMbps");
          final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
          // As in the Flow query, capacity comes from the row count, and a range with no rows
          // gives an empty list rather than null.
          final List<RegistroSenal> _result = new ArrayList<RegistroSenal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegistroSenal _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpFechaMillis;
            _tmpFechaMillis = _cursor.getLong(_cursorIndexOfFechaMillis);
            final Double _tmpLatitud;
            if (_cursor.isNull(_cursorIndexOfLatitud)) {
              _tmpLatitud = null;
            } else {
              _tmpLatitud = _cursor.getDouble(_cursorIndexOfLatitud);
            }
            final Double _tmpLongitud;
            if (_cursor.isNull(_cursorIndexOfLongitud)) {
              _tmpLongitud = null;
            } else {
              _tmpLongitud = _cursor.getDouble(_cursorIndexOfLongitud);
            }
            final String _tmpTipoRed;
            if (_cursor.isNull(_cursorIndexOfTipoRed)) {
              _tmpTipoRed = null;
            } else {
              _tmpTipoRed = _cursor.getString(_cursorIndexOfTipoRed);
            }
            final String _tmpOperador;
            if (_cursor.isNull(_cursorIndexOfOperador)) {
              _tmpOperador = null;
            } else {
              _tmpOperador = _cursor.getString(_cursorIndexOfOperador);
            }
            final String _tmpBandaTexto;
            if (_cursor.isNull(_cursorIndexOfBandaTexto)) {
              _tmpBandaTexto = null;
            } else {
              _tmpBandaTexto = _cursor.getString(_cursorIndexOfBandaTexto);
            }
            final Integer _tmpDbm;
            if (_cursor.isNull(_cursorIndexOfDbm)) {
              _tmpDbm = null;
            } else {
              _tmpDbm = _cursor.getInt(_cursorIndexOfDbm);
            }
            final Integer _tmpAsu;
            if (_cursor.isNull(_cursorIndexOfAsu)) {
              _tmpAsu = null;
            } else {
              _tmpAsu = _cursor.getInt(_cursorIndexOfAsu);
            }
            final String _tmpCellId;
            if (_cursor.isNull(_cursorIndexOfCellId)) {
              _tmpCellId = null;
            } else {
              _tmpCellId = _cursor.getString(_cursorIndexOfCellId);
            }
            final String _tmpTacLac;
            if (_cursor.isNull(_cursorIndexOfTacLac)) {
              _tmpTacLac = null;
            } else {
              _tmpTacLac = _cursor.getString(_cursorIndexOfTacLac);
            }
            final Double _tmpVelocidadBajadaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadBajadaMbps)) {
              _tmpVelocidadBajadaMbps = null;
            } else {
              _tmpVelocidadBajadaMbps = _cursor.getDouble(_cursorIndexOfVelocidadBajadaMbps);
            }
            final Double _tmpVelocidadSubidaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadSubidaMbps)) {
              _tmpVelocidadSubidaMbps = null;
            } else {
              _tmpVelocidadSubidaMbps = _cursor.getDouble(_cursorIndexOfVelocidadSubidaMbps);
            }
            final String _tmpNotas;
            if (_cursor.isNull(_cursorIndexOfNotas)) {
              _tmpNotas = null;
            } else {
              _tmpNotas = _cursor.getString(_cursorIndexOfNotas);
            }
            _item = new RegistroSenal(_tmpId,_tmpFechaMillis,_tmpLatitud,_tmpLongitud,_tmpTipoRed,_tmpOperador,_tmpBandaTexto,_tmpDbm,_tmpAsu,_tmpCellId,_tmpTacLac,_tmpVelocidadBajadaMbps,_tmpVelocidadSubidaMbps,_tmpNotas);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Unlike the Flow, this statement serves a single run. It is returned to the pool in the
          // same finally block that closes the cursor, on both success and failure.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Resolves to the record with the largest `fechaMillis`, or null when the table is empty. When
  // several rows share that largest timestamp, SQLite's ORDER BY does not specify which one LIMIT
  // 1 keeps.
  @Override
  public Object obtenerUltimo(final Continuation<? super RegistroSenal> $completion) {
    // LIMIT 1 keeps the cursor to at most one row, so the mapping below needs only `moveToFirst`,
    // not a loop.
    final String _sql = "SELECT * FROM registro_senal ORDER BY fechaMillis DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RegistroSenal>() {
      @Override
      @Nullable
      public RegistroSenal call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFechaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaMillis");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfTipoRed = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRed");
          final int _cursorIndexOfOperador = CursorUtil.getColumnIndexOrThrow(_cursor, "operador");
          final int _cursorIndexOfBandaTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "bandaTexto");
          final int _cursorIndexOfDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "dbm");
          final int _cursorIndexOfAsu = CursorUtil.getColumnIndexOrThrow(_cursor, "asu");
          final int _cursorIndexOfCellId = CursorUtil.getColumnIndexOrThrow(_cursor, "cellId");
          final int _cursorIndexOfTacLac = CursorUtil.getColumnIndexOrThrow(_cursor, "tacLac");
          final int _cursorIndexOfVelocidadBajadaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadBajadaMbps");
          final int _cursorIndexOfVelocidadSubidaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadSubidaMbps");
          final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
          final RegistroSenal _result;
          // `moveToFirst` is false on an empty cursor. That case takes the else branch and
          // produces the null result the `@Nullable` return allows.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpFechaMillis;
            _tmpFechaMillis = _cursor.getLong(_cursorIndexOfFechaMillis);
            final Double _tmpLatitud;
            if (_cursor.isNull(_cursorIndexOfLatitud)) {
              _tmpLatitud = null;
            } else {
              _tmpLatitud = _cursor.getDouble(_cursorIndexOfLatitud);
            }
            final Double _tmpLongitud;
            if (_cursor.isNull(_cursorIndexOfLongitud)) {
              _tmpLongitud = null;
            } else {
              _tmpLongitud = _cursor.getDouble(_cursorIndexOfLongitud);
            }
            final String _tmpTipoRed;
            if (_cursor.isNull(_cursorIndexOfTipoRed)) {
              _tmpTipoRed = null;
            } else {
              _tmpTipoRed = _cursor.getString(_cursorIndexOfTipoRed);
            }
            final String _tmpOperador;
            if (_cursor.isNull(_cursorIndexOfOperador)) {
              _tmpOperador = null;
            } else {
              _tmpOperador = _cursor.getString(_cursorIndexOfOperador);
            }
            final String _tmpBandaTexto;
            if (_cursor.isNull(_cursorIndexOfBandaTexto)) {
              _tmpBandaTexto = null;
            } else {
              _tmpBandaTexto = _cursor.getString(_cursorIndexOfBandaTexto);
            }
            final Integer _tmpDbm;
            if (_cursor.isNull(_cursorIndexOfDbm)) {
              _tmpDbm = null;
            } else {
              _tmpDbm = _cursor.getInt(_cursorIndexOfDbm);
            }
            final Integer _tmpAsu;
            if (_cursor.isNull(_cursorIndexOfAsu)) {
              _tmpAsu = null;
            } else {
              _tmpAsu = _cursor.getInt(_cursorIndexOfAsu);
            }
            final String _tmpCellId;
            if (_cursor.isNull(_cursorIndexOfCellId)) {
              _tmpCellId = null;
            } else {
              _tmpCellId = _cursor.getString(_cursorIndexOfCellId);
            }
            final String _tmpTacLac;
            if (_cursor.isNull(_cursorIndexOfTacLac)) {
              _tmpTacLac = null;
            } else {
              _tmpTacLac = _cursor.getString(_cursorIndexOfTacLac);
            }
            final Double _tmpVelocidadBajadaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadBajadaMbps)) {
              _tmpVelocidadBajadaMbps = null;
            } else {
              _tmpVelocidadBajadaMbps = _cursor.getDouble(_cursorIndexOfVelocidadBajadaMbps);
            }
            final Double _tmpVelocidadSubidaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadSubidaMbps)) {
              _tmpVelocidadSubidaMbps = null;
            } else {
              _tmpVelocidadSubidaMbps = _cursor.getDouble(_cursorIndexOfVelocidadSubidaMbps);
            }
            final String _tmpNotas;
            if (_cursor.isNull(_cursorIndexOfNotas)) {
              _tmpNotas = null;
            } else {
              _tmpNotas = _cursor.getString(_cursorIndexOfNotas);
            }
            _result = new RegistroSenal(_tmpId,_tmpFechaMillis,_tmpLatitud,_tmpLongitud,_tmpTipoRed,_tmpOperador,_tmpBandaTexto,_tmpDbm,_tmpAsu,_tmpCellId,_tmpTacLac,_tmpVelocidadBajadaMbps,_tmpVelocidadSubidaMbps,_tmpNotas);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the pooled statement are released on every path, including the
          // empty-table path that returns null.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns only records with both `latitud` and `longitud` set, newest first. A record with just
  // one coordinate is left out. An empty list means no record has a full position.
  @Override
  public Object obtenerConUbicacion(final Continuation<? super List<RegistroSenal>> $completion) {
    // Both IS NOT NULL tests are needed. Dropping either one would let records with half a
    // position into the result.
    final String _sql = "SELECT * FROM registro_senal WHERE latitud IS NOT NULL AND longitud IS NOT NULL ORDER BY fechaMillis DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RegistroSenal>>() {
      @Override
      @NonNull
      public List<RegistroSenal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFechaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaMillis");
          final int _cursorIndexOfLatitud = CursorUtil.getColumnIndexOrThrow(_cursor, "latitud");
          final int _cursorIndexOfLongitud = CursorUtil.getColumnIndexOrThrow(_cursor, "longitud");
          final int _cursorIndexOfTipoRed = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoRed");
          final int _cursorIndexOfOperador = CursorUtil.getColumnIndexOrThrow(_cursor, "operador");
          final int _cursorIndexOfBandaTexto = CursorUtil.getColumnIndexOrThrow(_cursor, "bandaTexto");
          final int _cursorIndexOfDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "dbm");
          final int _cursorIndexOfAsu = CursorUtil.getColumnIndexOrThrow(_cursor, "asu");
          final int _cursorIndexOfCellId = CursorUtil.getColumnIndexOrThrow(_cursor, "cellId");
          final int _cursorIndexOfTacLac = CursorUtil.getColumnIndexOrThrow(_cursor, "tacLac");
          final int _cursorIndexOfVelocidadBajadaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadBajadaMbps");
          final int _cursorIndexOfVelocidadSubidaMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "velocidadSubidaMbps");
          final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
          // The null checks for latitude and longitude below never yield null for rows from this
          // query, because the WHERE clause excludes such rows. The other optional fields can
          // still be null.
          final List<RegistroSenal> _result = new ArrayList<RegistroSenal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RegistroSenal _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpFechaMillis;
            _tmpFechaMillis = _cursor.getLong(_cursorIndexOfFechaMillis);
            final Double _tmpLatitud;
            // Kept identical to the other readers so one mapping shape serves all four queries.
            // For rows from this query, the latitude and longitude null branches are not taken.
            if (_cursor.isNull(_cursorIndexOfLatitud)) {
              _tmpLatitud = null;
            } else {
              _tmpLatitud = _cursor.getDouble(_cursorIndexOfLatitud);
            }
            final Double _tmpLongitud;
            if (_cursor.isNull(_cursorIndexOfLongitud)) {
              _tmpLongitud = null;
            } else {
              _tmpLongitud = _cursor.getDouble(_cursorIndexOfLongitud);
            }
            final String _tmpTipoRed;
            if (_cursor.isNull(_cursorIndexOfTipoRed)) {
              _tmpTipoRed = null;
            } else {
              _tmpTipoRed = _cursor.getString(_cursorIndexOfTipoRed);
            }
            final String _tmpOperador;
            if (_cursor.isNull(_cursorIndexOfOperador)) {
              _tmpOperador = null;
            } else {
              _tmpOperador = _cursor.getString(_cursorIndexOfOperador);
            }
            final String _tmpBandaTexto;
            if (_cursor.isNull(_cursorIndexOfBandaTexto)) {
              _tmpBandaTexto = null;
            } else {
              _tmpBandaTexto = _cursor.getString(_cursorIndexOfBandaTexto);
            }
            final Integer _tmpDbm;
            if (_cursor.isNull(_cursorIndexOfDbm)) {
              _tmpDbm = null;
            } else {
              _tmpDbm = _cursor.getInt(_cursorIndexOfDbm);
            }
            final Integer _tmpAsu;
            if (_cursor.isNull(_cursorIndexOfAsu)) {
              _tmpAsu = null;
            } else {
              _tmpAsu = _cursor.getInt(_cursorIndexOfAsu);
            }
            final String _tmpCellId;
            if (_cursor.isNull(_cursorIndexOfCellId)) {
              _tmpCellId = null;
            } else {
              _tmpCellId = _cursor.getString(_cursorIndexOfCellId);
            }
            final String _tmpTacLac;
            if (_cursor.isNull(_cursorIndexOfTacLac)) {
              _tmpTacLac = null;
            } else {
              _tmpTacLac = _cursor.getString(_cursorIndexOfTacLac);
            }
            final Double _tmpVelocidadBajadaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadBajadaMbps)) {
              _tmpVelocidadBajadaMbps = null;
            } else {
              _tmpVelocidadBajadaMbps = _cursor.getDouble(_cursorIndexOfVelocidadBajadaMbps);
            }
            final Double _tmpVelocidadSubidaMbps;
            if (_cursor.isNull(_cursorIndexOfVelocidadSubidaMbps)) {
              _tmpVelocidadSubidaMbps = null;
            } else {
              _tmpVelocidadSubidaMbps = _cursor.getDouble(_cursorIndexOfVelocidadSubidaMbps);
            }
            final String _tmpNotas;
            if (_cursor.isNull(_cursorIndexOfNotas)) {
              _tmpNotas = null;
            } else {
              _tmpNotas = _cursor.getString(_cursorIndexOfNotas);
            }
            _item = new RegistroSenal(_tmpId,_tmpFechaMillis,_tmpLatitud,_tmpLongitud,_tmpTipoRed,_tmpOperador,_tmpBandaTexto,_tmpDbm,_tmpAsu,_tmpCellId,_tmpTacLac,_tmpVelocidadBajadaMbps,_tmpVelocidadSubidaMbps,_tmpNotas);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Same cleanup as the other one-shot reads: the cursor is closed and the statement is
          // returned to the pool in finally.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports no type converters. Every column maps directly to a long, double, int or String (or
  // their boxed forms), so Room needs no extra conversion classes for this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

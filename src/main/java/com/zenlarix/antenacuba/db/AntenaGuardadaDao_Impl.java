/*
 * Reads and writes saved antenna designs in the antenas table through the RoomDatabase it is
 * given. agregar and borrar each run a single statement inside a write transaction on Room's
 * coroutine executor: an INSERT that returns the new row id, or a DELETE keyed on id alone.
 * observarTodas returns a Flow that runs its SELECT again each time the database's invalidation
 * tracker reports a change to antenas, and maps every row field by field into an AntenaGuardada,
 * newest fechaMillis first. The compiled statements live in the two adapters built once in the
 * constructor, and the read query is acquired once per Flow.
 */
package com.zenlarix.antenacuba.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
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
 * Room data access for the antenas table, newest first by fechaMillis. Nullable columns are read
 * back as null rather than as 0.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AntenaGuardadaDao_Impl implements AntenaGuardadaDao {
  private final RoomDatabase __db;

  // Holds a precompiled INSERT that is reused for every agregar call, bound fresh from each
  // entity.
  private final EntityInsertionAdapter<AntenaGuardada> __insertionAdapterOfAntenaGuardada;

  private final EntityDeletionOrUpdateAdapter<AntenaGuardada> __deletionAdapterOfAntenaGuardada;

  public AntenaGuardadaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions 1 to 12 follow the column list in createQuery. Reordering either side
    // without the other would write values into the wrong columns.
    this.__insertionAdapterOfAntenaGuardada = new EntityInsertionAdapter<AntenaGuardada>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id.
        // For example, an entity with id 0 is stored as, say, 7, and 7 is returned, while an
        // entity with id 5 is inserted as 5. INSERT OR ABORT makes a clash with an existing id
        // throw instead of replacing the row.
        return "INSERT OR ABORT INTO `antenas` (`id`,`fechaMillis`,`tipo`,`frecuenciaMHz`,`ladoRomboMm`,`diametroM`,`gananciaDbiEstimada`,`discosCm`,`espaciadoCm`,`cantidadDiscos`,`largoEjeCm`,`notas`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AntenaGuardada entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getFechaMillis());
        // Each nullable property binds SQL NULL when absent. tipo and notas map to NOT NULL
        // columns, so a null there aborts the insert with a constraint error.
        if (entity.getTipo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTipo());
        }
        if (entity.getFrecuenciaMHz() == null) {
          statement.bindNull(4);
        } else {
          statement.bindDouble(4, entity.getFrecuenciaMHz());
        }
        if (entity.getLadoRomboMm() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getLadoRomboMm());
        }
        if (entity.getDiametroM() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getDiametroM());
        }
        if (entity.getGananciaDbiEstimada() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, entity.getGananciaDbiEstimada());
        }
        if (entity.getDiscosCm() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDiscosCm());
        }
        if (entity.getEspaciadoCm() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getEspaciadoCm());
        }
        if (entity.getCantidadDiscos() == null) {
          statement.bindNull(10);
        } else {
          // cantidadDiscos is an Integer widened to long for binding, and it is read back with
          // getInt.
          statement.bindLong(10, entity.getCantidadDiscos());
        }
        if (entity.getLargoEjeCm() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getLargoEjeCm());
        }
        if (entity.getNotas() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getNotas());
        }
      }
    };
    // Deletes match on id alone, so the other fields of the passed object are ignored. An id with
    // no row deletes nothing and raises no error.
    this.__deletionAdapterOfAntenaGuardada = new EntityDeletionOrUpdateAdapter<AntenaGuardada>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `antenas` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AntenaGuardada entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object agregar(final AntenaGuardada antena, final Continuation<? super Long> $completion) {
    // The true flag runs the Callable inside Room's transaction context, off the caller's thread,
    // and the suspend call resumes with its return value.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the row id SQLite assigned or received. setTransactionSuccessful is skipped if
          // the insert throws, so endTransaction rolls back.
          final Long _result = __insertionAdapterOfAntenaGuardada.insertAndReturnId(antena);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object borrar(final AntenaGuardada antena, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows were removed, and that count is discarded here, so
          // callers cannot tell whether a row existed.
          __deletionAdapterOfAntenaGuardada.handle(antena);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AntenaGuardada>> observarTodas() {
    final String _sql = "SELECT * FROM antenas ORDER BY fechaMillis DESC";
    // The query has no bind arguments, so it is acquired with 0 parameters and reused on every
    // re-run of the Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow subscribes the invalidation tracker to antenas only. Writes to other tables do not
    // re-run this query, and each write to antenas produces a fresh complete list.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"antenas"}, new Callable<List<AntenaGuardada>>() {
      @Override
      @NonNull
      public List<AntenaGuardada> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so SELECT * column order does not
          // matter. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFechaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "fechaMillis");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfFrecuenciaMHz = CursorUtil.getColumnIndexOrThrow(_cursor, "frecuenciaMHz");
          final int _cursorIndexOfLadoRomboMm = CursorUtil.getColumnIndexOrThrow(_cursor, "ladoRomboMm");
          final int _cursorIndexOfDiametroM = CursorUtil.getColumnIndexOrThrow(_cursor, "diametroM");
          final int _cursorIndexOfGananciaDbiEstimada = CursorUtil.getColumnIndexOrThrow(_cursor, "gananciaDbiEstimada");
          final int _cursorIndexOfDiscosCm = CursorUtil.getColumnIndexOrThrow(_cursor, "discosCm");
          final int _cursorIndexOfEspaciadoCm = CursorUtil.getColumnIndexOrThrow(_cursor, "espaciadoCm");
          final int _cursorIndexOfCantidadDiscos = CursorUtil.getColumnIndexOrThrow(_cursor, "cantidadDiscos");
          final int _cursorIndexOfLargoEjeCm = CursorUtil.getColumnIndexOrThrow(_cursor, "largoEjeCm");
          final int _cursorIndexOfNotas = CursorUtil.getColumnIndexOrThrow(_cursor, "notas");
          // The list is sized from the row count up front. An empty table yields an empty list,
          // never null.
          final List<AntenaGuardada> _result = new ArrayList<AntenaGuardada>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AntenaGuardada _item;
            final long _tmpId;
            // id and fechaMillis are NOT NULL, so they are read directly without a null check.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpFechaMillis;
            _tmpFechaMillis = _cursor.getLong(_cursorIndexOfFechaMillis);
            final String _tmpTipo;
            if (_cursor.isNull(_cursorIndexOfTipo)) {
              _tmpTipo = null;
            } else {
              _tmpTipo = _cursor.getString(_cursorIndexOfTipo);
            }
            final Double _tmpFrecuenciaMHz;
            // Nullable REAL columns are checked with isNull first, because getDouble on NULL would
            // return 0.0 and a design with no frequency would look like 0 MHz.
            if (_cursor.isNull(_cursorIndexOfFrecuenciaMHz)) {
              _tmpFrecuenciaMHz = null;
            } else {
              _tmpFrecuenciaMHz = _cursor.getDouble(_cursorIndexOfFrecuenciaMHz);
            }
            final Double _tmpLadoRomboMm;
            if (_cursor.isNull(_cursorIndexOfLadoRomboMm)) {
              _tmpLadoRomboMm = null;
            } else {
              _tmpLadoRomboMm = _cursor.getDouble(_cursorIndexOfLadoRomboMm);
            }
            final Double _tmpDiametroM;
            if (_cursor.isNull(_cursorIndexOfDiametroM)) {
              _tmpDiametroM = null;
            } else {
              _tmpDiametroM = _cursor.getDouble(_cursorIndexOfDiametroM);
            }
            final Double _tmpGananciaDbiEstimada;
            if (_cursor.isNull(_cursorIndexOfGananciaDbiEstimada)) {
              _tmpGananciaDbiEstimada = null;
            } else {
              _tmpGananciaDbiEstimada = _cursor.getDouble(_cursorIndexOfGananciaDbiEstimada);
            }
            final String _tmpDiscosCm;
            if (_cursor.isNull(_cursorIndexOfDiscosCm)) {
              _tmpDiscosCm = null;
            } else {
              _tmpDiscosCm = _cursor.getString(_cursorIndexOfDiscosCm);
            }
            final Double _tmpEspaciadoCm;
            if (_cursor.isNull(_cursorIndexOfEspaciadoCm)) {
              _tmpEspaciadoCm = null;
            } else {
              _tmpEspaciadoCm = _cursor.getDouble(_cursorIndexOfEspaciadoCm);
            }
            final Integer _tmpCantidadDiscos;
            if (_cursor.isNull(_cursorIndexOfCantidadDiscos)) {
              _tmpCantidadDiscos = null;
            } else {
              _tmpCantidadDiscos = _cursor.getInt(_cursorIndexOfCantidadDiscos);
            }
            final Double _tmpLargoEjeCm;
            if (_cursor.isNull(_cursorIndexOfLargoEjeCm)) {
              _tmpLargoEjeCm = null;
            } else {
              _tmpLargoEjeCm = _cursor.getDouble(_cursorIndexOfLargoEjeCm);
            }
            final String _tmpNotas;
            if (_cursor.isNull(_cursorIndexOfNotas)) {
              _tmpNotas = null;
            } else {
              _tmpNotas = _cursor.getString(_cursorIndexOfNotas);
            }
            // Constructor arguments follow the entity's declared order, which matches the column
            // order of the table.
            _item = new AntenaGuardada(_tmpId,_tmpFechaMillis,_tmpTipo,_tmpFrecuenciaMHz,_tmpLadoRomboMm,_tmpDiametroM,_tmpGananciaDbiEstimada,_tmpDiscosCm,_tmpEspaciadoCm,_tmpCantidadDiscos,_tmpLargoEjeCm,_tmpNotas);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws, so a failed emission does not leak it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query is released only when the Callable is garbage-collected, because the
        // Flow may re-run it any number of times until then.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a primitive, boxed number or
    // String.
    return Collections.emptyList();
  }
}

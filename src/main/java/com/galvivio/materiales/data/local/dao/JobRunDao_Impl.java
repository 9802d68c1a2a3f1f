/*
 * Stores and reads job-run rows in the `job_runs` table through Room. The two writes, `upsert` and
 * `deleteByMachine`, run as suspending transactions through `CoroutinesRoom.execute`. Three reads,
 * `getRunning`, `get` and `getAll`, run once and return a result. `observeByMachine` instead
 * returns a Flow that re-runs its query whenever Room reports a write to `job_runs`. Every read
 * maps each cursor row to a `JobRunEntity` by finding its 16 columns by name and turning SQL NULL
 * into Java null for the boxed fields. The insert adapter and the delete statement are built once
 * in the constructor and shared by all calls on this instance.
 */
package com.galvivio.materiales.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvivio.materiales.data.local.entity.JobRunEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JobRunDao_Impl implements JobRunDao {
  // Database that every statement, query and transaction in this class runs against; also the
  // source of the invalidation signals behind `observeByMachine`.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE statement used by `upsert`; the `bind` override below
  // maps entity getters to its 16 placeholders.
  private final EntityInsertionAdapter<JobRunEntity> __insertionAdapterOfJobRunEntity;

  // Cached DELETE statement reused across `deleteByMachine` calls; each `acquire` must be matched
  // by a `release`, or later callers cannot reuse the cached instance.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMachine;

  // Only wires up the insert adapter and the delete statement. No SQL runs here: Room calls
  // `createQuery` lazily, when a statement is first acquired.
  public JobRunDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJobRunEntity = new EntityInsertionAdapter<JobRunEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE removes any existing row that conflicts on a uniqueness constraint and
        // inserts the new one. An upsert therefore overwrites every column rather than merging.
        // The column list order fixes the 1-based bind indices used in `bind`.
        return "INSERT OR REPLACE INTO `job_runs` (`id`,`machineId`,`materialType`,`fileWidthM`,`fileLengthM`,`copies`,`metersTheoretical`,`startMetersTotal`,`endMetersTotal`,`metersReal`,`mermaM`,`mermaPct`,`startedAt`,`endedAt`,`status`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indices must follow the column list exactly, since a swapped index silently writes a value
      // into the wrong column. Boxed nullable fields are checked first because `bindDouble` and
      // `bindLong` take primitives, and unboxing a null would throw `NullPointerException` before
      // anything is bound.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final JobRunEntity entity) {
        // No null check on `id`, `machineId` or `status`, so these getters must return non-null.
        // The framework's `bindString` rejects null with `IllegalArgumentException`.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getMachineId());
        // `materialType` may be null and is then stored as SQL NULL; the read paths restore it as
        // null through `isNull`.
        if (entity.getMaterialType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMaterialType());
        }
        // The width, length and meter values are bound as doubles. `copies` is an int widened to
        // long for `bindLong` and read back with `getInt`.
        statement.bindDouble(4, entity.getFileWidthM());
        statement.bindDouble(5, entity.getFileLengthM());
        statement.bindLong(6, entity.getCopies());
        statement.bindDouble(7, entity.getMetersTheoretical());
        statement.bindDouble(8, entity.getStartMetersTotal());
        // A null end reading is stored as NULL rather than 0.0, so readers can tell an unset value
        // apart from a real zero. The same pattern covers `metersReal`, `mermaM`, `mermaPct` and
        // `endedAt`.
        if (entity.getEndMetersTotal() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getEndMetersTotal());
        }
        if (entity.getMetersReal() == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.getMetersReal());
        }
        if (entity.getMermaM() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getMermaM());
        }
        if (entity.getMermaPct() == null) {
          statement.bindNull(12);
        } else {
          statement.bindDouble(12, entity.getMermaPct());
        }
        // `startedAt` and `updatedAt` are primitive longs, so they are always bound and never
        // NULL.
        statement.bindLong(13, entity.getStartedAt());
        if (entity.getEndedAt() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getEndedAt());
        }
        statement.bindString(15, entity.getStatus());
        statement.bindLong(16, entity.getUpdatedAt());
      }
    };
    // Statement shared by all `deleteByMachine` calls, with one placeholder for the machine id.
    this.__preparedStmtOfDeleteByMachine = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM job_runs WHERE machineId = ?";
        return _query;
      }
    };
  }

  // Suspending form: the `Continuation` is the caller's coroutine, and the returned `Object` is
  // either the result or Room's suspension marker. Passing `true` runs the callable on Room's
  // transaction executor. `setTransactionSuccessful` is reached only if `insert` returns normally,
  // so any failure makes `endTransaction` roll back and the exception reaches the caller.
  @Override
  public Object upsert(final JobRunEntity job, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds the entity through the adapter's `bind` and executes the INSERT OR REPLACE
          // inside the open transaction.
          __insertionAdapterOfJobRunEntity.insert(job);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes all rows for one machine id in a single transaction. Matching zero rows is not an
  // error, and the affected-row count from `executeUpdateDelete` is discarded, so callers cannot
  // tell how many rows went.
  @Override
  public Object deleteByMachine(final String machineId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens. The outer `finally`
        // returns it to the shared holder even if beginning or running the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMachine.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, machineId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            // Commits if `setTransactionSuccessful` ran; otherwise, for example when
            // `executeUpdateDelete` throws, rolls back the delete.
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByMachine.release(_stmt);
        }
      }
    }, $completion);
  }

  // Builds the Flow without touching the database. Each collection runs the query, and Room
  // re-runs it after every write it tracks on `job_runs`, which is the table named in the array.
  // Passing `false` means the query does not open a transaction.
  @Override
  public Flow<List<JobRunEntity>> observeByMachine(final String machineId) {
    // Newest runs come first. Rows with equal `startedAt` have no defined relative order.
    final String _sql = "SELECT * FROM job_runs WHERE machineId = ? ORDER BY startedAt DESC";
    // Acquired and bound once, outside the callable, because the same bound statement is reused by
    // every re-run of the query. For that reason it is not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, machineId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"job_runs"}, new Callable<List<JobRunEntity>>() {
      @Override
      @NonNull
      public List<JobRunEntity> call() throws Exception {
        // Runs without a cancellation signal, so a re-run already in progress completes even if
        // the collector stops.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because the query uses `SELECT *`. Table column order is
          // therefore irrelevant, but a missing column makes `getColumnIndexOrThrow` throw
          // `IllegalArgumentException`.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfMaterialType = CursorUtil.getColumnIndexOrThrow(_cursor, "materialType");
          final int _cursorIndexOfFileWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileWidthM");
          final int _cursorIndexOfFileLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLengthM");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfMetersTheoretical = CursorUtil.getColumnIndexOrThrow(_cursor, "metersTheoretical");
          final int _cursorIndexOfStartMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "startMetersTotal");
          final int _cursorIndexOfEndMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "endMetersTotal");
          final int _cursorIndexOfMetersReal = CursorUtil.getColumnIndexOrThrow(_cursor, "metersReal");
          final int _cursorIndexOfMermaM = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaM");
          final int _cursorIndexOfMermaPct = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaPct");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Presized to the row count. No matching rows gives an empty list, never null.
          final List<JobRunEntity> _result = new ArrayList<JobRunEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final JobRunEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpMaterialType;
            // `isNull` is checked before reading, so a stored NULL becomes Java null instead of
            // whatever the cursor returns for a NULL column.
            if (_cursor.isNull(_cursorIndexOfMaterialType)) {
              _tmpMaterialType = null;
            } else {
              _tmpMaterialType = _cursor.getString(_cursorIndexOfMaterialType);
            }
            // These columns are read into primitives without a NULL check; the insert path always
            // binds them with values.
            final double _tmpFileWidthM;
            _tmpFileWidthM = _cursor.getDouble(_cursorIndexOfFileWidthM);
            final double _tmpFileLengthM;
            _tmpFileLengthM = _cursor.getDouble(_cursorIndexOfFileLengthM);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final double _tmpMetersTheoretical;
            _tmpMetersTheoretical = _cursor.getDouble(_cursorIndexOfMetersTheoretical);
            final double _tmpStartMetersTotal;
            _tmpStartMetersTotal = _cursor.getDouble(_cursorIndexOfStartMetersTotal);
            // Boxed types keep NULL distinct from 0.0 for the end reading, real meters and both
            // `merma` values.
            final Double _tmpEndMetersTotal;
            if (_cursor.isNull(_cursorIndexOfEndMetersTotal)) {
              _tmpEndMetersTotal = null;
            } else {
              _tmpEndMetersTotal = _cursor.getDouble(_cursorIndexOfEndMetersTotal);
            }
            final Double _tmpMetersReal;
            if (_cursor.isNull(_cursorIndexOfMetersReal)) {
              _tmpMetersReal = null;
            } else {
              _tmpMetersReal = _cursor.getDouble(_cursorIndexOfMetersReal);
            }
            final Double _tmpMermaM;
            if (_cursor.isNull(_cursorIndexOfMermaM)) {
              _tmpMermaM = null;
            } else {
              _tmpMermaM = _cursor.getDouble(_cursorIndexOfMermaM);
            }
            final Double _tmpMermaPct;
            if (_cursor.isNull(_cursorIndexOfMermaPct)) {
              _tmpMermaPct = null;
            } else {
              _tmpMermaPct = _cursor.getDouble(_cursorIndexOfMermaPct);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // Arguments must follow the `JobRunEntity` constructor's parameter order. Several are
            // doubles of the same type, so a swap would still compile.
            _item = new JobRunEntity(_tmpId,_tmpMachineId,_tmpMaterialType,_tmpFileWidthM,_tmpFileLengthM,_tmpCopies,_tmpMetersTheoretical,_tmpStartMetersTotal,_tmpEndMetersTotal,_tmpMetersReal,_tmpMermaM,_tmpMermaPct,_tmpStartedAt,_tmpEndedAt,_tmpStatus,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement stays alive for the next re-run.
          _cursor.close();
        }
      }

      // The shared statement goes back to Room's pool only when the garbage collector finalizes
      // this callable, after the Flow is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns one row for the machine whose status is exactly `'RUNNING'`, or null if none exists.
  // Without ORDER BY, the query does not decide which row is returned when several are running.
  // The cancellation signal lets cancelling the calling coroutine abort the query.
  @Override
  public Object getRunning(final String machineId,
      final Continuation<? super JobRunEntity> $completion) {
    // The status is matched against a fixed literal, so only rows written with exactly that string
    // are found.
    final String _sql = "SELECT * FROM job_runs WHERE machineId = ? AND status = 'RUNNING' LIMIT 1";
    // One-shot query: bound here and released in the `finally` below after a single use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, machineId);
    // Passed to `execute` so Room can cancel the running query when the awaiting coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<JobRunEntity>() {
      @Override
      @Nullable
      public JobRunEntity call() throws Exception {
        // The signal is not passed to `DBUtil.query` here; only the one given to `execute` above
        // is used.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfMaterialType = CursorUtil.getColumnIndexOrThrow(_cursor, "materialType");
          final int _cursorIndexOfFileWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileWidthM");
          final int _cursorIndexOfFileLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLengthM");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfMetersTheoretical = CursorUtil.getColumnIndexOrThrow(_cursor, "metersTheoretical");
          final int _cursorIndexOfStartMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "startMetersTotal");
          final int _cursorIndexOfEndMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "endMetersTotal");
          final int _cursorIndexOfMetersReal = CursorUtil.getColumnIndexOrThrow(_cursor, "metersReal");
          final int _cursorIndexOfMermaM = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaM");
          final int _cursorIndexOfMermaPct = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaPct");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final JobRunEntity _result;
          // `moveToFirst` is false for an empty result, which takes the null branch. For example,
          // a machine with no running job yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpMaterialType;
            if (_cursor.isNull(_cursorIndexOfMaterialType)) {
              _tmpMaterialType = null;
            } else {
              _tmpMaterialType = _cursor.getString(_cursorIndexOfMaterialType);
            }
            final double _tmpFileWidthM;
            _tmpFileWidthM = _cursor.getDouble(_cursorIndexOfFileWidthM);
            final double _tmpFileLengthM;
            _tmpFileLengthM = _cursor.getDouble(_cursorIndexOfFileLengthM);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final double _tmpMetersTheoretical;
            _tmpMetersTheoretical = _cursor.getDouble(_cursorIndexOfMetersTheoretical);
            final double _tmpStartMetersTotal;
            _tmpStartMetersTotal = _cursor.getDouble(_cursorIndexOfStartMetersTotal);
            final Double _tmpEndMetersTotal;
            if (_cursor.isNull(_cursorIndexOfEndMetersTotal)) {
              _tmpEndMetersTotal = null;
            } else {
              _tmpEndMetersTotal = _cursor.getDouble(_cursorIndexOfEndMetersTotal);
            }
            final Double _tmpMetersReal;
            if (_cursor.isNull(_cursorIndexOfMetersReal)) {
              _tmpMetersReal = null;
            } else {
              _tmpMetersReal = _cursor.getDouble(_cursorIndexOfMetersReal);
            }
            final Double _tmpMermaM;
            if (_cursor.isNull(_cursorIndexOfMermaM)) {
              _tmpMermaM = null;
            } else {
              _tmpMermaM = _cursor.getDouble(_cursorIndexOfMermaM);
            }
            final Double _tmpMermaPct;
            if (_cursor.isNull(_cursorIndexOfMermaPct)) {
              _tmpMermaPct = null;
            } else {
              _tmpMermaPct = _cursor.getDouble(_cursorIndexOfMermaPct);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new JobRunEntity(_tmpId,_tmpMachineId,_tmpMaterialType,_tmpFileWidthM,_tmpFileLengthM,_tmpCopies,_tmpMetersTheoretical,_tmpStartMetersTotal,_tmpEndMetersTotal,_tmpMetersReal,_tmpMermaM,_tmpMermaPct,_tmpStartedAt,_tmpEndedAt,_tmpStatus,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released. Both happen on success, on an
          // empty result and on failure.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up a single run by its id. `LIMIT 1` stops after the first match, and an unknown id
  // returns null.
  @Override
  public Object get(final String jobId, final Continuation<? super JobRunEntity> $completion) {
    // Unlike `getRunning`, this filters on the id column alone, without regard to machine or
    // status.
    final String _sql = "SELECT * FROM job_runs WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, jobId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<JobRunEntity>() {
      @Override
      @Nullable
      public JobRunEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfMaterialType = CursorUtil.getColumnIndexOrThrow(_cursor, "materialType");
          final int _cursorIndexOfFileWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileWidthM");
          final int _cursorIndexOfFileLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLengthM");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfMetersTheoretical = CursorUtil.getColumnIndexOrThrow(_cursor, "metersTheoretical");
          final int _cursorIndexOfStartMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "startMetersTotal");
          final int _cursorIndexOfEndMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "endMetersTotal");
          final int _cursorIndexOfMetersReal = CursorUtil.getColumnIndexOrThrow(_cursor, "metersReal");
          final int _cursorIndexOfMermaM = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaM");
          final int _cursorIndexOfMermaPct = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaPct");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final JobRunEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpMaterialType;
            if (_cursor.isNull(_cursorIndexOfMaterialType)) {
              _tmpMaterialType = null;
            } else {
              _tmpMaterialType = _cursor.getString(_cursorIndexOfMaterialType);
            }
            final double _tmpFileWidthM;
            _tmpFileWidthM = _cursor.getDouble(_cursorIndexOfFileWidthM);
            final double _tmpFileLengthM;
            _tmpFileLengthM = _cursor.getDouble(_cursorIndexOfFileLengthM);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final double _tmpMetersTheoretical;
            _tmpMetersTheoretical = _cursor.getDouble(_cursorIndexOfMetersTheoretical);
            final double _tmpStartMetersTotal;
            _tmpStartMetersTotal = _cursor.getDouble(_cursorIndexOfStartMetersTotal);
            final Double _tmpEndMetersTotal;
            if (_cursor.isNull(_cursorIndexOfEndMetersTotal)) {
              _tmpEndMetersTotal = null;
            } else {
              _tmpEndMetersTotal = _cursor.getDouble(_cursorIndexOfEndMetersTotal);
            }
            final Double _tmpMetersReal;
            if (_cursor.isNull(_cursorIndexOfMetersReal)) {
              _tmpMetersReal = null;
            } else {
              _tmpMetersReal = _cursor.getDouble(_cursorIndexOfMetersReal);
            }
            final Double _tmpMermaM;
            if (_cursor.isNull(_cursorIndexOfMermaM)) {
              _tmpMermaM = null;
            } else {
              _tmpMermaM = _cursor.getDouble(_cursorIndexOfMermaM);
            }
            final Double _tmpMermaPct;
            if (_cursor.isNull(_cursorIndexOfMermaPct)) {
              _tmpMermaPct = null;
            } else {
              _tmpMermaPct = _cursor.getDouble(_cursorIndexOfMermaPct);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new JobRunEntity(_tmpId,_tmpMachineId,_tmpMaterialType,_tmpFileWidthM,_tmpFileLengthM,_tmpCopies,_tmpMetersTheoretical,_tmpStartMetersTotal,_tmpEndMetersTotal,_tmpMetersReal,_tmpMermaM,_tmpMermaPct,_tmpStartedAt,_tmpEndedAt,_tmpStatus,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Loads every row in one pass with no arguments and no ORDER BY, so list order is whatever
  // SQLite produces. Only the coroutine cancellation path is wired through the signal.
  @Override
  public Object getAll(final Continuation<? super List<JobRunEntity>> $completion) {
    final String _sql = "SELECT * FROM job_runs";
    // The 0 is the number of bind arguments; this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<JobRunEntity>>() {
      @Override
      @NonNull
      public List<JobRunEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfMaterialType = CursorUtil.getColumnIndexOrThrow(_cursor, "materialType");
          final int _cursorIndexOfFileWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileWidthM");
          final int _cursorIndexOfFileLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLengthM");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfMetersTheoretical = CursorUtil.getColumnIndexOrThrow(_cursor, "metersTheoretical");
          final int _cursorIndexOfStartMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "startMetersTotal");
          final int _cursorIndexOfEndMetersTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "endMetersTotal");
          final int _cursorIndexOfMetersReal = CursorUtil.getColumnIndexOrThrow(_cursor, "metersReal");
          final int _cursorIndexOfMermaM = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaM");
          final int _cursorIndexOfMermaPct = CursorUtil.getColumnIndexOrThrow(_cursor, "mermaPct");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // An empty table yields an empty list, never null.
          final List<JobRunEntity> _result = new ArrayList<JobRunEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final JobRunEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpMaterialType;
            if (_cursor.isNull(_cursorIndexOfMaterialType)) {
              _tmpMaterialType = null;
            } else {
              _tmpMaterialType = _cursor.getString(_cursorIndexOfMaterialType);
            }
            final double _tmpFileWidthM;
            _tmpFileWidthM = _cursor.getDouble(_cursorIndexOfFileWidthM);
            final double _tmpFileLengthM;
            _tmpFileLengthM = _cursor.getDouble(_cursorIndexOfFileLengthM);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final double _tmpMetersTheoretical;
            _tmpMetersTheoretical = _cursor.getDouble(_cursorIndexOfMetersTheoretical);
            final double _tmpStartMetersTotal;
            _tmpStartMetersTotal = _cursor.getDouble(_cursorIndexOfStartMetersTotal);
            final Double _tmpEndMetersTotal;
            if (_cursor.isNull(_cursorIndexOfEndMetersTotal)) {
              _tmpEndMetersTotal = null;
            } else {
              _tmpEndMetersTotal = _cursor.getDouble(_cursorIndexOfEndMetersTotal);
            }
            final Double _tmpMetersReal;
            if (_cursor.isNull(_cursorIndexOfMetersReal)) {
              _tmpMetersReal = null;
            } else {
              _tmpMetersReal = _cursor.getDouble(_cursorIndexOfMetersReal);
            }
            final Double _tmpMermaM;
            if (_cursor.isNull(_cursorIndexOfMermaM)) {
              _tmpMermaM = null;
            } else {
              _tmpMermaM = _cursor.getDouble(_cursorIndexOfMermaM);
            }
            final Double _tmpMermaPct;
            if (_cursor.isNull(_cursorIndexOfMermaPct)) {
              _tmpMermaPct = null;
            } else {
              _tmpMermaPct = _cursor.getDouble(_cursorIndexOfMermaPct);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new JobRunEntity(_tmpId,_tmpMachineId,_tmpMaterialType,_tmpFileWidthM,_tmpFileLengthM,_tmpCopies,_tmpMetersTheoretical,_tmpStartMetersTotal,_tmpEndMetersTotal,_tmpMetersReal,_tmpMermaM,_tmpMermaPct,_tmpStartedAt,_tmpEndedAt,_tmpStatus,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after a single use, as in the other suspending reads; the Flow query is the
          // only one that keeps its statement.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty because every column here is bound and read with the built-in string, double, long and
  // int accessors, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores and reads job configuration rows in the job_config table through the RoomDatabase passed
 * to the constructor. The two writes, upsert and deleteByMachine, suspend through
 * CoroutinesRoom.execute and run inside a transaction, reusing an insert adapter and a shared
 * delete statement that the constructor builds once. getAll returns a one-shot list, while
 * observeJob returns a Flow that re-runs its query whenever job_config is invalidated. Both reads
 * map cursor columns by name onto the JobConfigEntity constructor.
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

import com.galvivio.materiales.data.local.entity.JobConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class JobDao_Impl implements JobDao {
  /**
   * Single database handle shared by the adapter, the shared statement and every query in this
   * class.
   */
  private final RoomDatabase db;

  /**
   * Created once and reused by every upsert; it compiles the INSERT statement on first use and
   * binds one entity per call.
   */
  private final EntityInsertionAdapter<JobConfigEntity> __insertionAdapterOfJobConfigEntity;

  /**
   * Compiled once and handed out through acquire/release, so every use must release it, or later
   * deletes cannot reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMachine;

  public JobDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfJobConfigEntity = new EntityInsertionAdapter<JobConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that violates a unique or primary key constraint is deleted and
        // the new row inserted, so two upserts with the same key leave one row holding the later
        // values.
        return "INSERT OR REPLACE INTO `job_config` (`id`,`machineId`,`fileWidthM`,`fileLengthM`,`copies`,`updatedAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final JobConfigEntity entity) {
        // Bind positions 1 to 6 follow the column list in createQuery; changing the order on one
        // side only would write values into the wrong columns.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getMachineId());
        statement.bindDouble(3, entity.getFileWidthM());
        statement.bindDouble(4, entity.getFileLengthM());
        // copies is bound as a long here but read back with getInt, so values beyond the int range
        // would not survive a round trip.
        statement.bindLong(5, entity.getCopies());
        statement.bindLong(6, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDeleteByMachine = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches any number of rows for the machine, including none.
        final String _query = "DELETE FROM job_config WHERE machineId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final JobConfigEntity e, final Continuation<? super Unit> $completion) {
    // Passing true runs the callable as a transactional write, and the caller suspends until it
    // finishes.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
        // back.
        db.beginTransaction();
        try {
          __insertionAdapterOfJobConfigEntity.insert(e);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByMachine(final String machineId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The argument is bound before the transaction opens; the outer finally returns the
        // statement even when the delete or the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMachine.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, machineId);
        try {
          db.beginTransaction();
          try {
            // The affected-row count is ignored, so deleting for a machine with no rows completes
            // normally.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByMachine.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<JobConfigEntity> observeJob(final String machineId) {
    // LIMIT 1 yields at most one row; with no ORDER BY, which row wins when several share a
    // machineId is not fixed.
    final String _sql = "SELECT * FROM job_config WHERE machineId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, machineId);
    // The query runs outside a transaction (false) and is re-run each time job_config is reported
    // changed, emitting a fresh result.
    return CoroutinesRoom.createFlow(db, false, new String[] {"job_config"}, new Callable<JobConfigEntity>() {
      @Override
      @Nullable
      public JobConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are resolved by name, so the order SELECT * returns them in does not matter; a
          // missing column throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfFileWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileWidthM");
          final int _cursorIndexOfFileLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLengthM");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final JobConfigEntity _result;
          // An empty result makes the flow emit null rather than fail.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final double _tmpFileWidthM;
            _tmpFileWidthM = _cursor.getDouble(_cursorIndexOfFileWidthM);
            final double _tmpFileLengthM;
            _tmpFileLengthM = _cursor.getDouble(_cursorIndexOfFileLengthM);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new JobConfigEntity(_tmpId,_tmpMachineId,_tmpFileWidthM,_tmpFileLengthM,_tmpCopies,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on every re-run of the flow, so it is released only when this
      // callable is finalized, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAll(final Continuation<? super List<JobConfigEntity>> $completion) {
    final String _sql = "SELECT * FROM job_config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<JobConfigEntity>>() {
      @Override
      @NonNull
      public List<JobConfigEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfFileWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileWidthM");
          final int _cursorIndexOfFileLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLengthM");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Capacity is set to the row count so the list does not need to grow while filling.
          final List<JobConfigEntity> _result = new ArrayList<JobConfigEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final JobConfigEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final double _tmpFileWidthM;
            _tmpFileWidthM = _cursor.getDouble(_cursorIndexOfFileWidthM);
            final double _tmpFileLengthM;
            _tmpFileLengthM = _cursor.getDouble(_cursorIndexOfFileLengthM);
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new JobConfigEntity(_tmpId,_tmpMachineId,_tmpFileWidthM,_tmpFileLengthM,_tmpCopies,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, since this one-shot query is not reused.
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty list: this DAO needs no type converters.
    return Collections.emptyList();
  }
}

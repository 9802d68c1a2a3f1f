/*
 * Stores and reads material roll rows in the material_rolls table through the RoomDatabase passed
 * to the constructor. Writes are one upsert and two deletes, one by row id and one by machine. All
 * three suspend through CoroutinesRoom.execute and run inside a transaction, reusing an insert
 * adapter and two shared delete statements that the constructor builds once. observeByMachine
 * returns a Flow that re-runs on any change to material_rolls, and getAll reads the whole table
 * once. Each read maps the seven columns by name onto the MaterialRollEntity constructor.
 */
package com.galvivio.materiales.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvivio.materiales.data.local.entity.MaterialRollEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class MaterialDao_Impl implements MaterialDao {
  /**
   * Single database handle shared by the adapter, both shared statements and every query in this
   * class.
   */
  private final RoomDatabase db;

  /**
   * Created once and reused by every upsert, binding one MaterialRollEntity per call.
   */
  private final EntityInsertionAdapter<MaterialRollEntity> __insertionAdapterOfMaterialRollEntity;

  /**
   * Shared delete-by-id statement; each use must acquire it and then release it in a finally
   * block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Separate shared statement for deleting by machine, so the two deletes never contend for the
   * same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMachine;

  public MaterialDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfMaterialRollEntity = new EntityInsertionAdapter<MaterialRollEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that violates a unique or primary key constraint is deleted and
        // the new row inserted, so repeating an upsert with the same key updates the row in place
        // rather than failing.
        return "INSERT OR REPLACE INTO `material_rolls` (`id`,`machineId`,`type`,`widthM`,`lengthM`,`activeRolls`,`updatedAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MaterialRollEntity entity) {
        // Bind positions 1 to 7 follow the column list in createQuery; keep both in the same order
        // when adding a column.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getMachineId());
        statement.bindString(3, entity.getType());
        statement.bindDouble(4, entity.getWidthM());
        statement.bindDouble(5, entity.getLengthM());
        // activeRolls is bound as a long but read back with getInt, so values beyond the int range
        // would not round-trip.
        statement.bindLong(6, entity.getActiveRolls());
        statement.bindLong(7, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes at most the rows whose id equals the argument; an unknown id deletes nothing and
        // is not an error.
        final String _query = "DELETE FROM material_rolls WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMachine = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every roll of one machine in a single statement; it completes normally even when
        // the machine has none.
        final String _query = "DELETE FROM material_rolls WHERE machineId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final MaterialRollEntity e, final Continuation<? super Unit> $completion) {
    // Passing true runs the write as a transaction, and the caller suspends until it commits or
    // throws.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back,
        // so a failed upsert leaves the table unchanged.
        db.beginTransaction();
        try {
          __insertionAdapterOfMaterialRollEntity.insert(e);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The id is bound before the transaction opens, and the outer finally releases the
        // statement on every path, including failures.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, id);
        try {
          db.beginTransaction();
          try {
            // The number of deleted rows is discarded, so callers cannot tell whether anything
            // matched.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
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
        // Same acquire, bind, execute and release sequence as delete, applied to the machineId
        // column.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMachine.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, machineId);
        try {
          db.beginTransaction();
          try {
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
  public Flow<List<MaterialRollEntity>> observeByMachine(final String machineId) {
    // There is no LIMIT or ORDER BY, so every roll of the machine is returned in whatever order
    // SQLite yields.
    final String _sql = "SELECT * FROM material_rolls WHERE machineId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, machineId);
    // The query runs outside a transaction (false) and re-runs whenever material_rolls changes,
    // including changes to other machines' rows, since invalidation is tracked per table.
    return CoroutinesRoom.createFlow(db, false, new String[] {"material_rolls"}, new Callable<List<MaterialRollEntity>>() {
      @Override
      @NonNull
      public List<MaterialRollEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name, so SELECT * column order does not matter; a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "widthM");
          final int _cursorIndexOfLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthM");
          final int _cursorIndexOfActiveRolls = CursorUtil.getColumnIndexOrThrow(_cursor, "activeRolls");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          // Sized to the cursor's row count; no matching rows gives an empty list, not null.
          final List<MaterialRollEntity> _result = new ArrayList<MaterialRollEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MaterialRollEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpType;
            // type is read back as the stored string, with no conversion.
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final double _tmpWidthM;
            _tmpWidthM = _cursor.getDouble(_cursorIndexOfWidthM);
            final double _tmpLengthM;
            _tmpLengthM = _cursor.getDouble(_cursorIndexOfLengthM);
            final int _tmpActiveRolls;
            _tmpActiveRolls = _cursor.getInt(_cursorIndexOfActiveRolls);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new MaterialRollEntity(_tmpId,_tmpMachineId,_tmpType,_tmpWidthM,_tmpLengthM,_tmpActiveRolls,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow reuses the bound query on every re-run, so it is released only when this callable
      // is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAll(final Continuation<? super List<MaterialRollEntity>> $completion) {
    final String _sql = "SELECT * FROM material_rolls";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine signals the running query to stop.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<MaterialRollEntity>>() {
      @Override
      @NonNull
      public List<MaterialRollEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfWidthM = CursorUtil.getColumnIndexOrThrow(_cursor, "widthM");
          final int _cursorIndexOfLengthM = CursorUtil.getColumnIndexOrThrow(_cursor, "lengthM");
          final int _cursorIndexOfActiveRolls = CursorUtil.getColumnIndexOrThrow(_cursor, "activeRolls");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<MaterialRollEntity> _result = new ArrayList<MaterialRollEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MaterialRollEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final double _tmpWidthM;
            _tmpWidthM = _cursor.getDouble(_cursorIndexOfWidthM);
            final double _tmpLengthM;
            _tmpLengthM = _cursor.getDouble(_cursorIndexOfLengthM);
            final int _tmpActiveRolls;
            _tmpActiveRolls = _cursor.getInt(_cursorIndexOfActiveRolls);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new MaterialRollEntity(_tmpId,_tmpMachineId,_tmpType,_tmpWidthM,_tmpLengthM,_tmpActiveRolls,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single read, because this one-shot query is not reused.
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

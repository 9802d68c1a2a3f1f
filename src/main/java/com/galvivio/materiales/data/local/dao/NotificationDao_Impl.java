/*
 * Stores, deletes and lists notification log rows in the `notifications` table through Room,
 * running each DAO call as a suspend operation through CoroutinesRoom.execute. The constructor
 * prepares an insertion adapter and a reusable delete statement on the shared RoomDatabase, and
 * the two write methods use them inside explicit transactions. Reads build a fresh query, map each
 * cursor row to a NotificationLogEntity and return them highest tsMs first. Statements and cursors
 * taken in a method are released or closed in finally blocks.
 */
package com.galvivio.materiales.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvivio.materiales.data.local.entity.NotificationLogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotificationLogEntity> __insertionAdapterOfNotificationLogEntity;

  // Pooled statement: acquire hands out a compiled statement and release must hand it back after
  // each use so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMachine;

  public NotificationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationLogEntity = new EntityInsertionAdapter<NotificationLogEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that conflicts on a unique or primary key overwrite the existing
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `notifications` (`id`,`machineId`,`title`,`message`,`tsMs`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final NotificationLogEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getMachineId());
        statement.bindString(3, entity.getTitle());
        statement.bindString(4, entity.getMessage());
        // Indexes 1 to 5 follow the column list in the INSERT, with tsMs the only column bound as
        // a long.
        statement.bindLong(5, entity.getTsMs());
      }
    };
    this.__preparedStmtOfDeleteByMachine = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notifications WHERE machineId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final NotificationLogEntity e, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable as a transactional write, and endTransaction without
    // setTransactionSuccessful rolls the insert back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotificationLogEntity.insert(e);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByMachine(final String machineId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMachine.acquire();
        int _argIndex = 1;
        // Index 1 is the only placeholder in the DELETE, and binding it here replaces any value
        // left in the pooled statement by an earlier call.
        _stmt.bindString(_argIndex, machineId);
        try {
          __db.beginTransaction();
          try {
            // Removes every row for that machine; a machineId with no rows deletes nothing and
            // still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release sits in the outer finally so the statement goes back to the pool even when the
          // delete or commit throws.
          __preparedStmtOfDeleteByMachine.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<NotificationLogEntity>> $completion) {
    final String _sql = "SELECT * FROM notifications ORDER BY tsMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets coroutine cancellation abort the running query; the false flag opens no
    // transaction for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NotificationLogEntity>>() {
      @Override
      public List<NotificationLogEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up once, before the loop, and getColumnIndexOrThrow fails if the
          // result lacks a needed column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "machineId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTsMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tsMs");
          // An empty table yields an empty list, not null.
          final List<NotificationLogEntity> _result = new ArrayList<NotificationLogEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NotificationLogEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpMachineId;
            _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final long _tmpTsMs;
            _tmpTsMs = _cursor.getLong(_cursorIndexOfTsMs);
            // Rows arrive sorted by tsMs descending, so stamps 100, 300 and 200 come back as 300,
            // 200, 100.
            _item = new NotificationLogEntity(_tmpId,_tmpMachineId,_tmpTitle,_tmpMessage,_tmpTsMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Both the cursor and the pooled query are freed whether mapping succeeds or throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty because every column maps to String or long without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

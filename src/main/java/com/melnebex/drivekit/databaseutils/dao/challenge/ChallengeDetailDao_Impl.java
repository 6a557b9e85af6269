/*
 * Stores ChallengeDetail rows in a Room database. The two nested stats objects are flattened into
 * columns prefixed DriverStats_ and ChallengeStats_, and the ranked-driver list and itinerary id
 * list are turned into strings through Converters. Each write method wraps one adapter or
 * statement call in a Callable that Room runs on its coroutine executor inside an explicit
 * transaction. That transaction commits only if the call returns without throwing. Reads run a
 * caller-built SupportSQLiteQuery with a cancellation signal and map each row through one private
 * cursor converter that looks columns up by name. The three entity adapters and the shared clear
 * statement are built once in the constructor and reused by every call.
 */
package com.melnebex.drivekit.databaseutils.dao.challenge;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnebex.drivekit.databaseutils.Converters;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChallengeDetailDao_Impl extends ChallengeDetailDao {
  // Database handle shared by every adapter, statement and Callable in this class; all
  // transactions below begin and end on it.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a row that conflicts with an existing one replaces it
  // instead of making the insert fail.
  private final EntityInsertionAdapter<ChallengeDetail> __insertionAdapterOfChallengeDetail;

  // Deletes by challengeId alone; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<ChallengeDetail> __deletionAdapterOfChallengeDetail;

  // Rewrites every column of the row whose challengeId matches the entity's own id.
  private final EntityDeletionOrUpdateAdapter<ChallengeDetail> __updateAdapterOfChallengeDetail;

  // One reusable DELETE statement. Callers must acquire it before use and release it afterwards so
  // it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public ChallengeDetailDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChallengeDetail = new EntityInsertionAdapter<ChallengeDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes placeholder indexes 1 to 17, and bind below must fill them
        // in exactly this order.
        return "INSERT OR REPLACE INTO `ChallengeDetail` (`challengeId`,`driversRanked`,`userIndex`,`nbDriverRanked`,`itinIds`,`DriverStats_rank`,`DriverStats_numberTrip`,`DriverStats_distance`,`DriverStats_duration`,`DriverStats_score`,`ChallengeStats_numberDriver`,`ChallengeStats_numberTrip`,`ChallengeStats_distance`,`ChallengeStats_duration`,`ChallengeStats_score`,`ChallengeStats_minScore`,`ChallengeStats_maxScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChallengeDetail entity) {
        // A null id is bound as SQL NULL rather than throwing.
        if (entity.getChallengeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getChallengeId());
        }
        final String _tmp;
        // The ranked-driver list is stored as one string. If the converter returns null, column 2
        // is written as NULL.
        _tmp = Converters.INSTANCE.challengeDriverRankedToString(entity.getDriversRanked());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        // userIndex and nbDriverRanked are primitive ints widened to long, so these two columns
        // are never bound as NULL.
        statement.bindLong(3, entity.getUserIndex());
        statement.bindLong(4, entity.getNbDriverRanked());
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.stringArrayToString(entity.getItinIds());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        // The driver stats are spread over columns 6 to 10. When the object is null, all five are
        // bound NULL. On read, though, the cursor converter always builds a non-null
        // ChallengeDriverStats, so a null written here does not come back as null.
        final ChallengeDriverStats _tmpDriverStats = entity.getDriverStats();
        if (_tmpDriverStats != null) {
          statement.bindDouble(6, _tmpDriverStats.getRank());
          statement.bindLong(7, _tmpDriverStats.getNumberTrip());
          statement.bindDouble(8, _tmpDriverStats.getDistance());
          statement.bindDouble(9, _tmpDriverStats.getDuration());
          statement.bindDouble(10, _tmpDriverStats.getScore());
        } else {
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
        }
        // Challenge-wide stats fill columns 11 to 17. A null object nulls all seven, and it is
        // read back as a constructed ChallengeStats, as with the driver stats.
        final ChallengeStats _tmpChallengeStats = entity.getChallengeStats();
        if (_tmpChallengeStats != null) {
          statement.bindLong(11, _tmpChallengeStats.getNumberDriver());
          statement.bindLong(12, _tmpChallengeStats.getNumberTrip());
          statement.bindDouble(13, _tmpChallengeStats.getDistance());
          statement.bindDouble(14, _tmpChallengeStats.getDuration());
          statement.bindDouble(15, _tmpChallengeStats.getScore());
          statement.bindDouble(16, _tmpChallengeStats.getMinScore());
          statement.bindDouble(17, _tmpChallengeStats.getMaxScore());
        } else {
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
        }
      }
    };
    this.__deletionAdapterOfChallengeDetail = new EntityDeletionOrUpdateAdapter<ChallengeDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches on challengeId only. Any row with the same id is removed whatever its other
        // columns hold.
        return "DELETE FROM `ChallengeDetail` WHERE `challengeId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChallengeDetail entity) {
        // When the id is null, the WHERE clause compares against NULL, which SQL treats as
        // unknown, so no row is deleted.
        if (entity.getChallengeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getChallengeId());
        }
      }
    };
    this.__updateAdapterOfChallengeDetail = new EntityDeletionOrUpdateAdapter<ChallengeDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The SET list uses the same 17 placeholders as the insert, plus an 18th in the WHERE
        // clause that selects the row to rewrite.
        return "UPDATE OR REPLACE `ChallengeDetail` SET `challengeId` = ?,`driversRanked` = ?,`userIndex` = ?,`nbDriverRanked` = ?,`itinIds` = ?,`DriverStats_rank` = ?,`DriverStats_numberTrip` = ?,`DriverStats_distance` = ?,`DriverStats_duration` = ?,`DriverStats_score` = ?,`ChallengeStats_numberDriver` = ?,`ChallengeStats_numberTrip` = ?,`ChallengeStats_distance` = ?,`ChallengeStats_duration` = ?,`ChallengeStats_score` = ?,`ChallengeStats_minScore` = ?,`ChallengeStats_maxScore` = ? WHERE `challengeId` = ?";
      }

      // Binds indexes 1 to 17 exactly as the insertion adapter does, then binds the key again at
      // 18.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChallengeDetail entity) {
        if (entity.getChallengeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getChallengeId());
        }
        final String _tmp;
        _tmp = Converters.INSTANCE.challengeDriverRankedToString(entity.getDriversRanked());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        statement.bindLong(3, entity.getUserIndex());
        statement.bindLong(4, entity.getNbDriverRanked());
        final String _tmp_1;
        _tmp_1 = Converters.INSTANCE.stringArrayToString(entity.getItinIds());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final ChallengeDriverStats _tmpDriverStats = entity.getDriverStats();
        if (_tmpDriverStats != null) {
          statement.bindDouble(6, _tmpDriverStats.getRank());
          statement.bindLong(7, _tmpDriverStats.getNumberTrip());
          statement.bindDouble(8, _tmpDriverStats.getDistance());
          statement.bindDouble(9, _tmpDriverStats.getDuration());
          statement.bindDouble(10, _tmpDriverStats.getScore());
        } else {
          statement.bindNull(6);
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
        }
        final ChallengeStats _tmpChallengeStats = entity.getChallengeStats();
        if (_tmpChallengeStats != null) {
          statement.bindLong(11, _tmpChallengeStats.getNumberDriver());
          statement.bindLong(12, _tmpChallengeStats.getNumberTrip());
          statement.bindDouble(13, _tmpChallengeStats.getDistance());
          statement.bindDouble(14, _tmpChallengeStats.getDuration());
          statement.bindDouble(15, _tmpChallengeStats.getScore());
          statement.bindDouble(16, _tmpChallengeStats.getMinScore());
          statement.bindDouble(17, _tmpChallengeStats.getMaxScore());
        } else {
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
        }
        // Index 18 is bound from the same id as index 1, so the row keeps its key. A null id
        // matches no row and leaves the table unchanged.
        if (entity.getChallengeId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getChallengeId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQLite table names are case-insensitive, so the lower-case name here empties the same
        // ChallengeDetail table the adapters write.
        final String _query = "DELETE FROM `challengedetail`";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ChallengeDetail entity, final Continuation<? super Unit> continuation) {
    // The true flag asks Room to run the Callable as a write transaction. The method returns
    // Room's suspend result object, not the inserted row.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is never reached, so endTransaction in
        // the finally block rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfChallengeDetail.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same flow as the single insert, but the whole list goes through one transaction. Either every
  // entity is written or none is. An empty list commits an empty transaction.
  @Override
  public Object insert(final List<? extends ChallengeDetail> entity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is bound and executed in turn on the insertion adapter's shared statement.
          __insertionAdapterOfChallengeDetail.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final ChallengeDetail entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted, which is discarded here. Deleting an entity
          // that has no row finishes without error.
          __deletionAdapterOfChallengeDetail.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The list is deleted inside one transaction, so a failure partway through restores every row
  // already removed.
  @Override
  public Object delete(final List<? extends ChallengeDetail> entity,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes each entity by its own challengeId. Duplicates in the list simply match
          // nothing the second time.
          __deletionAdapterOfChallengeDetail.handleMultiple(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // There is no list variant for update; several rows need several calls, each with its own
  // transaction.
  @Override
  public Object update(final ChallengeDetail entity, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If no row has this challengeId, nothing is written. This method never inserts a
          // missing row.
          __updateAdapterOfChallengeDetail.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Removes every row in the table inside one write transaction.
  @Override
  public Object clearTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in the finally
        // block after endTransaction, so it is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearTable.release(_stmt);
        }
      }
    }, continuation);
  }

  // Runs any caller-supplied query and maps every returned row to a ChallengeDetail.
  @Override
  public Object find(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super List<? extends ChallengeDetail>> continuation) {
    // The signal is created outside the Callable so Room can cancel the running SQLite query if
    // the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks the read as not needing a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends ChallengeDetail>>() {
      @Override
      public List<? extends ChallengeDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, _cancellationSignal);
        try {
          // The list is presized from the cursor's row count. A query with no rows returns an
          // empty list, not null.
          final List<ChallengeDetail> _result = new ArrayList<ChallengeDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when mapping a row throws.
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Same query path as find, but only one row is mapped.
  @Override
  public Object findOne(final SupportSQLiteQuery _internalQuery,
      final Continuation<? super ChallengeDetail> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChallengeDetail>() {
      @Override
      public ChallengeDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, _cancellationSignal);
        try {
          final ChallengeDetail _result;
          // Only the first row is mapped and any further rows are ignored. With no rows, the
          // result is null.
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, continuation);
  }

  // Returns an empty list. Converters is reached directly through its INSTANCE field, not through
  // a converter class that Room would need to supply.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Columns are looked up by name, and getColumnIndex gives -1 for one the query did not select,
  // so partial projections work. For example, SELECT challengeId FROM ChallengeDetail yields an
  // entity with that id, null lists, zero counts and both stats objects holding zeros.
  private ChallengeDetail __entityCursorConverter_comMelnebexDrivekitDatabaseutilsEntityChallengeDetail(
      @NonNull final Cursor cursor) {
    final int _cursorIndexOfChallengeId = CursorUtil.getColumnIndex(cursor, "challengeId");
    final int _cursorIndexOfDriversRanked = CursorUtil.getColumnIndex(cursor, "driversRanked");
    final int _cursorIndexOfUserIndex = CursorUtil.getColumnIndex(cursor, "userIndex");
    final int _cursorIndexOfNbDriverRanked = CursorUtil.getColumnIndex(cursor, "nbDriverRanked");
    final int _cursorIndexOfItinIds = CursorUtil.getColumnIndex(cursor, "itinIds");
    final int _cursorIndexOfRank = CursorUtil.getColumnIndex(cursor, "DriverStats_rank");
    final int _cursorIndexOfNumberTrip = CursorUtil.getColumnIndex(cursor, "DriverStats_numberTrip");
    final int _cursorIndexOfDistance = CursorUtil.getColumnIndex(cursor, "DriverStats_distance");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(cursor, "DriverStats_duration");
    final int _cursorIndexOfScore = CursorUtil.getColumnIndex(cursor, "DriverStats_score");
    final int _cursorIndexOfNumberDriver = CursorUtil.getColumnIndex(cursor, "ChallengeStats_numberDriver");
    final int _cursorIndexOfNumberTrip_1 = CursorUtil.getColumnIndex(cursor, "ChallengeStats_numberTrip");
    final int _cursorIndexOfDistance_1 = CursorUtil.getColumnIndex(cursor, "ChallengeStats_distance");
    final int _cursorIndexOfDuration_1 = CursorUtil.getColumnIndex(cursor, "ChallengeStats_duration");
    final int _cursorIndexOfScore_1 = CursorUtil.getColumnIndex(cursor, "ChallengeStats_score");
    final int _cursorIndexOfMinScore = CursorUtil.getColumnIndex(cursor, "ChallengeStats_minScore");
    final int _cursorIndexOfMaxScore = CursorUtil.getColumnIndex(cursor, "ChallengeStats_maxScore");
    final String _tmpChallengeId;
    // Two separate checks: an absent column and a SQL NULL both leave the id null.
    if (_cursorIndexOfChallengeId == -1) {
      _tmpChallengeId = null;
    } else {
      if (cursor.isNull(_cursorIndexOfChallengeId)) {
        _tmpChallengeId = null;
      } else {
        _tmpChallengeId = cursor.getString(_cursorIndexOfChallengeId);
      }
    }
    final List<ChallengeDriverRanked> _tmpDriversRanked;
    if (_cursorIndexOfDriversRanked == -1) {
      _tmpDriversRanked = null;
    } else {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfDriversRanked)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfDriversRanked);
      }
      // The converter is called even when the stored value is NULL, so the list it returns for
      // that case decides what callers see.
      _tmpDriversRanked = Converters.INSTANCE.stringToChallengeDriverRanked(_tmp);
    }
    final int _tmpUserIndex;
    if (_cursorIndexOfUserIndex == -1) {
      _tmpUserIndex = 0;
    } else {
      // The int and double columns are read without an isNull check, unlike the string columns
      // above.
      _tmpUserIndex = cursor.getInt(_cursorIndexOfUserIndex);
    }
    final int _tmpNbDriverRanked;
    if (_cursorIndexOfNbDriverRanked == -1) {
      _tmpNbDriverRanked = 0;
    } else {
      _tmpNbDriverRanked = cursor.getInt(_cursorIndexOfNbDriverRanked);
    }
    final List<String> _tmpItinIds;
    if (_cursorIndexOfItinIds == -1) {
      _tmpItinIds = null;
    } else {
      final String _tmp_1;
      if (cursor.isNull(_cursorIndexOfItinIds)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = cursor.getString(_cursorIndexOfItinIds);
      }
      _tmpItinIds = Converters.INSTANCE.stringToStringArray(_tmp_1);
    }
    final double _tmpRank;
    // An absent rank column becomes 0.0. The same default-to-zero rule holds for every numeric
    // field below.
    if (_cursorIndexOfRank == -1) {
      _tmpRank = 0.0;
    } else {
      _tmpRank = cursor.getDouble(_cursorIndexOfRank);
    }
    final int _tmpNumberTrip;
    if (_cursorIndexOfNumberTrip == -1) {
      _tmpNumberTrip = 0;
    } else {
      _tmpNumberTrip = cursor.getInt(_cursorIndexOfNumberTrip);
    }
    final double _tmpDistance;
    if (_cursorIndexOfDistance == -1) {
      _tmpDistance = 0.0;
    } else {
      _tmpDistance = cursor.getDouble(_cursorIndexOfDistance);
    }
    final double _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0.0;
    } else {
      _tmpDuration = cursor.getDouble(_cursorIndexOfDuration);
    }
    final double _tmpScore;
    if (_cursorIndexOfScore == -1) {
      _tmpScore = 0.0;
    } else {
      _tmpScore = cursor.getDouble(_cursorIndexOfScore);
    }
    final ChallengeDriverStats _tmpDriverStats;
    // Always built, even when every stats column was NULL or absent, so getDriverStats on a loaded
    // entity is never null.
    _tmpDriverStats = new ChallengeDriverStats(_tmpRank,_tmpNumberTrip,_tmpDistance,_tmpDuration,_tmpScore);
    final int _tmpNumberDriver;
    if (_cursorIndexOfNumberDriver == -1) {
      _tmpNumberDriver = 0;
    } else {
      _tmpNumberDriver = cursor.getInt(_cursorIndexOfNumberDriver);
    }
    final int _tmpNumberTrip_1;
    if (_cursorIndexOfNumberTrip_1 == -1) {
      _tmpNumberTrip_1 = 0;
    } else {
      _tmpNumberTrip_1 = cursor.getInt(_cursorIndexOfNumberTrip_1);
    }
    final double _tmpDistance_1;
    if (_cursorIndexOfDistance_1 == -1) {
      _tmpDistance_1 = 0.0;
    } else {
      _tmpDistance_1 = cursor.getDouble(_cursorIndexOfDistance_1);
    }
    final double _tmpDuration_1;
    if (_cursorIndexOfDuration_1 == -1) {
      _tmpDuration_1 = 0.0;
    } else {
      _tmpDuration_1 = cursor.getDouble(_cursorIndexOfDuration_1);
    }
    final double _tmpScore_1;
    if (_cursorIndexOfScore_1 == -1) {
      _tmpScore_1 = 0.0;
    } else {
      _tmpScore_1 = cursor.getDouble(_cursorIndexOfScore_1);
    }
    final double _tmpMinScore;
    if (_cursorIndexOfMinScore == -1) {
      _tmpMinScore = 0.0;
    } else {
      _tmpMinScore = cursor.getDouble(_cursorIndexOfMinScore);
    }
    final double _tmpMaxScore;
    if (_cursorIndexOfMaxScore == -1) {
      _tmpMaxScore = 0.0;
    } else {
      _tmpMaxScore = cursor.getDouble(_cursorIndexOfMaxScore);
    }
    final ChallengeStats _tmpChallengeStats;
    // Built unconditionally in the same way from the seven ChallengeStats_ columns.
    _tmpChallengeStats = new ChallengeStats(_tmpNumberDriver,_tmpNumberTrip_1,_tmpDistance_1,_tmpDuration_1,_tmpScore_1,_tmpMinScore,_tmpMaxScore);
    // The constructor argument order differs from the column order: id, both stats objects, ranked
    // drivers, userIndex, nbDriverRanked, then itinIds.
    return new ChallengeDetail(_tmpChallengeId,_tmpDriverStats,_tmpChallengeStats,_tmpDriversRanked,_tmpUserIndex,_tmpNbDriverRanked,_tmpItinIds);
  }
}

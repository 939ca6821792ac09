/*
 * Maps HouseData to the HOUSE_DATA table, which has an autoincrement _id and a text HOUSE_JSON
 * column, for greenDAO's generic DAO. It binds entity fields to statement parameters for writes
 * and builds entities from cursor columns for reads. After an insert it writes the generated row
 * id back into the entity.
 */
package com.norlavo.baixiniu.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norlavo.baixiniu.ui.project.house.db.HouseData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOUSE_DATA": one row per local house, the house kept as JSON.
 */
public class HouseDataDao extends AbstractDao<HouseData, Long> {

    public static final String TABLENAME = "HOUSE_DATA";

    /**
     * Properties of entity HouseData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it must match the column order in createTable
         * and the cursor offsets read below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HouseJson = new Property(1, String.class, "houseJson", false, "HOUSE_JSON");
    }

    public HouseDataDao(DaoConfig config) {
        super(config);
    }

    public HouseDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"HOUSE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOUSE_JSON\" TEXT);"); // 1: houseJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOUSE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HouseData entity) {
        // Cleared first so a null field leaves its parameter NULL instead of the previous entity's
        // value. A null id binds NULL to the key, and SQLite then assigns a new id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String houseJson = entity.getHouseJson();
        if (houseJson != null) {
            stmt.bindString(2, houseJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HouseData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String houseJson = entity.getHouseJson();
        if (houseJson != null) {
            stmt.bindString(2, houseJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the id is at offset and
        // the JSON at offset + 1.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HouseData readEntity(Cursor cursor, int offset) {
        HouseData entity = new HouseData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // houseJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HouseData entity, int offset) {
        // Refills an existing object in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHouseJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(HouseData entity, long rowId) {
        // Copies the id SQLite assigned into the entity, so hasKey is true afterwards and later
        // updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HouseData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HouseData entity) {
        // A null id marks an entity that has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

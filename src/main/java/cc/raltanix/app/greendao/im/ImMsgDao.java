/*
 * Maps ImMsg to the msgs table for greenDAO: it creates the table, binds an entity's fields to a
 * statement and rebuilds entities from cursor rows. Each column has one ordinal used three ways:
 * as the Properties index, as the cursor position (row offset plus ordinal) and as the statement
 * slot (ordinal plus one). After an insert, the generated row id is written back into the entity
 * and also serves as its key.
 */
package cc.raltanix.app.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "msgs".
 */
public class ImMsgDao extends AbstractDao<ImMsg, Long> {

    public static final String TABLENAME = "msgs";

    /**
     * Properties of entity ImMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. For
         * example, isRead has ordinal 6, so it is read at offset + 6 and bound at slot 7.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property msgId = new Property(1, String.class, "msg_id", false, "MSG_ID");
        public final static Property convId = new Property(2, String.class, "convid", false, "CONVID");
        public final static Property object = new Property(3, byte[].class, "object", false, "OBJECT");
        public final static Property time = new Property(4, String.class, "time", false, "TIME");
        public final static Property fromId = new Property(5, String.class, "fromid", false, "FROMID");
        public final static Property isRead = new Property(6, Integer.class, "isread", false, "ISREAD");
        public final static Property isDeleted = new Property(7, Integer.class, "isdeleted", false, "ISDELETED");
        public final static Property type = new Property(8, Integer.class, "type", false, "TYPE");
    }

    public ImMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the prefix goes on both the table and the index statement, so a
        // repeated call skips objects that already exist instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is UNIQUE, so a plain insert of a second row with the same msgId violates the
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"msgs\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT NOT NULL UNIQUE ," + // 1: msgId
                "\"CONVID\" TEXT NOT NULL ," + // 2: convId
                "\"OBJECT\" BLOB NOT NULL ," + // 3: object
                "\"TIME\" TEXT NOT NULL ," + // 4: time
                "\"FROMID\" TEXT," + // 5: fromId
                "\"ISREAD\" INTEGER," + // 6: isRead
                "\"ISDELETED\" INTEGER," + // 7: isDeleted
                "\"TYPE\" INTEGER);"); // 8: type
        db.execSQL("CREATE INDEX " + constraint + "IDX_msgs_ID ON msgs" +
                " (\"ID\");");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ImMsg entity) {
        // Clearing first leaves each skipped slot unbound, which SQLite reads as NULL. Without it,
        // a value bound for the previous entity would carry over.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
        // These four are bound without null checks. Android's bindString and bindBlob throw
        // IllegalArgumentException on null.
        stmt.bindString(2, entity.getMsgId());
        stmt.bindString(3, entity.getConvId());
        stmt.bindBlob(4, entity.getObject());
        stmt.bindString(5, entity.getTime());
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(6, fromId);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(7, isRead);
        }
 
        Integer isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(8, isDeleted);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ImMsg readEntity(Cursor cursor, int offset) {
        // Only nullable columns are checked with isNull; the NOT NULL columns are read directly.
        ImMsg entity = new ImMsg(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // msgId
            cursor.getString(offset + 2), // convId
            cursor.getBlob(offset + 3), // object
            cursor.getString(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromId
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isRead
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isDeleted
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // type
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the row, so references already held to
     * that object see the reloaded values.
     */
    @Override
    public void readEntity(Cursor cursor, ImMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getString(offset + 1));
        entity.setConvId(cursor.getString(offset + 2));
        entity.setObject(cursor.getBlob(offset + 3));
        entity.setTime(cursor.getString(offset + 4));
        entity.setFromId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsDeleted(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /**
     * The row id from the insert becomes both the entity's id and its key.
     */
    @Override
    protected Long updateKeyAfterInsert(ImMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ImMsg entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

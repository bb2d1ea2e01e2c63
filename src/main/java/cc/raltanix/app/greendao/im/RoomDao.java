/*
 * Maps Room objects to rows of the rooms table for greenDAO's AbstractDao, with thirteen columns.
 * createTable makes the table plus an index on CONV_ID, bindValues fills an insert or update
 * statement, the readEntity pair and readKey rebuild a Room from a cursor, and
 * updateKeyAfterInsert writes back the row id. Every column has one position shared by Properties,
 * the CREATE list, the bind index (position plus one) and the cursor offset, so adding or moving a
 * column means editing all four in step.
 */
package cc.raltanix.app.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "rooms".
 */
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "rooms";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the column's position, Java type, field name, whether it is the
         * primary key and its SQL column name, so queries can use these instead of literal column
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RoomId = new Property(1, String.class, "roomId", false, "ROOM_ID");
        public final static Property ConvId = new Property(2, String.class, "convId", false, "CONV_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property UnreadCount = new Property(6, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Time = new Property(7, String.class, "time", false, "TIME");
        public final static Property IsTop = new Property(8, Boolean.class, "isTop", false, "IS_TOP");
        public final static Property IsNoDisturb = new Property(9, Boolean.class, "isNoDisturb", false, "IS_NO_DISTURB");
        public final static Property IsBlack = new Property(10, Boolean.class, "isBlack", false, "IS_BLACK");
        public final static Property IsFollow = new Property(11, Boolean.class, "isFollow", false, "IS_FOLLOW");
        public final static Property OldMessagesSaved = new Property(12, Boolean.class, "oldMessagesSaved", false, "OLD_MESSAGES_SAVED");
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the prefix goes into both statements, so running this on an existing
        // schema fails neither on the table nor on the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"rooms\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROOM_ID\" TEXT NOT NULL UNIQUE ," + // 1: roomId
                "\"CONV_ID\" TEXT ," + // 2: convId
                "\"NAME\" TEXT ," + // 3: name
                "\"AVATAR\" TEXT ," + // 4: avatar
                "\"TYPE\" INTEGER ," + // 5: type
                "\"UNREAD_COUNT\" INTEGER ," + // 6: unreadCount
                "\"TIME\" TEXT ," + // 7: time
                "\"IS_TOP\" INTEGER ," + // 8: isTop
                "\"IS_NO_DISTURB\" INTEGER ," + // 9: isNoDisturb
                "\"IS_BLACK\" INTEGER ," + // 10: isBlack
                "\"IS_FOLLOW\" INTEGER ," + // 11: isFollow
                "\"OLD_MESSAGES_SAVED\" INTEGER);"); // 12: oldMessagesSaved
        // Unlike ROOM_ID, CONV_ID is indexed but not unique, so two rows may share a convId and a
        // query on it can return several rooms.
        db.execSQL("CREATE INDEX " + constraint + "IDX_rooms_CONV_ID ON rooms" +
                " (\"CONV_ID\");");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Room entity) {
        // Reset first so fields that are null on this entity go in as NULL rather than as values
        // left bound from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // roomId is bound unchecked: Android refuses a null bind value, so a Room without roomId
        // fails here rather than at the NOT NULL constraint.
        stmt.bindString(2, entity.getRoomId());
 
        String convId = entity.getConvId();
        if (convId != null) {
            stmt.bindString(3, convId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(7, unreadCount);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(8, time);
        }
 
        Boolean isTop = entity.getIsTop();
        // Flags are stored as INTEGER 1 or 0 and null stays NULL, so each flag keeps three states;
        // for example isTop true binds 1 at index 9, the column at position 8.
        if (isTop != null) {
            stmt.bindLong(9, isTop ? 1L: 0L);
        }
 
        Boolean isNoDisturb = entity.getIsNoDisturb();
        if (isNoDisturb != null) {
            stmt.bindLong(10, isNoDisturb ? 1L: 0L);
        }
 
        Boolean isBlack = entity.getIsBlack();
        if (isBlack != null) {
            stmt.bindLong(11, isBlack ? 1L: 0L);
        }
 
        Boolean isFollow = entity.getIsFollow();
        if (isFollow != null) {
            stmt.bindLong(12, isFollow ? 1L: 0L);
        }
 
        Boolean oldMessagesSaved = entity.getOldMessagesSaved();
        if (oldMessagesSaved != null) {
            stmt.bindLong(13, oldMessagesSaved ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's ID column; at 0 columns 0 to 12 are read,
        // and a larger offset reads the same thirteen columns when they follow other columns in
        // one row.
        Room entity = new Room(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // convId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // unreadCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // time
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isTop
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isNoDisturb
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isBlack
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isFollow
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // oldMessagesSaved
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        // Refills an existing Room in place; every field is overwritten, id included, with the
        // same null handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.getString(offset + 1));
        entity.setConvId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUnreadCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A flag column reads as true for any non-zero value, not only 1, and as null when the
        // column is NULL.
        entity.setIsTop(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsNoDisturb(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsBlack(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsFollow(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setOldMessagesSaved(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    @Override
    protected Long updateKeyAfterInsert(Room entity, long rowId) {
        // Receives the row id SQLite assigned on insert; setting it on the entity lets later
        // update or delete calls find this row through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Room entity) {
        // A null entity gives a null key rather than an exception; an entity not yet inserted also
        // gives null, since only insert or a read sets id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // True because Room has setters, so readEntity(cursor, entity, offset) and
        // updateKeyAfterInsert can write into an existing instance.
        return true;
    }
    
}

/*
 * Maps Draft objects to rows of the drafts table for greenDAO's AbstractDao. createTable builds
 * the schema, bindValues writes an entity into a statement's parameters, the readEntity pair and
 * readKey turn cursor columns back into a Draft, and updateKeyAfterInsert stores the new row id.
 * Each column has one position shared by Properties, the CREATE list, the bind index (position
 * plus one) and the cursor offset, so all four must change together.
 */
package cc.raltanix.app.greendao.im;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "drafts".
 */
public class DraftDao extends AbstractDao<Draft, Long> {

    public static final String TABLENAME = "drafts";

    /**
     * Properties of entity Draft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property convId = new Property(1, String.class, "convid", false, "CONVID");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
    }

    public DraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONVID is UNIQUE: one draft per conversation, so insertOrReplace overwrites it.
        db.execSQL("CREATE TABLE " + constraint + "\"drafts\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVID\" TEXT NOT NULL UNIQUE ," + // 1: convId
                "\"CONTENT\" TEXT);"); // 2: content
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Draft entity) {
        // The statement is reused, so clearing comes first: a null id or content is then simply
        // not bound and goes in as NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // convId is bound without a null check, and Android rejects a null bind value, so a Draft
        // without convId fails here before it reaches the NOT NULL column.
        stmt.bindString(2, entity.getConvId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Draft readEntity(Cursor cursor, int offset) {
        Draft entity = new Draft(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // convId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Draft entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConvId(cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Draft entity, long rowId) {
        // Example: inserting Draft(null, "c1", "hi") binds only indexes 2 and 3, SQLite picks the
        // id, say 7, and this sets the entity's id to 7 so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Draft entity) {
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

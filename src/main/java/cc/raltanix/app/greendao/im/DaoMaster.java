/*
 * Sets up the greenDAO schema at version 2 for the draft, room and message tables. It creates the
 * tables and registers each DAO class so that its config lands in daoConfigMap. That map is then
 * handed to each new DaoSession.
 */
package cc.raltanix.app.greendao.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DraftDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        ImMsgDao.createTable(db, ifNotExists);
    }

    /**
     * Subclasses must supply onUpgrade. The onCreate given here builds all tables without IF NOT
     * EXISTS.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, 2);
        registerDaoClass(DraftDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(ImMsgDao.class);
    }

    /**
     * Defaults to a Session identity scope, so entities loaded through one session are cached by
     * key.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

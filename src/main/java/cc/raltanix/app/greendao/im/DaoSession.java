/*
 * Holds one DAO per entity for a single session. Each DAO gets its own cloned config, with its
 * identity scope set from the given type, and each is registered against its entity class.
 * clearIdentityScopes empties the cached entities of all three DAOs through those same configs.
 */
package cc.raltanix.app.greendao.im;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig draftDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig imMsgDaoConfig;
    
    private final DraftDao draftDao;
    private final RoomDao roomDao;
    private final ImMsgDao imMsgDao;

    /**
     * daoConfigMap must hold entries for DraftDao, RoomDao and ImMsgDao, as DaoMaster registers
     * them. A missing entry throws a NullPointerException at clone.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map.
        draftDaoConfig = daoConfigMap.get(DraftDao.class).clone();
        draftDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        imMsgDaoConfig = daoConfigMap.get(ImMsgDao.class).clone();
        imMsgDaoConfig.initIdentityScope(type);

        draftDao = new DraftDao(draftDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        imMsgDao = new ImMsgDao(imMsgDaoConfig, this);

        registerDao(Draft.class, draftDao);
        registerDao(Room.class, roomDao);
        
        registerDao(ImMsg.class, imMsgDao);
    }
    
    public void clearIdentityScopes() {
        draftDaoConfig.getIdentityScope().clear();
        roomDaoConfig.getIdentityScope().clear();
        imMsgDaoConfig.getIdentityScope().clear();
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public ImMsgDao getImMsgDao() {
        return imMsgDao;
    }

}

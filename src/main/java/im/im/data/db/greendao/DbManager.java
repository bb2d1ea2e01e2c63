/*
 * Opens and holds one greenDAO session over a per-user SQLite file named chat_<uid>.db3, kept as a
 * static singleton that the table helpers share. getInstance takes the uid from GlobalVariable or,
 * failing that, from shared preferences, and then builds the helper, session and async session in
 * that order. close tears all of it down and clears the singleton, so the next getInstance opens
 * the database again for whatever uid is then current. Schema upgrades run one version at a time
 * through applyUpgrade.
 */
package im.im.data.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.constants.GlobalVariable;
import cc.raltanix.app.greendao.im.DaoMaster;
import cc.raltanix.app.greendao.im.DaoSession;
import cc.raltanix.app.utils.CLog;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;

import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import de.greenrobot.dao.async.AsyncSession;

import im.im.data.db.greendao.utils.UpgradeToUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import login.utils.LoginUtils;

public class DbManager implements AsyncOperationListener {

    private static DbManager instance;
    private SQLiteDatabase database;
    private MBIMOpenHelper openHelper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private List<AsyncOperation> operations;
    private Context context;
    private AsyncSession asyncSession;

    private DbManager(Context context, String uid) {
        this.context = context;
        openHelper = new MBIMOpenHelper(this.context, String.format("chat_%s.db3", uid), null);
        operations = new CopyOnWriteArrayList<AsyncOperation>();
        init();

    }

    /**
     * When no uid is found, this clears login data, reports to Bugly and returns null; callers
     * that chain getDaoSession() then throw NullPointerException inside their own catch blocks.
     */
    public static DbManager getInstance(Context context) throws Exception {
        if (instance == null) {
            String uid;
            if (GlobalVariable.getInstance().getUserId() == null) {
                uid = new SharePreferencePersonUtil(context).getUserId();
            } else {
                uid = GlobalVariable.getInstance().getUserId();
            }

            if (TextUtils.isEmpty(uid)) {
                LoginUtils.clearLoginData(context);
                CrashReport.postCatchedException(new NullPointerException("uid is null when open db"));
                return null;
            }

            CLog.info("clog_leancloud_imdb", "new DBHelper   getUserId:" + uid);
            instance = new DbManager(context, uid);
            TRoomsTable.updateRoom("-1", null, null, "-1", 1);

        }

        return instance;
    }

    public void init() throws SQLiteException {

        database = openHelper.getReadableDatabase();

        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        // Completed async operations are reported back to onAsyncOperationCompleted on this
        // object.
        asyncSession = daoSession.startAsyncSession();
        asyncSession.setListener(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        operations.add(operation);
    }

    public void close() {
        if (daoSession != null) {
            // Drops the session's cached entities so that none outlive the closed database.
            daoSession.clearIdentityScopes();
            daoSession = null;
        }
        if (database != null && database.isOpen()) {
            database.close();
        }

        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Closes only when an instance already exists, so it never opens a database just to close it.
     */
    public static void release() {
        if (instance != null) {
            try {
                DbManager.getInstance(MatchBoxActivityManager.appContext).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public class MBIMOpenHelper extends DaoMaster.OpenHelper {

        public MBIMOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Applies each step in turn: going from 1 to 3 runs applyUpgrade for 2 and then for 3,
            // and 3 matches no case.
            for (int x = oldVersion + 1; x <= newVersion; x++) {
                applyUpgrade(this, db, x);
            }
        }

        /**
         * The empty body lets a file with a newer schema version open without change, where
         * SQLiteOpenHelper's default would throw.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    private void applyUpgrade(MBIMOpenHelper helper, SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                // Adds the type column to msgs before migrateMessageTypes runs for the same step.
                db.execSQL("ALTER TABLE 'msgs' ADD 'type' INTEGER");
                UpgradeToUtils.migrateMessageTypes();
                break;
            default:
                break;
        }

    }

}

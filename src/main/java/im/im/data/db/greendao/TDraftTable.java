/*
 * Saves, deletes and loads per-conversation draft text in the Draft table through the shared
 * DbManager session; each database error is printed and swallowed, so callers never see an
 * exception.
 */
package im.im.data.db.greendao;

import android.text.TextUtils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.Draft;
import cc.raltanix.app.greendao.im.DraftDao;

import im.im.data.bean.DraftBean;

import java.util.List;

public class TDraftTable {

    public static void saveDraft(DraftBean draftBean) {

        if (draftBean == null)
            return;
        try {
            Draft item = new Draft();
            item.setConvId(draftBean.getConvId());
            item.setContent(draftBean.getContent());

            // insertOrReplace overwrites a row with the same key instead of adding a second one.
            DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().insertOrReplace(item);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void deleteDraft(String convId) {

        if (TextUtils.isEmpty(convId))
            return;

        try {
            // A bulk delete that leaves any Draft objects already held in the session's identity
            // scope in memory.
            DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getDraftDao().queryBuilder().where(DraftDao.Properties.convId.eq(convId)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public static DraftBean loadDraft(String convId) {
        if (TextUtils.isEmpty(convId))
            return null;

        DraftBean draftBean = null;
        try {
            List<Draft> draftList = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getDraftDao()
                    .queryBuilder().where(DraftDao.Properties.convId.eq(convId)).build().list();
            // Only the first matching row is used; null comes back for an empty id, for no row or
            // for any error.
            if (draftList != null && draftList.size() > 0) {
                Draft draft = draftList.get(0);
                draftBean = new DraftBean(draft.getConvId(), draft.getContent());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return draftBean;

    }


}

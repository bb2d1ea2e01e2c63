/*
 * Rewrites the stored type of the message rows returned by TMsgsTable.queryMessages on a new
 * background thread. Each row's type is set from the message type of its unmarshalled form, and
 * the whole list is written back in one transaction. A row whose unmarshalling throws keeps its
 * old type but is still written back.
 */
package im.im.data.db.greendao.utils;

import cc.raltanix.app.MatchBoxActivityManager;
import cc.raltanix.app.greendao.im.ImMsg;
import cc.raltanix.app.greendao.im.ImMsgDao;

import im.im.data.db.greendao.DbManager;
import im.im.data.db.greendao.TMsgsTable;

import java.util.List;

public class UpgradeToUtils {
	
	public static void migrateMessageTypes() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ImMsgDao msgDao = null;
				try {
					msgDao = DbManager.getInstance(MatchBoxActivityManager.appContext).getDaoSession().getImMsgDao();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (msgDao != null) {
					List<ImMsg> msgs = TMsgsTable.queryMessages(msgDao.queryBuilder());
					if (msgs != null) {
						for (ImMsg imMsg : msgs) {
							try {
								if (imMsg != null) {
									imMsg.setType(Integer.valueOf(MarshallUtils.unmarshall(imMsg).getMessageType()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						msgDao.insertOrReplaceInTx(msgs);
					}
				}
			}
		}).start();
	}

}

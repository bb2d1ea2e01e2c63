/*
 * Turns the outcome of a post action into EventBus events. dispatchPostAction picks one event
 * class from the action's module code and posts it on the default bus with the success flag and
 * the action itself. It then passes the action code and id to handleUserRelation, which sends
 * follow or unfollow notices only on success. Two static predicates classify module codes for
 * callers, and no state is kept between calls.
 */
package cc.raltanix.app.ui.thread.event.action;

import android.text.TextUtils;

import cc.raltanix.app.ui.thread.event.module.FriendPostEvent;
import cc.raltanix.app.ui.thread.event.module.HuoChaiPostEvent;
import cc.raltanix.app.ui.thread.event.module.OthersPostEvent;
import cc.raltanix.app.ui.thread.event.module.PersonPostEvent;
import cc.raltanix.app.ui.thread.event.module.SmilePostEvent;
import cc.raltanix.app.ui.thread.event.module.ThreadDetailsPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsHotPostEvent;
import cc.raltanix.app.ui.thread.event.module.TopicDetailsPostEvent;

import de.greenrobot.event.EventBus;

import im.event.UserRelationEvent;

public class PostActionUtil {

    /**
     * Module codes come in pairs, so a base code and the next one reach the same event type. For
     * example, 30 and 31 both reach PersonPostEvent, and 31 is what getNextModule returns for an
     * item in module 30. A null action is ignored entirely.
     */
    public static void dispatchPostAction(boolean isSuccess,
                                          PostActionBean postAction) {
        if (postAction != null) {
            EventBus eventBus = EventBus.getDefault();
            // An unlisted module posts no event here, but the relation step after the switch still
            // runs for it.
            switch (postAction.getModule()) {
                case 10:
                case 11:
                    eventBus.post(new FriendPostEvent(isSuccess, postAction));
                    break;
                case 20:
                case 21:
                    eventBus.post(new SmilePostEvent(isSuccess, postAction));
                    break;
                case 30:
                case 31:
                    eventBus.post(new PersonPostEvent(isSuccess, postAction));
                    break;
                case 40:
                case 41:
                    eventBus.post(new OthersPostEvent(isSuccess, postAction));
                    break;
                case 50:
                case 51:
                    eventBus.post(new TopicDetailsPostEvent(isSuccess, postAction));
                    break;
                case 60:
                case 61:
                    eventBus.post(new TopicDetailsHotPostEvent(isSuccess, postAction));
                    break;
                case 70:
                case 71:
                    eventBus.post(new HuoChaiPostEvent(isSuccess, postAction));
                    break;
                case 80:
                case 81:
                    eventBus.post(new ThreadDetailsPostEvent(isSuccess, postAction));
                    break;
            }
            // 同步用户关系
            handleUserRelation(isSuccess, postAction.getAction(), postAction.getId());
        }
    }

    /**
     * True only for 41, 42 and 31; any other code, including 40 or 30, returns false.
     */
    public static boolean isRefreshableModule(int module) {

        if (module == 41
                || module == 42
                || module == 31) {
            return true;
        }

        return false;
    }

    /**
     * 本人模块
     */
    public static boolean isOwnerModule(int module) {

        // Code 31 is both an owner module and a refreshable one, so callers testing either
        // predicate treat it alike.
        if (module == 81
                || module == 31) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing for a failed action or for a null or empty uid. Action codes here are separate
     * from module codes, and any action other than 51 or 52 sends no notice.
     */
    public static void handleUserRelation(boolean isSuccess, int action, String uid) {
        if (isSuccess && !TextUtils.isEmpty(uid)) {
            // 加友成功
            if (action == 51) {
                UserRelationEvent.notifyFollow(uid);
            }
            // 删友成功
            if (action == 52) {
                UserRelationEvent.notifyUnfollow(uid);
            }
        }
    }


}

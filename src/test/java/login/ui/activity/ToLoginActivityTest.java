/*
 * Covers the login gate that a logged-out user reaches from the community screen: registering a
 * new phone through the SMS code, password and profile steps, and signing in with a WeChat
 * account. It reuses LoginActivityTest's passPhoneCheck and type helpers. openTheGate proves the
 * redirect happens before returning the gate. assertCommunityOpens checks that the flow ends in a
 * community screen that stays open because the user is now logged in.
 */
package login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.utils.SPUtil.SharePreferencePersonUtil;
import login.ui.activity.base.CheckPhoneBaseActivity;
import login.utils.LoginUtils;
import server.Store;
import server.StandInServer;

/** The login gate: registering a phone from it, and signing in with a platform account. */
@RunWith(RobolectricTestRunner.class)
public class ToLoginActivityTest {
    /**
     * Started before and stopped after every test, so the Store checks see only what that test
     * created.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerAPhoneWithTheSmsCodeAPasswordANicknameAndAnAvatar() throws Exception {
        ToLoginActivity gate = openTheGate();
        // The register link starts the same phone-check activity that the forgot-password flow
        // uses.
        gate.findViewById(R.id.tv_to_register).performClick();
        CheckPhoneBaseActivity check = Robolectric.buildActivity(CheckPhoneBaseActivity.class,
                AppTestSupport.nextStarted(gate)).setup().get();
        EditPasswordActivity password = Robolectric.buildActivity(EditPasswordActivity.class,
                LoginActivityTest.passPhoneCheck(server, check, "13900000009")).setup().get();
        LoginActivityTest.type(password, R.id.cet_password, "my-secret");
        // For a new phone, confirming the password leads to the profile step rather than back to
        // login.
        password.findViewById(R.id.tv_confirm).performClick();
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class,
                AppTestSupport.nextStarted(password)).setup().get();

        // The avatar: from the gallery, which hands back the picture's path.
        profile.findViewById(R.id.iv_avatar).performClick();
        // The avatar tap opens a popup of choices; the gallery option is picked by its label.
        AppTestSupport.clickInLatestPopup("从手机相册选取");
        Intent gallery = AppTestSupport.nextStarted(profile);
        // The gallery's reply is faked with RESULT_OK and a "path" extra pointing at the PNG
        // written by pictureFile.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", pictureFile()));
        LoginActivityTest.type(profile, R.id.cet_name, "新来的");
        // The upload's loading dialog closes once the picture is stored.
        assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        profile.findViewById(R.id.tv_confirm).performClick();

        assertCommunityOpens(profile);
        Store.User user = server.getStore().userByMobile("86", "13900000009");
        // The nickname typed on the profile step became the server-side username.
        assertEquals("新来的", user.username);
        // The avatar field names a stored file whose bytes are non-empty, so the upload carried
        // the picture.
        assertTrue(server.getStore().readFile(user.avatar).length > 0);
        assertTrue(server.getStore().checkPassword(user, "my-secret"));
    }

    @Test
    public void signInWithAPlatformAccount() throws Exception {
        ToLoginActivity gate = openTheGate();
        gate.findViewById(R.id.iv_login_wechat).performClick();
        // The WeChat icon alone completes the sign-in; no phone or password is typed.
        assertCommunityOpens(gate);
        // The logged-in user's id is read back from the app's shared preferences and used as the
        // key into the Store's users.
        String userId = new SharePreferencePersonUtil(gate).getUserId();
        // The user created for the platform sign-in has a binding recorded under the "weixin" key.
        assertTrue(server.getStore().users.get(userId).binds.containsKey("weixin"));
    }

    /** Logged out, the community sends the user to the login gate. */
    private ToLoginActivity openTheGate() throws Exception {
        // It finishes in onCreate, so Android runs none of its later lifecycle steps.
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class).create().get();
        // Logged out, the community finishes itself at once instead of showing.
        assertTrue(community.isFinishing());
        Intent next = AppTestSupport.nextStarted(community);
        // The redirect must target the gate specifically, not some other login screen.
        assertEquals(ToLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ToLoginActivity.class, next).setup().get();
    }

    /**
     * Asserts that from's next started intent opens the community and that the community, now
     * seeing a logged-in user, stays open rather than finishing as it did in openTheGate.
     */
    private void assertCommunityOpens(Activity from) throws Exception {
        Intent next = AppTestSupport.nextStarted(from);
        assertEquals(CommunityMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUtils.isLoggedIn());
        assertFalse(Robolectric.buildActivity(CommunityMainActivity.class, next).setup().get().isFinishing());
    }

    /**
     * Writes an 8 by 8 ARGB bitmap as a PNG into the app's cache directory and returns its
     * absolute path; PNG is lossless, so the quality argument of 100 has no effect.
     */
    private static String pictureFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }
}

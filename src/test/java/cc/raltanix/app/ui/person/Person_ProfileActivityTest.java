/*
 * Exercises the reader's own profile screen, reached from the person tab of CommunityMainActivity,
 * and the editors it opens. These cover sex and relationship pickers, a city popup, an avatar from
 * the album or the camera with a crop step, nickname, password, and a signature cut to 30
 * characters. Each editor is built from the intent the profile started, and returnResult hands its
 * result back, so the profile handles it as after a real finish. Changes are checked on the
 * reader's Store.User record and, where shown, again on a newly opened profile. openMyProfile
 * keeps the main activity in a field so the nickname test can return to it.
 */
package cc.raltanix.app.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cc.raltanix.app.AppTestSupport;
import cc.raltanix.app.R;
import cc.raltanix.app.ui.community.CommunityMainActivity;
import cc.raltanix.app.ui.photo.AddPhotoActivity;
import cc.raltanix.app.ui.photo.AddPhotoCropActivity;
import cc.raltanix.app.utils.syncimage.FileUtil;
import server.StandInServer;
import server.Store;

/** PP2-PP4: my profile, reached from the person tab, and its editors, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Person_ProfileActivityTest {
    private StandInServer server;
    private Store.User reader;
    private CommunityMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        reader = server.getStore().userByMobile("86", "13800000002");
        AppTestSupport.logIn("13800000002", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The person tab's profile row, as the user reaches the profile. */
    private Person_ProfileActivity openMyProfile() throws Exception {
        // EXTRA_PAGE 4 opens the main activity on the tab that holds person_page_profile, and
        // clicking that row starts the profile.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), CommunityMainActivity.class)
                .putExtra("EXTRA_PAGE", 4);
        main = Robolectric.buildActivity(CommunityMainActivity.class, tab).setup().get();
        main.findViewById(R.id.person_page_profile).performClick();
        final Person_ProfileActivity profile = Robolectric
                .buildActivity(Person_ProfileActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        // The rows answer once the profile's own load is in.
        AppTestSupport.waitForNetwork();
        // Waiting for the reader's nickname ensures that the profile's data is shown before any
        // row is clicked.
        assertTrue(AppTestSupport.waitFor(() -> reader.username.equals(text(profile, R.id.person_profile_tv_nickname))));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the editor the row opened and waits for it to finish; its result goes back to the profile. */
    private <T extends Activity> T openEditor(Person_ProfileActivity profile, int row, Class<T> editorClass)
            throws Exception {
        profile.findViewById(row).performClick();
        Intent intent = AppTestSupport.nextStarted(profile);
        // Checking the class first gives a clear failure if the row started some other screen.
        assertEquals(editorClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editorClass, intent).setup().get();
    }

    private void returnResult(Person_ProfileActivity profile, final Activity editor) throws Exception {
        // The result is only final once the editor is finishing, so the wait comes before the
        // result is read. The editor's own intent serves as the request intent, from which
        // receiveResult finds the request code the profile used.
        assertTrue(AppTestSupport.waitFor(() -> editor.isFinishing()));
        shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    @Test
    public void sexRelationshipCityAndAvatarChangedAndReadBack() throws Exception {
        Person_ProfileActivity profile = openMyProfile();

        PersonProfileSelectActivity sex = openEditor(profile, R.id.person_profile_activity_sex,
                PersonProfileSelectActivity.class);
        // The first choice stores female on the server record, which the fresh profile at the end
        // shows as 女.
        sex.findViewById(R.id.person_select_choice_1).performClick();
        returnResult(profile, sex);
        assertEquals("female", reader.sex);

        PersonProfileSelectActivity emotion = openEditor(profile, R.id.person_profile_activity_emotion,
                PersonProfileSelectActivity.class);
        emotion.findViewById(R.id.person_select_choice_2).performClick();
        returnResult(profile, emotion);
        assertEquals("已婚", reader.emotion);

        profile.findViewById(R.id.person_profile_activity_city).performClick();
        // The picker popup's content holds two lists: child 0 for provinces, child 1 for that
        // province's cities. Position 1 in the first list and then position 4 in the second lead
        // to 上海 and 浦东新区, as asserted. The city click passes a row view built by the adapter,
        // while the province click passes null.
        LinearLayout picker = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        ((ListView) picker.getChildAt(0)).performItemClick(null, 1, 1);
        ListView cities = (ListView) picker.getChildAt(1);
        cities.performItemClick(cities.getAdapter().getView(4, null, cities), 4, 4);
        assertTrue(AppTestSupport.waitFor(() -> "浦东新区".equals(reader.city)));
        assertEquals("上海", reader.province);

        profile.findViewById(R.id.person_profile_activity_avatar).performClick();
        AppTestSupport.clickInLatestPopup("从手机相册选取");
        Intent photoPicker = AppTestSupport.nextStarted(profile);
        assertEquals(cc.raltanix.app.ui.photo.AddPhotoActivity.class.getName(), photoPicker.getComponent().getClassName());
        // An 8×8 PNG is written to the cache dir, and its path is what the album pick returns.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String oldAvatar = reader.avatar;
        // The album picker itself is never built; its result is delivered straight to the profile,
        // carrying the file path under "path".
        shadowOf(profile).receiveResult(photoPicker, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        assertTrue(AppTestSupport.waitFor(() -> !oldAvatar.equals(reader.avatar)));

        // Read back on a fresh profile screen.
        final Person_ProfileActivity again = openMyProfile();
        assertTrue(AppTestSupport.waitFor(() -> "女".equals(text(again, R.id.person_profile_tv_sex))
                && "已婚".equals(text(again, R.id.person_profile_tv_emotion))
                && "上海-浦东新区".equals(text(again, R.id.person_profile_tv_city))));
    }

    @Test
    public void avatarTakenWithTheCameraIsCroppedAndUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileUtil's folders stay on the storage of the first test that read them.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.cameraDir).getParentFile().getParentFile().toPath());
        Person_ProfileActivity profile = openMyProfile();
        profile.findViewById(R.id.person_profile_activity_avatar).performClick();
        AppTestSupport.clickInLatestPopup("拍照");
        Intent pickerIntent = AppTestSupport.nextStarted(profile);
        AddPhotoActivity picker = Robolectric.buildActivity(AddPhotoActivity.class, pickerIntent).setup().get();
        // The picker itself starts the camera intent, and the test then acts as the camera app.
        Intent camera = AppTestSupport.nextStarted(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The camera app writes its picture through the Uri it was handed.
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK comes with null data, so the picker must read the picture from the output Uri,
        // not from the result intent.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = AppTestSupport.nextStarted(picker);
        AddPhotoCropActivity crop = Robolectric.buildActivity(AddPhotoCropActivity.class, cropIntent).setup().get();
        // The title bar's right button confirms the crop. The crop's result goes back to the
        // picker, and the picker's result then goes back to the profile.
        crop.findViewById(R.id.base_titlebar_right).performClick();
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The old avatar is read before the picker's result reaches the profile, so the wait below
        // sees the upload change it.
        final String oldAvatar = reader.avatar;
        returnResult(profile, picker);
        assertTrue(AppTestSupport.waitFor(() -> !oldAvatar.equals(reader.avatar)));
    }

    @Test
    public void nicknameAndPasswordEdited() throws Exception {
        Person_ProfileActivity profile = openMyProfile();

        PersonProfileEditActivity nickname = openEditor(profile, R.id.person_profile_activity_nickname,
                PersonProfileEditActivity.class);
        // The unchanged name can't be sent.
        assertFalse(nickname.getRightButton().isEnabled());
        ((EditText) nickname.findViewById(R.id.person_profile_edit_content)).setText("晨读者");
        nickname.getRightButton().performClick();
        returnResult(profile, nickname);
        assertEquals("晨读者", reader.username);
        assertEquals("晨读者", text(profile, R.id.person_profile_tv_nickname));
        // Back on the person tab (request 1000), the changed profile is read again.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The profile's result goes back to main, which reads the profile again and shows the new
        // name in person_page_name.
        shadowOf(main).receiveResult(profile.getIntent(), shadowOf(profile).getResultCode(),
                shadowOf(profile).getResultIntent());
        assertTrue(AppTestSupport.waitFor(() -> "晨读者".equals(text(main, R.id.person_page_name))));

        assertEquals(View.VISIBLE, profile.findViewById(R.id.person_profile_activity_password).getVisibility());
        PersonProfileEditActivity password = openEditor(profile, R.id.person_profile_activity_password,
                PersonProfileEditActivity.class);
        ((EditText) password.findViewById(R.id.person_profile_edit_old_pwd)).setText("reader123");
        ((EditText) password.findViewById(R.id.person_profile_edit_content)).setText("reader456");
        ((EditText) password.findViewById(R.id.person_profile_edit_pwd_confirm)).setText("reader456");
        password.getRightButton().performClick();
        assertTrue(AppTestSupport.waitFor(() -> password.isFinishing()));
        // checkPassword on the stored user confirms that the new password took effect on the
        // server.
        assertTrue(server.getStore().checkPassword(reader, "reader456"));
    }

    @Test
    public void signatureLongerThanThirtyIsRefused() throws Exception {
        Person_ProfileActivity profile = openMyProfile();
        final SignatureEditActivity editor = openEditor(profile, R.id.person_profile_activity_signature,
                SignatureEditActivity.class);
        // The string has 31 characters, three runs of ten plus one. The field keeps only 30, as
        // the next assert shows, so the last character never reaches the save.
        final String tooLong = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多";
        EditText field = (EditText) editor.findViewById(R.id.et_common_edit);
        field.setText(tooLong);
        assertEquals(30, field.getText().length());
        editor.findViewById(R.id.tv_common_edit_save).performClick();
        assertTrue(AppTestSupport.waitFor(() -> editor.isFinishing()));
        // The saved signature is exactly the first 30 characters, and the editor still ends with
        // RESULT_OK.
        assertEquals(tooLong.substring(0, 30), reader.signature);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        final Person_ProfileActivity again = openMyProfile();
        assertTrue(AppTestSupport.waitFor(() -> tooLong.substring(0, 30)
                .equals(text(again, R.id.person_profile_tv_signature))));
    }
}

package com.jalrirex.sos.activity;

import static com.jalrirex.sos.activity.AccountTestSupport.PASSWORD;
import static com.jalrirex.sos.activity.AccountTestSupport.assertStarted;
import static com.jalrirex.sos.activity.AccountTestSupport.click;
import static com.jalrirex.sos.activity.AccountTestSupport.clickForToast;
import static com.jalrirex.sos.activity.AccountTestSupport.freshUser;
import static com.jalrirex.sos.activity.AccountTestSupport.nextStarted;
import static com.jalrirex.sos.activity.AccountTestSupport.serverGet;
import static com.jalrirex.sos.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrirex.sos.R;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Jobs 17 me (MyInfoActivity with MineFragment), 19 identity and 20 volunteer verification. */
@RunWith(RobolectricTestRunner.class)
public class MeAndVerifyTest {
    /** A 4x4 red PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==", 0);

    @BeforeClass
    public static void server() {
        AccountTestSupport.server = TestServer.start();
    }

    @After
    public void idleDebounce() {
        AccountTestSupport.idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitText(final View root, final int id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(root, id));
            }
        });
    }

    private static void waitChanged(final ImageView view, final Drawable before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != before;
            }
        });
    }

    private static String newToken(String mobile) throws Exception {
        String body = AccountTestSupport.http("POST", "login",
                "{\"username\":\"" + mobile + "\",\"password\":\"" + PASSWORD + "\"}", null);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("idToken").getAsString();
    }

    private static String createRescue(String token) throws Exception {
        String body = AccountTestSupport.http("POST", "user/rescues",
                "{\"latitude\":\"1.0\",\"longitude\":\"1.0\",\"info\":\"测试\"}", token);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Plays the photo flow the screen started: its choice dialog (album), the picker's answer (a
     * small image the test writes), then android-crop's CropImageActivity's answer (the cropped
     * image written where the crop was told to write it).
     */
    private static void pickAndCrop(Activity host, String dialogTitle) throws Exception {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialogTitle, shadowOf(choice).getTitle().toString());
        click(choice.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent pick = startedForResult(host);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        write(picked);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = startedForResult(host);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(output.getPath()));
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** The intent started for a result, taken off both of Robolectric's started lists. */
    private static Intent startedForResult(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(intent, shadowOf(host).getNextStartedActivity());
        return intent;
    }

    private static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(PNG);
        out.close();
    }

    @Test
    public void meShowsAccountCountsUploadsAvatarAndOpensEveryRow() throws Exception {
        String mobile = freshUser(RuntimeEnvironment.getApplication(), "我的名字");
        String other = AccountTestSupport.signup("别人");
        String myToken = PreferencesUtil.getAuthIdToken();
        createRescue(myToken);
        createRescue(myToken);
        AccountTestSupport.http("PUT", "user/rescues/" + createRescue(newToken(other)) + "/join", null, myToken);

        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity a = c.get();
        View root = a.getSupportFragmentManager().findFragmentById(R.id.mine_fragment).getView();
        assertEquals("我的名字", text(root, R.id.mine_name));
        assertEquals("普通用户", text(root, R.id.mine_role));
        waitText(root, R.id.mine_qiuzhu_count, "2次");
        waitText(root, R.id.mine_canyu_count, "1次");

        // avatar: album, crop, upload, then the uploaded picture shows
        ImageView avatar = root.findViewById(R.id.mine_header_iv);
        Drawable before = avatar.getDrawable();
        click(avatar);
        pickAndCrop(a, "上传头像");
        waitChanged(avatar, before);
        String url = serverGet("user").get("avatarUrl").getAsString();
        assertTrue(url.startsWith(AccountTestSupport.server.getUrlPrefix() + "files/avatar-"));
        assertEquals(url, PreferencesUtil.getAvatar());
        assertEquals(4, ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        int[] rows = {R.id.edit_my_info, R.id.mine_detail_layout, R.id.identity_verify_layout, R.id.mine_setting_layout,
                R.id.mine_collect_layout, R.id.mine_archives_layout, R.id.mine_contacts_layout,
                R.id.mine_my_started_history_layout, R.id.mine_my_joined_history_layout};
        Class<?>[] screens = {RegisgerInfoActivity.class, RegisgerInfoActivity.class, IdentityVerifyActivity.class,
                SettingActivity.class, MyColletcionActivity.class, MyBodyInfoActivity.class,
                EmergencyContactActivity.class, RescueHistoryActivity.class, RescueHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(root.findViewById(rows[i]));
            Intent started = nextStarted(a);
            assertStarted(screens[i], started);
            assertEquals(rows[i] == R.id.mine_my_joined_history_layout, started.getBooleanExtra("isMyJoined", false));
        }
        clickForToast(root.findViewById(R.id.mine_insurance_layout), "功能建设中，敬请期待");

        // the volunteer row is refused until the identity card is verified
        click(root.findViewById(R.id.mine_volunteer_layout));
        assertEquals("请先完成实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(root.findViewById(R.id.header_back_iv));
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void volunteerRowOpensForAnIdentifiedUser_andIdentityLocksWhenVerified() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication(), "13900000001", "volunteer123");
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        View root = c.get().getSupportFragmentManager().findFragmentById(R.id.mine_fragment).getView();
        assertEquals("志愿者", text(root, R.id.mine_role));
        click(root.findViewById(R.id.mine_volunteer_layout));
        assertStarted(VolunteerVerifyActivity.class, nextStarted(c.get()));
        c.destroy();

        final IdentityVerifyActivity id = Robolectric.buildActivity(IdentityVerifyActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return id.findViewById(R.id.take_photo0).getVisibility() == View.GONE
                        && id.findViewById(R.id.take_photo1).getVisibility() == View.GONE;
            }
        });
        assertFalse(id.findViewById(R.id.info_name).isEnabled());
        assertFalse(id.findViewById(R.id.spinner_gender).isEnabled());
        assertEquals(1, ((Spinner) id.findViewById(R.id.spinner_gender)).getSelectedItemPosition());
        assertEquals("李志愿", text(id.getWindow().getDecorView(), R.id.info_name));
    }

    @Test
    public void identityCardFrontAndBackUploaded() throws Exception {
        freshUser(RuntimeEnvironment.getApplication(), "实名用户");
        ActivityController<IdentityVerifyActivity> c = Robolectric.buildActivity(IdentityVerifyActivity.class).setup();
        IdentityVerifyActivity a = c.get();
        ImageView front = a.findViewById(R.id.id_front);
        ImageView back = a.findViewById(R.id.id_back);
        Drawable frontBefore = front.getDrawable();
        Drawable backBefore = back.getDrawable();

        click(a.findViewById(R.id.take_photo0));
        pickAndCrop(a, "拍摄身份证正面");
        waitChanged(front, frontBefore);
        click(a.findViewById(R.id.take_photo1));
        pickAndCrop(a, "拍摄身份证背面");
        waitChanged(back, backBefore);

        JsonObject face = serverGet("user/cards/id_face");
        assertEquals("PENDING", face.get("status").getAsString());
        assertTrue(face.getAsJsonObject("upload").get("url").getAsString().contains("/files/id_face-"));
        assertTrue(serverGet("user/cards/id_back").getAsJsonObject("upload").get("url").getAsString().contains("/files/id_back-"));
        // not verified yet: nothing is locked
        assertTrue(a.findViewById(R.id.info_name).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.take_photo0).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.take_photo1).getVisibility());
        c.destroy();
    }

    @Test
    public void volunteerVerificationNeedsCertificateThenSavesDoctorInfo() throws Exception {
        freshUser(RuntimeEnvironment.getApplication(), "想当志愿者");
        ActivityController<VolunteerVerifyActivity> c = Robolectric.buildActivity(VolunteerVerifyActivity.class).setup();
        VolunteerVerifyActivity a = c.get();
        View root = a.getWindow().getDecorView();
        waitText(root, R.id.comment_tv, "请上传执业证书，审核通过后成为认证医生");
        ((TextView) a.findViewById(R.id.hospital_et)).setText("城东医院");
        View save = a.findViewById(R.id.header_right_tv);
        clickForToast(save, "请上传资格证书照片");
        assertFalse(serverGet("user/doctor_info").has("hospital"));

        ImageView cert = a.findViewById(R.id.certification_iv);
        Drawable before = cert.getDrawable();
        click(a.findViewById(R.id.take_photo0));
        pickAndCrop(a, "上传资格证书");
        waitChanged(cert, before);
        waitText(root, R.id.comment_tv, "证书已上传，等待审核");
        assertEquals("PENDING", serverGet("user/cards/doctor_certification").get("status").getAsString());

        ((TextView) a.findViewById(R.id.hospital_et)).setText("城东医院");
        ((TextView) a.findViewById(R.id.department_et)).setText("急诊科");
        ((TextView) a.findViewById(R.id.title_et)).setText("护士");
        clickForToast(save, "保存成功");
        JsonObject info = serverGet("user/doctor_info");
        assertEquals("城东医院", info.get("hospital").getAsString());
        assertEquals("急诊科", info.get("department").getAsString());
        assertEquals("护士", info.get("title").getAsString());
        c.destroy();

        VolunteerVerifyActivity again = Robolectric.buildActivity(VolunteerVerifyActivity.class).setup().get();
        waitText(again.getWindow().getDecorView(), R.id.hospital_et, "城东医院");
        assertEquals("急诊科", text(again.getWindow().getDecorView(), R.id.department_et));
        assertEquals("护士", text(again.getWindow().getDecorView(), R.id.title_et));
    }
}

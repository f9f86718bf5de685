/*
 * Drives the Me screen, identity-card verification and volunteer verification against the test
 * server, with Robolectric building each activity and the inherited helpers typing, clicking,
 * waiting for toasts and reading what the server stored for the account. Each test first sets up
 * an account, either a fresh signup or a seeded login, then acts through the widgets and checks
 * both the screen and the server's JSON. Waits are polls: a text, drawable or visibility is
 * checked again and again while the main looper is stepped until a deadline, so asynchronous
 * network replies can land between steps.
 */
package com.jalrirex.sos.activity;

import static com.jalrirex.sos.Screens.assertStarted;
import static com.jalrirex.sos.Screens.click;
import static com.jalrirex.sos.Screens.nextStarted;
import static com.jalrirex.sos.Screens.text;
import static com.jalrirex.sos.Screens.waitToast;
import static com.jalrirex.sos.TestServer.PASSWORD;
import static com.jalrirex.sos.TestServer.app;
import static com.jalrirex.sos.TestServer.createRescue;
import static com.jalrirex.sos.TestServer.deadline;
import static com.jalrirex.sos.TestServer.freshUser;
import static com.jalrirex.sos.TestServer.json;
import static com.jalrirex.sos.TestServer.signup;
import static com.jalrirex.sos.TestServer.step;
import static com.jalrirex.sos.TestServer.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.R;
import com.jalrirex.sos.Screens;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Me (MyInfoActivity with MineFragment), identity and volunteer verification. */
@RunWith(RobolectricTestRunner.class)
public class MeAndVerifyTest extends AccountTestBase {

    /**
     * Finds the fragment placed in R.id.mine_fragment through the fragment manager; setup() must
     * already have run so the fragment is attached, otherwise findFragmentById returns null and
     * getView throws.
     */
    private static View mine(MyInfoActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mine_fragment).getView();
    }

    @Test
    public void meShowsAccountCountsUploadsAvatarAndOpensEveryRow() throws Exception {
        freshUser("我的名字");
        String myToken = PreferencesUtil.getAuthIdToken();
        // rescues far from everyone, so that no other test sees them nearby
        createRescue(myToken, 1.0, 1.0, "");
        createRescue(myToken, 1.0, 1.0, "");
        // A second account creates a rescue that this user joins through PUT
        // user/rescues/{id}/join, so the joined count becomes 1 while the started count stays at
        // the two created above.
        String other = signup("别人");
        json("PUT", "user/rescues/" + createRescue(token(other, PASSWORD), 1.0, 1.0, "") + "/join", myToken, null);

        // setup() runs create, start, resume and visible, so the fragment has its view and has
        // begun fetching the counts before the asserts below.
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity a = c.get();
        View root = mine(a);
        assertEquals("我的名字", text(root, R.id.mine_name));
        assertEquals("普通用户", text(root, R.id.mine_role));
        // The counts arrive asynchronously, so they are awaited rather than read once.
        waitText(root, R.id.mine_qiuzhu_count, "2次");
        waitText(root, R.id.mine_canyu_count, "1次");

        // avatar: album, crop, upload, then the uploaded picture shows, here and on the main screen
        shadowOf(app()).grantPermissions(TestServer.PERMISSIONS);
        ActivityController<MainActivity> main = Screens.openMain();
        final ImageView mainAvatar = main.get().findViewById(R.id.header_back_iv);
        ImageView avatar = root.findViewById(R.id.mine_header_iv);
        // The old drawable is kept so waitChanged can detect the swap to the uploaded picture.
        Drawable before = avatar.getDrawable();
        click(avatar);
        takePhoto(a, "上传头像");
        waitChanged(avatar, before);
        String url = serverGet("user").getAsJsonObject().get("avatarUrl").getAsString();
        // The stored URL must start with the test server's files path and an avatar- prefix, and
        // must equal the value cached in preferences.
        assertTrue(url.startsWith(server.getUrlPrefix() + "files/avatar-"));
        assertEquals(url, PreferencesUtil.getAvatar());
        // The Me avatar must be a bitmap 4 pixels wide; the main screen's header image is polled
        // below until it shows a bitmap of the same width, since it updates on its own.
        assertEquals(4, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mainAvatar.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) mainAvatar.getDrawable()).getBitmap().getWidth() == 4;
            }
        });
        // The main activity is destroyed once checked; the Me activity stays open for the row
        // checks.
        main.pause().stop().destroy();

        // rows and screens are parallel arrays in which index i pairs a clickable row with the
        // activity it must start, so both must be edited together. Two rows start
        // RegisgerInfoActivity and two start RescueHistoryActivity.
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
            // Only the joined-history row may set isMyJoined to true, which is what tells the two
            // RescueHistoryActivity rows apart; for every other row the extra must be absent or
            // false.
            assertEquals(rows[i] == R.id.mine_my_joined_history_layout, started.getBooleanExtra("isMyJoined", false));
        }
        // The insurance row only shows a toast.
        clickForToast(root.findViewById(R.id.mine_insurance_layout), "功能建设中，敬请期待");

        // the volunteer row is refused until the identity card is verified
        click(root.findViewById(R.id.mine_volunteer_layout));
        // A plain user gets an alert dialog with this title, and no activity is started.
        assertEquals("请先完成实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The header back view finishes the activity.
        click(root.findViewById(R.id.header_back_iv));
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void volunteerRowOpensWhenIdentified_andAVerifiedCardLocksIdentity() throws Exception {
        TestServer.login(app(), "13900000001", "volunteer123");
        ActivityController<MyInfoActivity> c = Robolectric.buildActivity(MyInfoActivity.class).setup();
        View root = mine(c.get());
        // The seeded account logged in here is shown with the volunteer role, so the volunteer row
        // starts VolunteerVerifyActivity instead of showing the dialog.
        assertEquals("志愿者", text(root, R.id.mine_role));
        click(root.findViewById(R.id.mine_volunteer_layout));
        assertStarted(VolunteerVerifyActivity.class, nextStarted(c.get()));
        c.destroy();

        IdentityVerifyActivity id = Robolectric.buildActivity(IdentityVerifyActivity.class).setup().get();
        long end = deadline();
        // Both photo buttons become GONE once the fetched card shows as verified; the loop steps
        // the looper until then, each step bounded by the deadline.
        while (id.findViewById(R.id.take_photo0).getVisibility() != View.GONE
                || id.findViewById(R.id.take_photo1).getVisibility() != View.GONE) {
            step(end);
        }
        assertEquals("李志愿", text(id, R.id.info_name));
        // With the card verified, the name field and the gender spinner are disabled and filled
        // from the server, the spinner sitting at position 1.
        assertFalse(id.findViewById(R.id.info_name).isEnabled());
        assertFalse(id.findViewById(R.id.spinner_gender).isEnabled());
        assertEquals(1, ((Spinner) id.findViewById(R.id.spinner_gender)).getSelectedItemPosition());
    }

    @Test
    public void identityCardFrontAndBackUploaded() throws Exception {
        freshUser("实名用户");
        ActivityController<IdentityVerifyActivity> c = Robolectric.buildActivity(IdentityVerifyActivity.class).setup();
        IdentityVerifyActivity a = c.get();
        ImageView front = a.findViewById(R.id.id_front);
        ImageView back = a.findViewById(R.id.id_back);
        Drawable frontBefore = front.getDrawable();
        Drawable backBefore = back.getDrawable();

        // Each side goes through the same sequence: tap its take-photo button, answer the choice
        // dialog through takePhoto, then wait for that ImageView's drawable to change.
        click(a.findViewById(R.id.take_photo0));
        takePhoto(a, "拍摄身份证正面");
        waitChanged(front, frontBefore);
        click(a.findViewById(R.id.take_photo1));
        takePhoto(a, "拍摄身份证背面");
        waitChanged(back, backBefore);

        // The server keeps each side as a separate card: the front is PENDING after its upload,
        // and each upload URL carries its card name as the file prefix.
        JsonObject face = serverGet("user/cards/id_face").getAsJsonObject();
        assertEquals("PENDING", face.get("status").getAsString());
        assertTrue(face.getAsJsonObject("upload").get("url").getAsString().contains("/files/id_face-"));
        JsonObject back2 = serverGet("user/cards/id_back").getAsJsonObject();
        assertTrue(back2.getAsJsonObject("upload").get("url").getAsString().contains("/files/id_back-"));
        assertTrue(a.findViewById(R.id.info_name).isEnabled()); // not verified yet: nothing is locked
        c.destroy();
    }

    @Test
    public void volunteerVerificationNeedsCertificateThenSavesDoctorInfo() throws Exception {
        freshUser("想当志愿者");
        ActivityController<VolunteerVerifyActivity> c = Robolectric.buildActivity(VolunteerVerifyActivity.class).setup();
        VolunteerVerifyActivity a = c.get();
        View root = a.getWindow().getDecorView();
        // The status line comes from the server's certification status, so it is awaited.
        waitText(root, R.id.comment_tv, "请上传执业证书，审核通过后成为认证医生");
        type(a, R.id.hospital_et, "城东医院");
        View save = a.findViewById(R.id.header_right_tv);
        // A save with a hospital typed but no certificate is refused with a toast, and the
        // server's doctor_info gains no hospital field.
        clickForToast(save, "请上传资格证书照片");
        assertFalse(serverGet("user/doctor_info").getAsJsonObject().has("hospital"));

        // a cancelled picker uploads nothing
        click(a.findViewById(R.id.take_photo0));
        // The choice dialog's negative button starts a picker; returning RESULT_CANCELED with no
        // data must produce the cancel toast and leave the card at NOT_UPLOADED.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        click(choice.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        waitToast("已取消");
        assertEquals("NOT_UPLOADED", serverGet("user/cards/doctor_certification").getAsJsonObject().get("status").getAsString());

        ImageView cert = a.findViewById(R.id.certification_iv);
        Drawable before = cert.getDrawable();
        click(a.findViewById(R.id.take_photo0));
        takePhoto(a, "上传资格证书");
        waitChanged(cert, before);
        // After the upload both the image and the status text change, and the server's card moves
        // to PENDING.
        waitText(root, R.id.comment_tv, "证书已上传，等待审核");
        assertEquals("PENDING", serverGet("user/cards/doctor_certification").getAsJsonObject().get("status").getAsString());

        // The hospital is typed again together with department and title, and all three are then
        // checked as stored fields.
        type(a, R.id.hospital_et, "城东医院");
        type(a, R.id.department_et, "急诊科");
        type(a, R.id.title_et, "护士");
        clickForToast(save, "保存成功");
        JsonObject info = serverGet("user/doctor_info").getAsJsonObject();
        assertEquals("城东医院", info.get("hospital").getAsString());
        assertEquals("急诊科", info.get("department").getAsString());
        assertEquals("护士", info.get("title").getAsString());
        c.destroy();
    }
}

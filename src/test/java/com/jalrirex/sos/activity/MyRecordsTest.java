/*
 * Exercises the settings, emergency contacts, profile and body record screens against the test
 * server. Each test acts through the widgets, using the helpers here to find list rows, dialog
 * buttons and grid cells, then checks the JSON the server now holds and, where relevant, that
 * reopening the screen shows the same values. Saves are confirmed by a toast and by the activity
 * finishing; refused input is confirmed by its toast and by the server still lacking the field.
 */
package com.jalrirex.sos.activity;

import static com.jalrirex.sos.Screens.assertStarted;
import static com.jalrirex.sos.Screens.click;
import static com.jalrirex.sos.Screens.nextStarted;
import static com.jalrirex.sos.Screens.rows;
import static com.jalrirex.sos.Screens.text;
import static com.jalrirex.sos.TestServer.app;
import static com.jalrirex.sos.TestServer.deadline;
import static com.jalrirex.sos.TestServer.freshUser;
import static com.jalrirex.sos.TestServer.idle;
import static com.jalrirex.sos.TestServer.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrirex.sos.R;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.bean.WebViewModel;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.widget.multichoicerecyclerview.MultiChoiceRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

/** Settings, emergency contacts, profile, body record. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest extends AccountTestBase {

    /** Opens the web page the intent asks for; its web view. */
    private static ShadowWebView loaded(Intent intent) {
        // setup() drives the activity to resumed so the WebView has received its load call; the
        // shadow records the URL and extra headers of that last load.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webView1));
    }

    @Test
    public void settingsOpenAboutAndAgreementShowVersionAndLogOut() throws Exception {
        TestServer.login(app(), "13900000003", "user123");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.1.14", text(a, R.id.user_setting_version));
        click(a.findViewById(R.id.user_setting_about));
        Intent about = nextStarted(a);
        assertStarted(WebviewActivity.class, about);
        ShadowWebView aboutPage = loaded(about);
        assertEquals(server.getUrlPrefix() + "pages/about.html", aboutPage.getLastLoadedUrl());
        // Pages on the test server's host get the current token as a Bearer Authorization header.
        assertEquals("Bearer " + PreferencesUtil.getAuthIdToken(), aboutPage.getLastAdditionalHttpHeaders().get("Authorization"));
        click(a.findViewById(R.id.user_setting_agreement));
        assertEquals(server.getUrlPrefix() + "pages/agreement.html", loaded(nextStarted(a)).getLastLoadedUrl());
        // a page on another host gets no bearer
        assertNull(loaded(new Intent(a, WebviewActivity.class).putExtra("web_view_model",
                new WebViewModel("", "https://elsewhere.example/a.html", null))).getLastAdditionalHttpHeaders());

        click(a.findViewById(R.id.user_setting_logout));
        Intent login = nextStarted(a);
        assertStarted(LoginActivity.class, login);
        // Logout starts login with FLAG_ACTIVITY_CLEAR_TASK, finishes the settings screen and
        // clears the account, guid, IM account and token; concatenating the four values checks in
        // one assert that all of them are empty.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        assertEquals("", PreferencesUtil.getUserAccount() + PreferencesUtil.getUserGuid()
                + PreferencesUtil.getUserImAccount() + PreferencesUtil.getAuthIdToken());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the ListView's children, so it
     * works even before layout and always reflects the adapter's current data.
     */
    private static View row(EmergencyContactActivity a, int position) {
        ListView list = a.findViewById(R.id.contacts_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static void waitForRows(EmergencyContactActivity a, int count) throws Exception {
        // Waits, through rows, until the contacts list shows count rows.
        rows((ListView) a.findViewById(R.id.contacts_list), count);
    }

    /** AddContactActivity as the contacts screen starts it; its checks on the first contact, then saved. */
    private static void addContact(EmergencyContactActivity list, String name, int relation, String phone, boolean isDefault)
            throws Exception {
        // The header right button starts AddContactActivity; that started intent is used to build
        // the activity, since Robolectric does not launch it.
        click(list.findViewById(R.id.header_right_tv));
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, nextStarted(list)).setup().get();
        View save = add.findViewById(R.id.add_contact_save);
        // The refused cases run only for the default contact, which is the first one added: empty
        // name, one-character name, missing phone and a 5-digit phone, each checked by its toast,
        // after which the server must still hold no contacts.
        if (isDefault) {
            clickForToast(save, "请输入姓名");
            type(add, R.id.add_contact_name_et, "王");
            clickForToast(save, "姓名至少2个字");
            type(add, R.id.add_contact_name_et, name);
            clickForToast(save, "请填电话号码");
            type(add, R.id.add_contact_phone_et, "12345");
            clickForToast(save, "请检查电话号码是否有误");
            assertEquals(0, serverGet("user/contacts").getAsJsonArray().size());
        }
        // The name is typed again over what the checks above left in the field; relation is a
        // spinner position.
        type(add, R.id.add_contact_name_et, name);
        ((Spinner) add.findViewById(R.id.relationship_sp)).setSelection(relation);
        type(add, R.id.add_contact_phone_et, phone);
        ((CheckBox) add.findViewById(R.id.add_contact_checkbox)).setChecked(isDefault);
        // Toasts are reset so the success toast from an earlier addContact call cannot satisfy
        // this check.
        ShadowToast.reset();
        clickForToast(save, "添加联系人成功");
        assertTrue(add.isFinishing());
    }

    /** Long-presses a row and answers the confirmation with the button reading answer. */
    private static void deleteRow(EmergencyContactActivity a, int position, String answer) {
        ListView list = a.findViewById(R.id.contacts_list);
        // The long-click listener is called directly with a null view and id 0, so only the
        // position identifies the contact.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The answer is found by its button text in the dialog's view tree, and the dialog must be
        // dismissed whichever answer is clicked.
        click(findText(confirm.getWindow().getDecorView(), answer));
        assertFalse(confirm.isShowing());
    }

    private static View findText(View v, String text) {
        // Depth-first search that returns the first TextView, Buttons included, whose text equals
        // text, or null when none matches.
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = findText(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void emergencyContactsAddToggleDefaultAndDelete() throws Exception {
        freshUser("联系人测试");
        ActivityController<EmergencyContactActivity> c = Robolectric.buildActivity(EmergencyContactActivity.class).setup();
        EmergencyContactActivity a = c.get();
        // A fresh user starts with no contacts.
        waitForRows(a, 0);
        // The first contact is added as the default with relation position 0, the second as
        // non-default with position 5; the server stores these as relationship names.
        addContact(a, "张父亲", 0, "13811112222", true);
        addContact(a, "李朋友", 5, "13833334444", false);
        // Pausing and resuming makes the list show both added contacts.
        c.pause().resume();
        waitForRows(a, 2);
        assertEquals("张父亲", text(row(a, 0), R.id.contacts_item_name));
        assertEquals("（默认）", text(row(a, 0), R.id.contacts_item_reset));
        assertEquals("设为默认", text(row(a, 1), R.id.contacts_item_reset));
        JsonArray onServer = serverGet("user/contacts").getAsJsonArray();
        assertEquals("父亲", onServer.get(0).getAsJsonObject().get("relationship").getAsString());
        assertEquals("朋友", onServer.get(1).getAsJsonObject().get("relationship").getAsString());

        // the second becomes the default on the server, and the list fetched again shows it
        click(row(a, 1).findViewById(R.id.contacts_item_reset));
        // The wait ends once row 0 no longer reads as the default, that is, after the server has
        // answered and the list has been fetched again.
        long end = deadline();
        while (!text(row(a, 0), R.id.contacts_item_reset).equals("设为默认")) {
            step(end);
        }
        assertEquals("（默认）", text(row(a, 1), R.id.contacts_item_reset));
        // On the server, the second contact's default field is now true.
        assertTrue(serverGet("user/contacts").getAsJsonArray().get(1).getAsJsonObject().get("default").getAsBoolean());

        // Confirming deletes the first contact on the server and the list drops to one row;
        // cancelling on the remaining row leaves the server count at 1.
        deleteRow(a, 0, "确定");
        waitForRows(a, 1);
        assertEquals("李朋友", text(row(a, 0), R.id.contacts_item_name));
        onServer = serverGet("user/contacts").getAsJsonArray();
        assertEquals(1, onServer.size());
        assertEquals("李朋友", onServer.get(0).getAsJsonObject().get("contactName").getAsString());
        deleteRow(a, 0, "取消");
        assertEquals(1, serverGet("user/contacts").getAsJsonArray().size());
    }

    @Test
    public void profileChecksThenSavedWithAvatarOnServerAndShownAgain() throws Exception {
        // freshUser returns the mobile number, which the profile shows; a new account has the
        // unknown gender radio checked.
        String mobile = freshUser("旧名字");
        RegisgerInfoActivity a = Robolectric.buildActivity(RegisgerInfoActivity.class).setup().get();
        assertEquals("旧名字", text(a, R.id.info_name));
        assertEquals(mobile, text(a, R.id.mobile_et));
        assertTrue(((RadioButton) a.findViewById(R.id.unknown_rdo)).isChecked());
        ImageView avatar = a.findViewById(R.id.avatar_iv);
        android.graphics.drawable.Drawable before = avatar.getDrawable();
        click(avatar);
        takePhoto(a, "上传头像");
        waitChanged(avatar, before);
        assertTrue(serverGet("user").getAsJsonObject().get("avatarUrl").getAsString().contains("/files/avatar-"));

        View save = a.findViewById(R.id.header_right_tv);
        // A name of spaces only is refused with the same toast as an empty name.
        type(a, R.id.info_name, "  ");
        clickForToast(save, "请输入姓名");
        type(a, R.id.info_name, "新名字");
        clickForToast(save, "请输入年龄");
        // An age of 151 is refused as invalid, and the server still has no birthday after all the
        // refused saves.
        type(a, R.id.info_age, "151");
        clickForToast(save, "请输入有效的年龄");
        assertFalse(serverGet("user").getAsJsonObject().has("birthday"));

        int age = 30; // typed, sent as a birthday, shown again as the same age
        type(a, R.id.info_age, String.valueOf(age));
        type(a, R.id.et_address, "人民路1号");
        type(a, R.id.region_et, "黄浦区");
        click(a.findViewById(R.id.female_rdo));
        clickForToast(save, "保存成功");
        assertTrue(a.isFinishing());
        JsonObject user = serverGet("user").getAsJsonObject();
        assertEquals("新名字", user.get("fullName").getAsString());
        assertEquals("FEMALE", user.get("gender").getAsString());
        assertEquals("人民路1号", user.get("address").getAsString());
        assertEquals("黄浦区", user.get("identity").getAsString());
        // The age travels as a birthday, so its year must be this year minus the age: with age 30
        // in year Y it starts with Y-30.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(user.get("birthday").getAsString().startsWith(String.valueOf(year - age)));

        // A new profile screen loads the saved values and turns the birthday back into the typed
        // age.
        RegisgerInfoActivity again = Robolectric.buildActivity(RegisgerInfoActivity.class).setup().get();
        assertEquals("新名字", text(again, R.id.info_name));
        assertEquals(String.valueOf(age), text(again, R.id.info_age));
        assertEquals("人民路1号", text(again, R.id.et_address));
        assertEquals("黄浦区", text(again, R.id.region_et));
        assertTrue(((RadioButton) again.findViewById(R.id.female_rdo)).isChecked());

        // the session ended meanwhile: the refused change opens login and is not kept
        PreferencesUtil.saveAuthIdToken("expired");
        type(again, R.id.info_name, "第三个名字");
        click(again.findViewById(R.id.header_right_tv));
        assertStarted(LoginActivity.class, nextStarted(again));
        assertEquals("新名字", PreferencesUtil.getUserName());
    }

    /**
     * Idles first so the RecyclerView has bound its view holders; findViewHolderForAdapterPosition
     * returns null for a position that is not laid out, and itemView would then throw.
     */
    private static void tapGrid(Activity a, int gridId, int position) {
        idle();
        click(((RecyclerView) a.findViewById(gridId)).findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Opens the body record screen and waits until the blood type text shows the expected value,
     * meaning the server's record has been loaded.
     */
    private static ActivityController<MyBodyInfoActivity> openBodyRecord(String bloodShown) throws Exception {
        ActivityController<MyBodyInfoActivity> c = Robolectric.buildActivity(MyBodyInfoActivity.class).setup();
        waitText(c.get().getWindow().getDecorView(), R.id.tv_blood, bloodShown);
        return c;
    }

    /**
     * Resets toasts first so a previous save's toast cannot satisfy this one; a successful save
     * finishes the activity.
     */
    private static void save(MyBodyInfoActivity a) throws Exception {
        ShadowToast.reset();
        clickForToast(a.findViewById(R.id.header_right_tv), "保存成功");
        assertTrue(a.isFinishing());
    }

    /**
     * Blood type alone first (conditions saved empty), then conditions added to that record; shown
     * again, also after returning to the screen, where a condition is taken off again.
     */
    @Test
    public void bodyRecordChosenInGridsSavedAndShownAgain() throws Exception {
        freshUser("身体档案");
        MyBodyInfoActivity a = Robolectric.buildActivity(MyBodyInfoActivity.class).setup().get();
        // The blood grid starts hidden, and tapping the blood type text shows the grid container.
        assertEquals(View.GONE, a.findViewById(R.id.bloodtype_multichoice).getVisibility());
        click(a.findViewById(R.id.tv_blood));
        assertEquals(View.VISIBLE, a.findViewById(R.id.multiChoiceRecyclerView).getVisibility());
        // Taps at positions 0 then 2 leave the text reading AB.
        tapGrid(a, R.id.bloodtype_multichoice, 0);
        tapGrid(a, R.id.bloodtype_multichoice, 2);
        assertEquals("AB", text(a, R.id.tv_blood));
        save(a);
        // Saved with no conditions chosen, the record holds an empty string for them.
        assertEquals("", serverGet("user/health_record").getAsJsonObject().get("medicalConditions").getAsString());

        a = openBodyRecord("AB").get();
        click(a.findViewById(R.id.tv_medical_history));
        // Position 0 is tapped twice, selecting and then deselecting it, which leaves positions 1
        // and 5 as the comma-joined text.
        tapGrid(a, R.id.multiChoiceRecyclerView, 1);
        tapGrid(a, R.id.multiChoiceRecyclerView, 5);
        tapGrid(a, R.id.multiChoiceRecyclerView, 0);
        tapGrid(a, R.id.multiChoiceRecyclerView, 0);
        assertEquals("高血压,哮喘", text(a, R.id.tv_medical_history));
        type(a, R.id.et_medical_history, "青霉素");
        save(a);
        JsonObject record = serverGet("user/health_record").getAsJsonObject();
        assertEquals("AB", record.get("bloodType").getAsString());
        assertEquals("高血压,哮喘", record.get("medicalConditions").getAsString());
        assertEquals("青霉素", record.get("allergies").getAsString());

        ActivityController<MyBodyInfoActivity> c = openBodyRecord("AB");
        a = c.get();
        assertEquals("高血压,哮喘", text(a, R.id.tv_medical_history));
        assertEquals("青霉素", text(a, R.id.et_medical_history));
        c.stop().start(); // back from another app: fetched again, under the progress dialog
        // The latest dialog is the progress dialog opened by the refetch; once it hides, the fetch
        // is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        long end = deadline();
        while (progress.isShowing()) {
            step(end);
        }
        click(a.findViewById(R.id.tv_blood));
        // Tapping position 1 again deselects it and leaves only the other condition.
        tapGrid(a, R.id.multiChoiceRecyclerView, 1);
        assertEquals("哮喘", text(a, R.id.tv_medical_history));
        // After blood grid position 4 is saved, the reopened screen shows the text for it and
        // keeps position 4 selected.
        tapGrid(a, R.id.bloodtype_multichoice, 4);
        save(a);
        a = openBodyRecord("未知").get();
        assertTrue(((MultiChoiceRecyclerView) a.findViewById(R.id.bloodtype_multichoice)).isSelected(4));
    }
}

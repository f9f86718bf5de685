package com.jalrirex.sos.activity;

import static com.jalrirex.sos.activity.AccountTestSupport.assertStarted;
import static com.jalrirex.sos.activity.AccountTestSupport.click;
import static com.jalrirex.sos.activity.AccountTestSupport.clickForToast;
import static com.jalrirex.sos.activity.AccountTestSupport.freshUser;
import static com.jalrirex.sos.activity.AccountTestSupport.nextStarted;
import static com.jalrirex.sos.activity.AccountTestSupport.serverGet;
import static com.jalrirex.sos.activity.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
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

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

/** Jobs 21 settings, 23 emergency contacts, 18 profile, 22 body record. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    @BeforeClass
    public static void server() {
        AccountTestSupport.server = TestServer.start();
    }

    @After
    public void idleDebounce() {
        AccountTestSupport.idle();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Opens the web page the intent asks for and returns the URL the web view loaded. */
    private static String loadedUrl(Intent intent) {
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void settingsOpenAboutAndAgreementShowVersionAndLogOut() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication(), "13900000003", "user123");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.1.14", text(a, R.id.user_setting_version));

        click(a.findViewById(R.id.user_setting_about));
        Intent about = nextStarted(a);
        assertStarted(WebviewActivity.class, about);
        String prefix = AccountTestSupport.server.getUrlPrefix();
        assertEquals(prefix + "pages/about.html", ((WebViewModel) about.getParcelableExtra("web_view_model")).url);
        assertEquals(prefix + "pages/about.html", loadedUrl(about));
        click(a.findViewById(R.id.user_setting_agreement));
        Intent agreement = nextStarted(a);
        assertEquals(prefix + "pages/agreement.html", loadedUrl(agreement));

        click(a.findViewById(R.id.user_setting_logout));
        Intent login = nextStarted(a);
        assertStarted(LoginActivity.class, login);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        assertEquals("", PreferencesUtil.getUserAccount());
        assertEquals("", PreferencesUtil.getUserGuid());
        assertEquals("", PreferencesUtil.getUserImAccount());
        assertEquals("", PreferencesUtil.getAuthIdToken());
    }

    private static ListView contactList(EmergencyContactActivity a) {
        return a.findViewById(R.id.contacts_list);
    }

    private static View row(EmergencyContactActivity a, int position) {
        ListView list = contactList(a);
        return list.getAdapter().getView(position, null, list);
    }

    private static void waitForRows(final EmergencyContactActivity a, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contactList(a).getAdapter().getCount() == count;
            }
        });
    }

    /** AddContactActivity as the contacts screen starts it, filled in and saved. */
    private static void addContact(EmergencyContactActivity list, String name, int relation, String phone, boolean isDefault)
            throws Exception {
        click(list.findViewById(R.id.header_right_tv));
        Intent intent = nextStarted(list);
        assertStarted(AddContactActivity.class, intent);
        final AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
        type(add, R.id.add_contact_name_et, name);
        ((Spinner) add.findViewById(R.id.relationship_sp)).setSelection(relation);
        type(add, R.id.add_contact_phone_et, phone);
        ((CheckBox) add.findViewById(R.id.add_contact_checkbox)).setChecked(isDefault);
        click(add.findViewById(R.id.add_contact_save));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals("添加联系人成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emergencyContactsAddToggleDefaultAndDelete() throws Exception {
        freshUser(RuntimeEnvironment.getApplication(), "联系人测试");
        ActivityController<EmergencyContactActivity> c = Robolectric.buildActivity(EmergencyContactActivity.class).setup();
        EmergencyContactActivity a = c.get();
        waitForRows(a, 0);

        addContact(a, "张父亲", 0, "13811112222", true);
        addContact(a, "李朋友", 5, "13833334444", false);
        c.pause().resume();
        waitForRows(a, 2);
        assertEquals("张父亲", ((TextView) row(a, 0).findViewById(R.id.contacts_item_name)).getText().toString());
        assertEquals("（默认）", ((TextView) row(a, 0).findViewById(R.id.contacts_item_reset)).getText().toString());
        assertEquals("设为默认", ((TextView) row(a, 1).findViewById(R.id.contacts_item_reset)).getText().toString());
        JsonArray onServer = AccountTestSupport.serverArray("user/contacts");
        assertEquals("父亲", onServer.get(0).getAsJsonObject().get("relationship").getAsString());
        assertEquals("朋友", onServer.get(1).getAsJsonObject().get("relationship").getAsString());

        // set the second as default: the server moves the default, the list shows it
        click(row(a, 1).findViewById(R.id.contacts_item_reset));
        final EmergencyContactActivity screen = a;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // row 0 changes only when the list is fetched again after the update
                return ((TextView) row(screen, 0).findViewById(R.id.contacts_item_reset)).getText().toString().equals("设为默认");
            }
        });
        assertTrue(AccountTestSupport.serverArray("user/contacts").get(1).getAsJsonObject().get("default").getAsBoolean());
        assertFalse(AccountTestSupport.serverArray("user/contacts").get(0).getAsJsonObject().get("default").getAsBoolean());
        assertEquals("（默认）", ((TextView) row(a, 1).findViewById(R.id.contacts_item_reset)).getText().toString());

        // delete the first after confirming
        ListView list = contactList(a);
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, 0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(findText(confirm.getWindow().getDecorView(), "确定"));
        waitForRows(a, 1);
        assertFalse(confirm.isShowing());
        assertEquals("李朋友", ((TextView) row(a, 0).findViewById(R.id.contacts_item_name)).getText().toString());
        onServer = AccountTestSupport.serverArray("user/contacts");
        assertEquals(1, onServer.size());
        assertEquals("李朋友", onServer.get(0).getAsJsonObject().get("contactName").getAsString());
    }

    @Test
    public void deleteCancelledKeepsTheContact_andAddContactChecks() throws Exception {
        freshUser(RuntimeEnvironment.getApplication(), "联系人检查");
        ActivityController<EmergencyContactActivity> c = Robolectric.buildActivity(EmergencyContactActivity.class).setup();
        EmergencyContactActivity a = c.get();
        waitForRows(a, 0);
        addContact(a, "王子女", 3, "13855556666", false);
        c.pause().resume();
        waitForRows(a, 1);
        ListView list = contactList(a);
        list.getOnItemLongClickListener().onItemLongClick(list, row(a, 0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(findText(confirm.getWindow().getDecorView(), "取消"));
        assertFalse(confirm.isShowing());
        assertEquals(1, AccountTestSupport.serverArray("user/contacts").size());
        assertEquals(1, list.getAdapter().getCount());

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        View save = add.findViewById(R.id.add_contact_save);
        clickForToast(save, "请输入姓名");
        type(add, R.id.add_contact_name_et, "王");
        clickForToast(save, "姓名至少2个字");
        type(add, R.id.add_contact_name_et, "王二");
        clickForToast(save, "请填电话号码");
        type(add, R.id.add_contact_phone_et, "12345");
        clickForToast(save, "请检查电话号码是否有误");
        assertFalse(add.isFinishing());
        assertEquals(1, AccountTestSupport.serverArray("user/contacts").size());
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An age whose birth year has today's leap-ness, so the day-of-year age rule gives it back exactly. */
    private static int exactAge() {
        GregorianCalendar cal = new GregorianCalendar();
        int year = cal.get(Calendar.YEAR);
        int age = 30;
        while (cal.isLeapYear(year - age) != cal.isLeapYear(year)) {
            age++;
        }
        return age;
    }

    @Test
    public void profileSavedOnServerAndShownAgain() throws Exception {
        String mobile = freshUser(RuntimeEnvironment.getApplication(), "旧名字");
        RegisgerInfoActivity a = Robolectric.buildActivity(RegisgerInfoActivity.class).setup().get();
        assertEquals("旧名字", text(a, R.id.info_name));
        assertEquals(mobile, text(a, R.id.mobile_et));
        assertTrue(((RadioButton) a.findViewById(R.id.unknown_rdo)).isChecked());

        int age = exactAge();
        type(a, R.id.info_name, "新名字");
        type(a, R.id.info_age, String.valueOf(age));
        type(a, R.id.et_address, "上海市人民路1号");
        click(a.findViewById(R.id.female_rdo));
        clickForToast(a.findViewById(R.id.header_right_tv), "保存成功");
        assertTrue(a.isFinishing());

        JsonObject user = serverGet("user");
        assertEquals("新名字", user.get("fullName").getAsString());
        assertEquals("FEMALE", user.get("gender").getAsString());
        assertEquals("上海市人民路1号", user.get("address").getAsString());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(user.get("birthday").getAsString().startsWith(String.valueOf(year - age)));

        RegisgerInfoActivity again = Robolectric.buildActivity(RegisgerInfoActivity.class).setup().get();
        assertEquals("新名字", text(again, R.id.info_name));
        assertEquals(String.valueOf(age), text(again, R.id.info_age));
        assertEquals("上海市人民路1号", text(again, R.id.et_address));
        assertTrue(((RadioButton) again.findViewById(R.id.female_rdo)).isChecked());
    }

    @Test
    public void profileChecksNameAndAge() throws Exception {
        freshUser(RuntimeEnvironment.getApplication(), "检查名字");
        RegisgerInfoActivity a = Robolectric.buildActivity(RegisgerInfoActivity.class).setup().get();
        View save = a.findViewById(R.id.header_right_tv);
        type(a, R.id.info_name, "  ");
        clickForToast(save, "请输入姓名");
        type(a, R.id.info_name, "检查名字");
        clickForToast(save, "请输入年龄");
        type(a, R.id.info_age, "151");
        clickForToast(save, "请输入有效的年龄");
        assertFalse(a.isFinishing());
        assertFalse(serverGet("user").has("birthday"));
    }

    private static void tapGridItem(final RecyclerView grid, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.findViewHolderForAdapterPosition(position) != null;
            }
        });
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void bodyRecordChosenInGridsSavedAndShownAgain() throws Exception {
        freshUser(RuntimeEnvironment.getApplication(), "身体档案");
        MyBodyInfoActivity a = Robolectric.buildActivity(MyBodyInfoActivity.class).setup().get();
        RecyclerView blood = a.findViewById(R.id.bloodtype_multichoice);
        RecyclerView conditions = a.findViewById(R.id.multiChoiceRecyclerView);
        assertEquals(View.GONE, blood.getVisibility());
        click(a.findViewById(R.id.tv_blood));
        assertEquals(View.VISIBLE, blood.getVisibility());
        assertEquals(View.VISIBLE, conditions.getVisibility());

        tapGridItem(blood, 0);
        tapGridItem(blood, 2);
        assertEquals("AB", text(a, R.id.tv_blood));
        tapGridItem(conditions, 1);
        tapGridItem(conditions, 5);
        tapGridItem(conditions, 0);
        tapGridItem(conditions, 0);
        assertEquals("高血压,哮喘", text(a, R.id.tv_medical_history));
        type(a, R.id.et_medical_history, "青霉素");
        clickForToast(a.findViewById(R.id.header_right_tv), "保存成功");
        assertTrue(a.isFinishing());

        JsonObject record = serverGet("user/health_record");
        assertEquals("AB", record.get("bloodType").getAsString());
        assertEquals("高血压,哮喘", record.get("medicalConditions").getAsString());
        assertEquals("青霉素", record.get("allergies").getAsString());

        final MyBodyInfoActivity again = Robolectric.buildActivity(MyBodyInfoActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(again, R.id.tv_blood).equals("AB");
            }
        });
        assertEquals("高血压,哮喘", text(again, R.id.tv_medical_history));
        assertEquals("青霉素", text(again, R.id.et_medical_history));
        com.jalrirex.sos.widget.multichoicerecyclerview.MultiChoiceRecyclerView g = again.findViewById(R.id.multiChoiceRecyclerView);
        assertTrue(g.isSelected(1) && g.isSelected(5) && !g.isSelected(0));
    }
}

/*
 * Runs a rescue's group chat end to end: the caller creates a rescue on the test server and logs
 * into IM, and MainActivity's join flow opens ChatActivity, whose result the test hands back to
 * MainActivity. The fields _main and _chatIntent are set by openChat and read by returnToMain, so
 * each test must call openChat first. The app's login is switched with TestServer.login so that
 * server calls act as other accounts, and chat contents are read back as strings through rows
 * while waits go through TestServer.idleUntil.
 */
package com.jalrirex.sos.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.R;
import com.jalrirex.sos.Screens;
import com.jalrirex.sos.TestServer;
import com.jalrirex.sos.api.AccountApi;
import com.jalrirex.sos.bean.RescueCallModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.event.AcceptSosEvent;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.tencent.imsdk.ImServerStandIn;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rescue's group chat, opened by MainActivity as the app joins a rescue, with its result
 * handled by MainActivity.onActivityResult (RC_CHAT).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The account that calls for help; it logs in with the password user123.
     */
    private static final String CALLER = "13900000003";
    private MainActivity _main;
    private Intent _chatIntent;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void callerChatsWithASaviourAndFinishes() throws Exception {
        Application app = TestServer.app();
        TestServer.login(app, CALLER, "user123");
        final RescueModel rescue = callForHelp();
        loginIm();
        final ChatActivity chat = openChat(rescue);

        // The doctor joins on the server; the push becomes an AcceptSosEvent, IM brings the tip.
        TestServer.login(app, "13900000002", "doctor123");
        // The app logs in as the doctor only for the join call, then back in as the caller,
        // because the API service acts as whoever is logged in.
        api().joinRescue(rescue.getId()).blockingFirst();
        TestServer.login(app, CALLER, "user123");
        // The event and the IM tip and text are posted directly, and the chat handles them as it
        // would a push and incoming messages.
        EventBus.getDefault().post(new AcceptSosEvent(rescue.getId(), "13900000002"));
        ImServerStandIn.deliverGroupTips(rescue.getImGroupId(), TIMGroupTipsType.Join, "13900000002",
                Collections.singletonList("13900000002"));
        ImServerStandIn.deliverText(rescue.getImGroupId(), "13900000002", "我五分钟后到");
        // The tip and the message name the doctor by display name rather than by phone number.
        idleUntilShown(chat, "王医生 加入了救援", "王医生: 我五分钟后到");

        ((EditText) chat.findViewById(R.id.chat_input)).setText("我在一楼大厅");
        chat.findViewById(R.id.chat_send).performClick();
        idleUntilShown(chat, "我: 我在一楼大厅");
        // Three rows: the join tip, the doctor's text and the caller's own text.
        assertEquals(3, rows(chat).size());

        // For the caller, back asks for confirmation; OK finishes the chat, and once main gets the
        // result the rescue ends and the server reports it as FINISHED.
        chat.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        returnToMain(chat);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "FINISHED".equals(api().getRescue(rescue.getId()).blockingFirst().getStatus());
            }
        });
    }

    @Test
    public void saviourLeavesAndHasQuit() throws Exception {
        Application app = TestServer.app();
        TestServer.login(app, CALLER, "user123");
        final RescueModel rescue = callForHelp();
        // Logs in as the volunteer before opening the chat, so MainActivity joins the rescue as a
        // saviour and the server records one saviour.
        TestServer.login(app, "13900000001", "volunteer123");
        loginIm();
        ChatActivity chat = openChat(rescue);
        assertEquals(1, api().getRescue(rescue.getId()).blockingFirst().getSaviours().length);

        // For a saviour, back finishes without a dialog, and once main gets the result it quits
        // the rescue, so the saviour count drops to zero.
        chat.onBackPressed();
        returnToMain(chat);
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return api().getRescue(rescue.getId()).blockingFirst().getSaviours().length == 0;
            }
        });
    }

    private static AccountApi api() {
        return ApiManager.getInstance().getAccountApiService();
    }

    /** A rescue called by the logged-in user, made on the server. */
    private static RescueModel callForHelp() {
        // Coordinates are sent as strings and the info is empty; the call is made as CALLER, the
        // logged-in user.
        RescueCallModel call = new RescueCallModel();
        call.setLatitude("31.2304");
        call.setLongitude("121.4737");
        call.setUsername(CALLER);
        call.setInfo("");
        return api().rescueCall(call).blockingFirst();
    }

    private static void loginIm() {
        // Logs into IM with the account and token that the login stored in preferences; both
        // callbacks ignore the outcome.
        LoginBusiness.loginIm(PreferencesUtil.getUserImAccount(), PreferencesUtil.getUserImToken(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** The join pager answers "join"; MainActivity joins (or rejoins) and opens the chat. */
    private ChatActivity openChat(RescueModel rescue) throws Exception {
        // The activity is only created, not set up; showJoinDialog then starts the join pager for
        // a result.
        _main = Robolectric.buildActivity(MainActivity.class).create().get();
        _main.showJoinDialog(new RescueModel[]{rescue});
        Intent pager = Screens.startedForResult(_main).intent;
        // Answers the pager with RESULT_OK and the rescue, after which main starts ChatActivity
        // with request code RC_CHAT.
        shadowOf(_main).receiveResult(pager, Activity.RESULT_OK, new Intent().putExtra("rescue", rescue));
        _chatIntent = Screens.startedForResult(_main, ChatActivity.class, MainActivity.RC_CHAT);
        return Robolectric.buildActivity(ChatActivity.class, _chatIntent).setup().get();
    }

    private void returnToMain(ChatActivity chat) {
        assertTrue(chat.isFinishing());
        // Passes the chat's result code and intent to main by hand, since Robolectric does not
        // deliver them itself.
        shadowOf(_main).receiveResult(_chatIntent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
    }

    private static void idleUntilShown(final ChatActivity chat, final String... expected) throws Exception {
        TestServer.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = rows(chat);
                for (String e : expected) {
                    if (!rows.contains(e)) return false;
                }
                return true;
            }
        });
    }

    /** The chat's rows as shown: a tip as its text, others' as "name: text", mine as "我: text". */
    private static List<String> rows(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with getView, whatever the ListView has laid out; a row adds
            // one string for each of its visible panels.
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.systemMessage).getVisibility() == View.VISIBLE) {
                rows.add(Screens.text(row, R.id.systemMessage));
            }
            if (row.findViewById(R.id.leftPanel).getVisibility() == View.VISIBLE) {
                rows.add(Screens.text(row, R.id.sender) + ": " + Screens.text(row, R.id.leftMessage));
            }
            if (row.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE) {
                rows.add("我: " + Screens.text(row, R.id.rightMessage));
            }
        }
        return rows;
    }
}

/*
 * Builds one rescue's group chat from the intent extras. The rescue JSON is parsed, its caller and
 * saviours are registered with UserInfoProvider, and the caller's position is marked on the map.
 * The conversation type and peer pick the IM conversation. Messages from the history load and from
 * the live listener are filtered down to text and group tips and appended to _messages, which the
 * adapter renders. EventBus rescue events either refetch the people or close the screen. Back and
 * the header arrow both go through leave into a single result path.
 */
package com.jalrirex.sos.tx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.SaviourModel;
import com.jalrirex.sos.event.AcceptSosEvent;
import com.jalrirex.sos.event.CancelSosEvent;
import com.jalrirex.sos.event.ExitSosEvent;
import com.jalrirex.sos.event.FinishSosEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserModel;
import com.tencent.qcloud.timchat.ui.customview.FinishRescueDialog;
import com.tencent.qcloud.timchat.ui.customview.MapFragment;
import com.tencent.qcloud.timchat.utils.UserInfoProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 救援群聊：一次救援的群消息、地图和退出。
 * Opened for result by MainActivity (RC_CHAT). Leaving with RESULT_OK returns "id" (the rescue id),
 * "isFinished" and "isMyCreated"; MainActivity then ends (caller) or quits (saviour) the rescue.
 * A cancelled or finished rescue closes the chat without a result.
 */
public class ChatActivity extends AppCompatActivity implements TIMMessageListener {
    private static final String TAG = "ChatActivity";

    /**
     * Parsed from the "rescue" extra in onCreate and replaced by reloadRescue; its id is what
     * incoming events are matched against.
     */
    private RescueModel _rescue;
    /**
     * Chooses between the dialog and a direct exit in leave, and is echoed back in the result.
     */
    private boolean _isMyCreated;
    private TIMConversation _conversation;
    /**
     * The adapter holds this same list, so appending to it and then calling notifyDataSetChanged
     * is how new rows appear; the list is never replaced.
     */
    private final List<Message> _messages = new ArrayList<>();
    private ChatAdapter _adapter;
    private EditText _inputEt;

    /**
     * The extras written here are the ones onCreate reads; type travels as a Serializable and is
     * read back with getSerializableExtra.
     */
    public static void navToChatForResult(Activity activity, String identify, TIMConversationType type,
                                          boolean isMyCreated, String rescueJson, int requestCode) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("isMyCreated", isMyCreated);
        intent.putExtra("rescue", rescueJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        _isMyCreated = getIntent().getBooleanExtra("isMyCreated", false);
        // knowPeople runs before the history is requested, so the users are registered before the
        // first rows are drawn.
        _rescue = new Gson().fromJson(getIntent().getStringExtra("rescue"), RescueModel.class);
        knowPeople(_rescue);

        ((TextView) findViewById(R.id.header_title)).setText(R.string.chat_title);
        findViewById(R.id.header_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });

        // The caller is marked where the rescue was called.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.chat_map);
        // The model keeps latitude and longitude as strings, and they are parsed here; a
        // non-numeric value throws NumberFormatException out of onCreate.
        mapFragment.addMarker(_rescue.getCaller().getUsername(), _rescue.getCaller().getFullName(),
                Double.parseDouble(_rescue.getLatitude()), Double.parseDouble(_rescue.getLongitude()));

        _adapter = new ChatAdapter(this, _messages);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(_adapter);

        _inputEt = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // The peer read here is the one onNewMessages compares against to keep only this chat's
        // messages.
        _conversation = TIMManager.getInstance().getConversation(
                (TIMConversationType) getIntent().getSerializableExtra("type"),
                getIntent().getStringExtra("identify"));
        // The history comes first; the listener is added in the same callback, so every later
        // message, my own sent ones included, arrives once through onNewMessages.
        _conversation.getMessage(100, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // A failed history load only logs, and the listener is then not added, so no live
                // messages arrive on this screen either.
                Log.w(TAG, "getMessage " + code + "," + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                showMessages(msgs);
                // ChatActivity.this is needed because plain this is the anonymous callback;
                // onDestroy removes this same listener.
                TIMManager.getInstance().addMessageListener(ChatActivity.this);
            }
        });

        // onDestroy unregisters this, so the @Subscribe methods below are called only while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the TIMManager singleton would keep calling onNewMessages on a destroyed
        // screen.
        TIMManager.getInstance().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the header arrow, so it also ends through finishWithResult
        // rather than a plain finish.
        leave();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // The listener receives messages from every conversation, and only those whose peer equals
        // this chat's peer are kept. For example, a batch of 3 with one message from this group
        // adds 1 row.
        List<TIMMessage> mine = new ArrayList<>();
        for (TIMMessage msg : msgs) {
            if (_conversation.getPeer().equals(msg.getConversation().getPeer())) {
                mine.add(msg);
            }
        }
        showMessages(mine);
        // Returning false does not consume the batch, so other listeners still receive it.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptSosEvent(AcceptSosEvent event) {
        // Events for other rescues are ignored by comparing ids. Accept and exit change who is in
        // the rescue, so the rescue is fetched again.
        if (_rescue.getId().equals(event.rescueId)) {
            reloadRescue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitSosEvent(ExitSosEvent event) {
        if (_rescue.getId().equals(event.rescueId)) {
            reloadRescue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelSosEvent(CancelSosEvent event) {
        if (_rescue.getId().equals(event.rescueId)) {
            // The activity closes without setResult, so MainActivity receives RESULT_CANCELED.
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishSosEvent(FinishSosEvent event) {
        if (_rescue.getId().equals(event.rescueId)) {
            finish();
        }
    }

    /**
     * Text and group tips are shown; other kinds of message are left out.
     */
    private void showMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // A message with no elements is skipped. Otherwise only the type of its first element
            // picks the row kind.
            if (msg.getElementCount() == 0) continue;
            TIMElemType type = msg.getElement(0).getType();
            if (type == TIMElemType.Text) {
                _messages.add(new TextMessage(msg));
            } else if (type == TIMElemType.GroupTips) {
                _messages.add(new GroupTipMessage(msg));
            }
        }
        // Called once per batch, even when nothing was added.
        _adapter.notifyDataSetChanged();
    }

    private void send() {
        // The text is trimmed, so input made only of spaces sends nothing.
        String text = _inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        _conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.w(TAG, "sendMessage " + code + "," + desc);
                Toast.makeText(ChatActivity.this, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Shown when it comes back through onNewMessages.
            }
        });
        // The box is cleared as soon as the send starts, before the result is known, so a failed
        // text is not put back; only the toast reports the failure.
        _inputEt.setText("");
    }

    /**
     * Someone joined or quit: the rescue is fetched again so the chat can name its people.
     */
    private void reloadRescue() {
        AccountApiUtils.getRescue(this, _rescue.getId(), new ObjectCallback<RescueModel>() {
            @Override
            public void run(RescueModel response) {
                // The fresh rescue replaces the old one, every current member is registered again,
                // and the notify redraws the rows with the new names.
                _rescue = response;
                knowPeople(response);
                _adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The caller and the saviours, by IM account (= username), for the names in the messages.
     */
    private void knowPeople(RescueModel rescue) {
        putUser(rescue.getCaller());
        // getSaviours must not be null here. Each saviour's nested user is registered under its
        // username.
        for (SaviourModel saviour : rescue.getSaviours()) {
            putUser(saviour.user);
        }
    }

    private void putUser(com.jalrirex.sos.bean.UserModel user) {
        UserModel model = new UserModel();
        model.id = user.getId();
        model.username = user.getUsername();
        model.fullName = user.getFullName();
        model.avatarUrl = user.getAvatarUrl();
        // This app's UserModel is copied field by field into the chat library's UserModel, keyed
        // by username, which serves as the IM account.
        UserInfoProvider.getInstance().putUser(user.getUsername(), model);
    }

    /**
     * The caller is asked whether the rescue is finished (ok) or not (cancel); a saviour just
     * leaves.
     */
    private void leave() {
        if (_isMyCreated) {
            new FinishRescueDialog(this, new FinishRescueDialog.DialogCallback() {
                @Override
                public void onOk() {
                    finishWithResult(true);
                }

                @Override
                public void onCancel() {
                    finishWithResult(false);
                }
            }).show();
        } else {
            finishWithResult(false);
        }
    }

    private void finishWithResult(boolean isFinished) {
        Intent data = new Intent();
        // MainActivity reads these three extras; isFinished is false whenever a saviour leaves.
        data.putExtra("id", _rescue.getId());
        data.putExtra("isFinished", isFinished);
        data.putExtra("isMyCreated", _isMyCreated);
        setResult(RESULT_OK, data);
        finish();
    }
}

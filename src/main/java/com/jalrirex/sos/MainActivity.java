/*
 * Starts as a splash screen and, two seconds later, either becomes the main screen when a login is
 * stored or hands off to the login flow. Main setup binds the header views, logs into the IM
 * service, requests permissions and registers for push. The push token is sent to the server, and
 * that request's success handler checks for the user's open rescues. Rescue lists from the server
 * reach a join screen, and its result, like those of the countdown and chat screens, returns to
 * onActivityResult as create, join, quit or cancel calls. The paused flag decides whether a join
 * prompt opens directly or goes out on the event bus.
 */
package com.jalrirex.sos;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalrirex.sos.activity.BaseFragmentActivity;
import com.jalrirex.sos.activity.CountDownActivity;
import com.jalrirex.sos.activity.JoinRescueActivity;
import com.jalrirex.sos.activity.MyInfoActivity;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.api.Utils.StringCallback;
import com.jalrirex.sos.bean.AskJoinModel;
import com.jalrirex.sos.bean.RescueJoinModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.event.LocationEvent;
import com.jalrirex.sos.event.MessageEvent;
import com.jalrirex.sos.event.SosEvent;
import com.jalrirex.sos.tx.ChatActivity;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.ImageHelper;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.CustomProgressDialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.sdk.Constant;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One activity instance shows two layouts in turn. ButterKnife-bound header fields are assigned
 * only in initAsMain, so they stay null while the splash layout is on screen.
 */
public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks, NavFragment.OnNavigationSelectListener {

    @BindView(R.id.header_back_iv)
    ImageView backIv;
    @BindView(R.id.header_right_iv)
    ImageView rightIv;
    @BindView(R.id.header_title)
    TextView titleTv;

    /**
     * Registered on the default EventBus in onCreate, then unregistered and cleared in onDestroy,
     * so bus events stop reaching this activity once it is destroyed.
     */
    MainActivityEventSubscriber _eventSubscriber;

    @BindView(R.id.header_right_custom_group)
    LinearLayout _rightCustomVg;
    /**
     * Bell icon and count badge built in code by addRescueCountBtn. Both stay null for users whose
     * role does not get a bell, so every method that touches them checks for null first.
     */
    ImageView _rightCustomIv;
    TextView _rightCustomTv;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Shared by the permission request and the AfterPermissionGranted annotation, so once all
     * requested permissions are granted EasyPermissions calls requestLocationPermission again.
     */
    private static final int RC_LOCATION_CALLPHONE_RECORD = 1;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, where each
     * one selects its own branch.
     */
    public static final int RC_JOIN_RESCUE = 2;
    public static final int RC_CHAT = 3;
    public static final int COUNT_DOWN_START = 153;

    /**
     * Set false in onResume and true in onPause; showJoinDialog reads it so it does not start the
     * join screen while this activity is in the background.
     */
    private boolean isPaused;

    private NavFragment mNavBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "savedInstanceState=" + savedInstanceState);
        _eventSubscriber = new MainActivityEventSubscriber(this);
        // Registered before the notification check below, so events posted while handling a
        // notification launch can already reach the subscriber.
        EventBus.getDefault().register(_eventSubscriber);

        // The push SDK returns a non-null click result only when a notification started this
        // activity; its custom content is the JSON of the rescue to offer.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String customContent = click.getCustomContent();
            Log.i(TAG, "Created by xg notification, " + customContent);
            // Gson returns null for null or empty content, which the null check below covers;
            // otherwise the rescue id is fetched and offered for joining.
            SosEvent sosEvent = new Gson().fromJson(customContent, SosEvent.class);
            if (sosEvent != null) {
                askToJoinRescue(sosEvent.rescueId);
            }
        }

        // The splash is shown whether or not a notification started the activity, so a
        // notification launch still passes through the login check.
        initAsSplash();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        MobclickAgent.onResume(this);
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        MobclickAgent.onPause(this);
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check together with clearing the field makes the unregister happen at most
        // once.
        if (_eventSubscriber != null) {
            EventBus.getDefault().unregister(_eventSubscriber);
            _eventSubscriber = null;
        }
    }

    private void initAsSplash() {
        setContentView(R.layout.gfa_activity_appstart);
        TextView versionTv = (TextView) findViewById(R.id.version_tv);
        versionTv.setText(ClientUtils.getAppVersion(this));

        // After 2000 ms the stored login decides the next screen; the isDestroyed check stops a
        // destroyed instance from switching layouts or launching login.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash destroyed meanwhile (e.g. recreated) leaves the choice to its successor.
                if (isDestroyed()) {
                    return;
                }
                String userGuid = PreferencesUtil.getUserGuid();
                String userAccount = PreferencesUtil.getUserAccount();
                String userImAccount = PreferencesUtil.getUserImAccount();
                // All three stored values must be non-empty to count as logged in. For example, a
                // stored account and guid without an IM account still send the user to login.
                if (!TextUtils.isEmpty(userAccount) &&
                        !TextUtils.isEmpty(userGuid) &&
                        !TextUtils.isEmpty(userImAccount)) {
                    // 已登录
                    initAsMain();
                } else {
                    // 未登录
                    ClientUtils.jumpToLogin(MainActivity.this);
                }
            }
        }, 2000L);
    }

    private void initAsMain() {
        Log.i(TAG, "initAsMain");
        // setContentView must run before ButterKnife.bind, because bind looks up views in the
        // current layout, and initView needs the bound fields.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();

        // Adds this activity to the application-wide activity stack.
        GfaApplication.activityStack.add(this);

        loginTIM();


        // TODO 是否要延迟？商榷
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentMgr = getSupportFragmentManager();
                mNavBar = (NavFragment) fragmentMgr.findFragmentById(R.id.fag_nav);
                if (mNavBar != null) {
                    mNavBar.setCurrentTab(2);
                }
            }
        }, 100L);

        // Requests all needed permissions in one prompt; a location grant later notifies the map
        // through onPermissionsGranted.
        requestLocationPermission(); //定位权限

        // On success the token goes to submitUserToken, whose success handler runs checkMyRescue.
        // A failed registration is only logged, so no rescue check runs in that case.
        XGPushManager.registerPush(getApplicationContext(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.e("TPush", "+++ register push sucess. token:" + data + "flag" + flag);

                       submitUserToken(String.valueOf(data));

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.e("TPush", "+++ register push fail. token:" + data
                                + ", errCode:" + errCode + ",msg:" + msg);
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, String.format("requestCode=%d,resultCode=%d", requestCode, resultCode));

        // Countdown finished with OK. The reason defaults to an empty string when absent, and the
        // chat for the new rescue group opens from the server response. The MessageEvent is posted
        // as soon as the call is sent, not when its response arrives.
        if (requestCode == COUNT_DOWN_START) {
            if (resultCode == Activity.RESULT_OK) {
                String reason = "";
                if (data != null) {
                    String tmp = data.getStringExtra("reason");
                    if (!TextUtils.isEmpty(tmp)) reason = tmp;
                }
                AccountApiUtils.rescueCall(this, reason, new ObjectCallback<RescueModel>() {
                    @Override
                    public void run(RescueModel response) {
                        ChatActivity.navToChatForResult(MainActivity.this,
                                response.getImGroupId(), TIMConversationType.Group,
                                JoinRescueActivity.isMyCreatedRescue(response),
                                new Gson().toJson(response),
                                RC_CHAT);
                    }
                });
                EventBus.getDefault().post(new MessageEvent("开始求救"));
            }
        } else if (requestCode == RC_JOIN_RESCUE) {
            // The join screen returns the rescue as a parcelable. With OK, a rescue the user
            // created or already joined reopens its chat, and any other rescue is joined first.
            // With any other result, a creator cancels their calls and a joiner quits, while a
            // user who is neither does nothing.
            if (data != null) {
                final RescueModel rescueModel = data.getParcelableExtra("rescue");
                boolean isMyCreatedRescue = JoinRescueActivity.isMyCreatedRescue(rescueModel);
                boolean isMyJoinedRescue = JoinRescueActivity.isMyJoinedRescue(rescueModel);
                if (resultCode == Activity.RESULT_OK) {
                    // 返回码为“一键应答”
                    if (isMyCreatedRescue) {
                        // 救援是自己发起的，进入聊天页面
                        rejoinMyRescue(rescueModel);
                    } else if (isMyJoinedRescue) {
                        // 救援是自己接受的
                        rejoinMyRescue(rescueModel);
                    } else {
                        // 救援不是自己发起的，应答救援
                        AccountApiUtils.joinRescue(this, rescueModel.getId(), new ObjectCallback<RescueJoinModel>() {
                            @Override
                            public void run(RescueJoinModel response) {
                                // The chat opens with the rescue received from the join screen,
                                // not with the join response, so the group id and JSON come from
                                // that model.
                                ChatActivity.navToChatForResult(MainActivity.this,
                                        rescueModel.getImGroupId(), TIMConversationType.Group,
                                        JoinRescueActivity.isMyCreatedRescue(rescueModel),
                                        new Gson().toJson(rescueModel),
                                        RC_CHAT);
                            }
                        });
                    }
                } else {
                    // 返回码为“取消”
                    if (isMyCreatedRescue) {
                        // Cancels the user's own rescue calls with an empty reason and no
                        // callback, so the outcome is not reported here.
                        AccountApiUtils.cancelMyRescueCalls(this, "", null);
                    } else if (isMyJoinedRescue) {
                        AccountApiUtils.quitRescue(this, rescueModel.getId(), null);
                    }
                }
            }
        } else if (requestCode == RC_CHAT) {
            // Chat exit with OK. The extras id, isFinished and isMyCreated choose between
            // cancelling the user's own rescue and quitting someone else's; a missing isMyCreated
            // flag defaults to false and leads to quit.
            if (resultCode == Activity.RESULT_OK) {
                // 返回码为“退出”
                String rescueId = data.getStringExtra("id");
                boolean isFinished = data.getBooleanExtra("isFinished", false);
                boolean isMyCreated = data.getBooleanExtra("isMyCreated", false);
                if (isMyCreated) {
                    AccountApiUtils.cancelMyRescue(this, rescueId, isFinished, null);
                } else {
                    AccountApiUtils.quitRescue(this, rescueId, null);
                }

            }
        }
    }

    @AfterPermissionGranted(RC_LOCATION_CALLPHONE_RECORD)
    private void requestLocationPermission() {
        // All five permissions go into a single request. Nothing is requested when every one is
        // already held.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.please_grant_permissions),
                    RC_LOCATION_CALLPHONE_RECORD, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for (int i = 0; i < perms.size(); i++) {
            // 获取定位权限成功后，通知地图定位
            Log.e(TAG, perms.get(i));
            // Only the fine-location grant posts a LocationEvent. For example, a grant covering
            // location and camera posts exactly one event.
            if (perms.get(i).equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                EventBus.getDefault().post(new LocationEvent("ok"));
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (int i = 0; i < perms.size(); i++) {
            Log.e(TAG, perms.get(i));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    //接收推送消息
    @Override
    public void onNewIntent(Intent intent) {
        // Only logs each extra whose value is non-null; the new intent changes no state here.
        Bundle onNewBundle = intent.getExtras();
        if (onNewBundle != null) {
            Set<String> keySet = onNewBundle.keySet();
            for (String key : keySet) {
                Object value = onNewBundle.get(key);
                if (value != null) {
                    Log.i(TAG, String.format("onNewIntent,%s=%s", key, value.toString()));
                }
            }
        }


    }

    private void submitUserToken(String token) {
        // The token is stored before going online, so the later setOnline calls in showRescueList
        // and getNearbyRescueCount reuse it.
        PreferencesUtil.setDeviceToken(token);
        AccountApiUtils.setOnline(this, token, new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "保存信鸽token成功");
                checkMyRescue();
            }
        }, null);
    }

    @Override
    public void onSelect(int id) {

    }

    /**
     * 监听BACK键
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to exit. firstTime starts at 0, so the first press
        // always shows the toast and records the time. A second press 1500 ms later exits; one
        // 2500 ms later shows the toast again and resets the time. Returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - firstTime > 2000) {
                ToastUtil.showMessage("再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.header_image_head_iv)
    public void openUserInfo() {
        Intent intent = new Intent(this, MyInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.header_right_custom_group)
    public void showRescueList() {
        // Returns at once when the bell was never built, so only roles given the bell can query
        // nearby rescues.
        if (_rightCustomIv == null) return;

        // Marks the user online with the stored token, then asks for rescues within 3000 (in the
        // API's unit). A null or empty list hides the badge and shows a dialog; otherwise the
        // badge shows the count and the join screen opens. A failed setOnline only shows a toast.
        AccountApiUtils.setOnline(this,
                PreferencesUtil.getDeviceToken(), new Runnable() {
            @Override
            public void run() {
                AccountApiUtils.getAroundRescues(MainActivity.this, 3000,
                        new ObjectCallback<RescueModel[]>() {
                            @Override
                            public void run(RescueModel[] response) {
                                if (response == null || response.length < 1) {
                                    // 隐藏铃铛
                                    hideRescueCount();
                                    // 弹出无求救信息对话框
                                    showSimpleDialog(R.string.no_rescue_nearby);
                                } else {
                                    // 显示铃铛
                                    showRescueCount(response.length);
                                    // 弹出求救信息对话框
                                    showJoinDialog(response);
                                }
                            }
                        });
            }
        }, new StringCallback() {
            @Override
            public void run(String response) {
                ToastUtil.showMessage(R.string.failed_to_query_rescues_nearby);
            }
        });

    }

    private void getNearbyRescueCount() {
        // Same query as showRescueList but it only updates the badge; with a null failure
        // callback, a failed setOnline leaves the badge unchanged.
        AccountApiUtils.setOnline(this,
                PreferencesUtil.getDeviceToken(), new Runnable() {
                    @Override
                    public void run() {
                        AccountApiUtils.getAroundRescues(MainActivity.this, 3000,
                                new ObjectCallback<RescueModel[]>() {
                                    @Override
                                    public void run(RescueModel[] response) {
                                        if (response == null || response.length < 1) {
                                            // 隐藏铃铛
                                            hideRescueCount();
                                        } else {
                                            // 显示铃铛
                                            showRescueCount(response.length);
                                        }
                                    }
                                });
                    }
                }, null);
    }

    private void addRescueCountBtn() {

        // Sizes are converted from dp to pixels and truncated by the cast. On a display of density
        // 2.0, the 40 dp container is 80 px and the 32 dp icon is 64 px.
        int light = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams wrapLLLP = new RelativeLayout.LayoutParams(light, light);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(wrapLLLP);

        int alertLight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams ivLP = new RelativeLayout.LayoutParams(alertLight, alertLight);
        ivLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView iv = new ImageView(this);
        iv.setLayoutParams(ivLP);
        iv.setImageResource(R.drawable.alert_light);

        RelativeLayout.LayoutParams subElementLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subElementLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        subElementLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        TextView tv = new TextView(this);
        tv.setLayoutParams(subElementLayoutParams);
        tv.setText("");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setBackgroundResource(R.drawable.bg_red_oval_20);
        // The badge starts hidden with empty text, so the bell shows no count until
        // showRescueCount receives one of at least 1.
        tv.setVisibility(View.GONE); // 默认状态无求救信息

        _rightCustomIv = iv;
        _rightCustomTv = tv;

        layout.addView(iv);
        layout.addView(tv);
        _rightCustomVg.addView(layout);

        _rightCustomVg.setVisibility(View.VISIBLE);
    }

    private void showRescueCount(int count) {
        if (_rightCustomTv != null) {
            // A count below 1 hides the badge; otherwise it shows the number, for example "3" for
            // three rescues. The icon is made visible in both cases.
            if (count < 1) {
                _rightCustomTv.setVisibility(View.GONE);
            } else {
                _rightCustomTv.setText(String.valueOf(count));
                _rightCustomTv.setVisibility(View.VISIBLE);
            }
        }
        if (_rightCustomIv != null) {
            _rightCustomIv.setVisibility(View.VISIBLE);
        }
    }

    private void hideRescueCount() {
        // Hides only the badge; the bell icon stays visible.
        if (_rightCustomTv != null) {
            _rightCustomTv.setVisibility(View.GONE);
        }
    }

    private void showSimpleDialog(@StringRes int msgResId) {
        new AlertDialog.Builder(this)
                .setTitle(msgResId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * 检查是否存在有效的求救信息，是则显示救援对话框
     */
    private void checkMyRescue() {
        // Opens the join screen only when the user has at least one open rescue they created or
        // joined; an empty or null result does nothing.
        AccountApiUtils.getOpenedRescuesCreatedOrJoinedByMe(this, new ObjectCallback<RescueModel[]>() {
            @Override
            public void run(RescueModel[] response) {
                if (response != null && response.length > 0) {
                    showJoinDialog(response);
                }
            }
        });
    }

    private void rejoinMyRescue(final RescueModel rescueModel) {
        Log.i(TAG, "rejoinMyRescue + " + rescueModel.toString());
        // The rescue travels to the chat as JSON, and the creator flag decides which exit result
        // the chat sends back to the RC_CHAT branch.
        ChatActivity.navToChatForResult(MainActivity.this,
                rescueModel.getImGroupId(), TIMConversationType.Group,
                JoinRescueActivity.isMyCreatedRescue(rescueModel),
                new Gson().toJson(rescueModel),
                RC_CHAT);
    }

    /**
     * 跳转到呼叫志愿者页面
     */
    public void callVolunteer() {
        // If the user already has an open rescue, the first one returned is reopened instead of
        // starting another; otherwise the countdown screen starts a new one.
        AccountApiUtils.getOpenedRescuesCreatedByMe(this, new ObjectCallback<RescueModel[]>() {
            @Override
            public void run(RescueModel[] response) {
                if (response != null && response.length > 0) {
                    // 弹出聊天窗口
                    rejoinMyRescue(response[0]);
                } else {
                    // 弹出救援页面
                    startActivityForResult(new Intent(MainActivity.this, CountDownActivity.class),
                            COUNT_DOWN_START);
                }
            }
        });
    }

    /**
     * 跳转到救援页面
     *
     * @param rescueId
     */
    public void askToJoinRescue(String rescueId) {
        AccountApiUtils.getRescue(this, rescueId, new ObjectCallback<RescueModel>() {
            @Override
            public void run(RescueModel response) {
                // Case-insensitive username match against the stored account, so a notification
                // about the user's own rescue opens no join prompt.
                if (!response.getCaller().getUsername().equalsIgnoreCase(PreferencesUtil.getUserAccount())) {
                    showJoinDialog(new RescueModel[]{response});
                }
            }
        });
    }

    /**
     * 跳转到救援页面
     *
     * @param rescueModels
     */
    public void showJoinDialog(RescueModel[] rescueModels) {
        // The top activity name is only logged. While paused, the rescues are posted as an
        // AskJoinModel for a bus subscriber; otherwise they go as a JSON array, with action
        // "join", to the join screen.
        String className = ClientUtils.getTopActivityClassName();
        Log.d(TAG, className);
        if (isPaused) {
            EventBus.getDefault().post(new AskJoinModel(rescueModels));
        } else {
            String json = new Gson().toJson(rescueModels);
            Intent intent = new Intent(this, JoinRescueActivity.class);
            intent.putExtra("action", "join");
            intent.putExtra("rescues", json);
            startActivityForResult(intent, RC_JOIN_RESCUE);
        }
    }

    /**
     * 显示个人头像
     */
    public void showAvatar() {
        String avatarUrl = PreferencesUtil.getAvatar();
        // Only values starting with "http", which includes https, are loaded. A stored value
        // without that prefix shows the default head image.
        if (avatarUrl != null && avatarUrl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(avatarUrl, backIv,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The rounding value is the smaller of the bitmap width and the view
                            // width; for example, a 200 px image in a 120 px view uses 120.
                            backIv.setImageBitmap(ImageHelper.getRoundedCornerBitmap(loadedImage,
                                    Math.min(loadedImage.getWidth(), backIv.getWidth())));
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            backIv.setImageResource(R.drawable.head);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            backIv.setImageResource(R.drawable.head);
                        }
                    });
        } else {
            backIv.setImageResource(R.drawable.head_default);
        }
    }

    private void loginTIM() {
        // The IM account is refreshed first so preferences hold the current IM id and signature.
        // The SDK is then initialised and those values are copied into UserInfo before logging in.
        AccountApiUtils.refreshAccountImModel(this, new Runnable() {
            @Override
            public void run() {
                initTIM();
                String userId = PreferencesUtil.getUserImAccount();
                String userSig = PreferencesUtil.getUserImToken();
                UserInfo.getInstance().setId(userId);
                UserInfo.getInstance().setUserSig(userSig);
                LoginBusiness.loginIm(userId, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int i, final String s) {
                        Log.w(TAG, "LoginBusiness, i=" + String.valueOf(i) + ",s=" + s);

                        // The UI work is posted to the main looper so it runs on the UI thread,
                        // whichever thread delivers the error callback.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialogUtils.dismissDialog();
                                Toast.makeText(MainActivity.this, R.string.failed_to_login_im, Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, getString(R.string.success_to_login_im));
                    }
                });
            }
        });
    }

    private void initTIM() {
        String sdkAppId = PreferencesUtil.getTimSdkAppId();
        String accountType = PreferencesUtil.getTimAccountType();
        // Both values must be non-empty; otherwise both are set to 0. A non-numeric stored value
        // makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(sdkAppId) && !TextUtils.isEmpty(accountType)) {

            Constant.setSdkAppid(Integer.valueOf(sdkAppId));
            Constant.setAccountType(Integer.valueOf(accountType));
        } else {
            Constant.setSdkAppid(0);
            Constant.setAccountType(0);
        }
        GfaApplication application = (GfaApplication) GfaApplication.getContext();
        // Debug builds log at DEBUG and other builds at WARN, passed as the enum's ordinal.
        InitBusiness.start(application.getApplicationContext(), BuildConfig.DEBUG ?
                TIMLogLevel.DEBUG.ordinal() : TIMLogLevel.WARN.ordinal());
        //初始化 Tencent Login
        TlsBusiness.init(application.getApplicationContext());
        TIMUserConfig userConfig = new TIMUserConfig();
        // Being forced offline and an expired signature both show a dialog whose OK button logs
        // the user out.
        userConfig.setUserStatusListener(new TIMUserStatusListener() {

            @Override
            public void onForceOffline() {
                Log.d(TAG, "receive force offline message");

                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.kick_out)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClientUtils.logout(MainActivity.this);
                            }
                        }).create().show();
            }

            @Override
            public void onUserSigExpired() {
                //用户签名过期了，需要刷新userSig重新登录SDK
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.please_login)
                        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClientUtils.logout(MainActivity.this);
                            }
                        }).create().show();
            }
        }).setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(TAG, "onConnected");
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.i(TAG, "onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String name) {
                Log.i(TAG, "onWifiNeedAuth");
            }
        });

        //设置刷新监听
        RefreshEvent.getInstance().init(userConfig);
        // The friendship, group and message event inits each return the config that is carried
        // forward. It is installed only after all of them have run, so listeners must be added
        // before setUserConfig.
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = com.tencent.qcloud.presentation.event.MessageEvent.getInstance().init(userConfig);

        TIMManager.getInstance().setUserConfig(userConfig);
    }

    private void initView() {
        // 显示个人头像
        showAvatar();

        // 标题
        titleTv.setText(R.string.app_name);

        // 铃铛
        String role = PreferencesUtil.getUserRole();
        // The bell is built and the nearby count fetched only for a non-empty role other than
        // "user", compared case-insensitively. For example, role "User" or an empty role gets no
        // bell.
        if (!TextUtils.isEmpty(role) && !role.equalsIgnoreCase("user")) {
            addRescueCountBtn();
            getNearbyRescueCount();
        }

    }

}

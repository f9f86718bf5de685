/*
 * Wraps the account, rescue, emergency-contact, profile, upload and article requests of AccountApi
 * in static calls. Each call gets the service from the ApiManager singleton, builds any request
 * model from its arguments and from values kept in PreferencesUtil, and reports the outcome
 * through a Runnable, StringCallback or ObjectCallback. Results the app keeps are written to
 * PreferencesUtil, ClientUtils or GfaApplication before the callback runs, so the callback can
 * read them back. The progress dialog of CustomProgressDialogUtils is shared state: most calls
 * that take an Activity show it before the request and dismiss it on both the success and the
 * error path. Two calls first ask LocationOnceGetter for a position and send their request from
 * its callback, and one call chains a list fetch into a batch of end requests on a dedicated
 * thread.
 */
package com.jalrirex.sos.api.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.R;
import com.jalrirex.sos.activity.RescueSaviourRatingModel;
import com.jalrirex.sos.api.AccountApi;
import com.jalrirex.sos.bean.AccountImModel;
import com.jalrirex.sos.bean.AccountInfo;
import com.jalrirex.sos.bean.AroundHospitalModel;
import com.jalrirex.sos.bean.AroundStationModel;
import com.jalrirex.sos.bean.AroundVolunteerModel;
import com.jalrirex.sos.bean.ArticleModel;
import com.jalrirex.sos.bean.ArticleVisitModel;
import com.jalrirex.sos.bean.ChangeAccountInfo;
import com.jalrirex.sos.bean.DoctorInfoModel;
import com.jalrirex.sos.bean.EmergencyContactModel;
import com.jalrirex.sos.bean.ErrorMessage;
import com.jalrirex.sos.bean.IdentityCardModel;
import com.jalrirex.sos.bean.PagingModel;
import com.jalrirex.sos.bean.RescueActivityModel;
import com.jalrirex.sos.bean.RescueCallModel;
import com.jalrirex.sos.bean.RescueEndModel;
import com.jalrirex.sos.bean.RescueJoinModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.ResetPwdModel;
import com.jalrirex.sos.bean.SaviourModel;
import com.jalrirex.sos.bean.SetOnlineModel;
import com.jalrirex.sos.bean.SignupModel;
import com.jalrirex.sos.bean.SystemConfigModel;
import com.jalrirex.sos.bean.UserBodyInfo;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.DateUtils;
import com.jalrirex.sos.utils.EnumUtils;
import com.jalrirex.sos.utils.LocationOnceGetter;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.CustomProgressDialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Static wrappers around the account API. Each call runs its request off the main thread and
 * delivers the result on the main thread, so callbacks may touch views. A null callback is
 * skipped. Transport failures go to the error consumer and then to ApiUtils.processThrowable. So
 * does any exception thrown inside a success consumer, including one thrown by the callback
 * itself. Calls typed Response<ResponseBody> get every HTTP status in the success consumer. Only
 * the two verification-code calls, signup and changeAccountInfo branch on the status code.
 */
public class AccountApiUtils {
    /**
     * Log tag, used only by the batch observer in cancelMyRescueCalls.
     */
    private static final String TAG = "AccountApiUtils";

    //发送用于注册的验证码到用户手机
    public static void sendVerifyCodeForSignup(final Activity activity,final String phoneNum, final StringCallback callback) {
        // The dialog opened here is closed first thing in both consumers, before any body is read.
        // A failure while reading or parsing the body therefore still finds the dialog closed.
        CustomProgressDialogUtils.showDialog(activity);
        final AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // Nothing is sent until subscribe runs. subscribeOn(io) moves the network call off the
        // caller's thread, and observeOn(mainThread) brings the response back to the thread that
        // may show a Toast.
        accountApi.sendVerifyCodeForSignup(phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();

                    // Codes below 300 count as success and anything else as an error. Example: a
                    // 200 whose body is "ok" runs callback.run("ok"), while a 400 shows a toast
                    // and the callback never runs.
                    if (response.code() < 300) {
                        // string() reads the whole body into memory and closes it, so the body can
                        // be consumed only once.
                        final String content = response.body().string();
                        if (callback != null) {
                            callback.run(content);
                        }
                    } else {
                        // The error body is parsed as JSON into ErrorMessage. An empty body makes
                        // Gson return null, so no toast appears. Malformed JSON throws inside this
                        // consumer and ends up in ApiUtils.processThrowable instead.
                        String content = response.errorBody().string();
                        Gson gson = new Gson();
                        ErrorMessage err = gson.fromJson(content,ErrorMessage.class);
                        if (err != null) {
                            // The server's detail text is the only feedback on this path. The
                            // caller is never told of the failure, so a screen waiting on the
                            // callback gets no signal.
                            Toast.makeText(activity,err.getDetail(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //发送用于重设密码的验证码到用户手机
    public static void sendVerifyCodeForResetPwd(final Activity activity,final String phoneNum, final StringCallback callback) {
        // Same flow as sendVerifyCodeForSignup: codes below 300 pass the body text to the
        // callback, and other codes toast the detail of the parsed ErrorMessage. Only the service
        // method that is called differs.
        CustomProgressDialogUtils.showDialog(activity);
        final AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.sendVerifyCodeForResetPwd(phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();

                    // Example: a 500 with a JSON error body goes to the else branch below, shows
                    // its detail as a toast, and skips the callback.
                    if (response.code() < 300) {
                        final String content = response.body().string();
                        if (callback != null) {
                            callback.run(content);
                        }
                    } else {
                        // An empty error body yields a null ErrorMessage and no toast. Unparseable
                        // text throws and is handed to the error consumer.
                        String content = response.errorBody().string();
                        Gson gson = new Gson();
                        ErrorMessage err = gson.fromJson(content,ErrorMessage.class);
                        if (err != null) {
                            Toast.makeText(activity,err.getDetail(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //注册账号，指定姓名、手机号、密码、验证码
    public static void signup(final Activity activity, final String fullName, final String phoneNum, final String password, final String verifyCode , final Runnable callback) {
        // No progress dialog is shown here. The request model is filled from the arguments plus
        // two fixed choices: the source is always "APP", and the verification code travels in the
        // token field.
        SignupModel signupModel = new SignupModel();
        signupModel.setFullName(fullName);
        signupModel.setMobile(phoneNum);
        signupModel.setPassword(password);
        // The phone number fills both the mobile and the username field, so these two values
        // always match for accounts created through this call.
        signupModel.setUsername(phoneNum);
        signupModel.setSource("APP");
        signupModel.setToken(verifyCode);

        final AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.signup(signupModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {

                    // On success the body is not read and the progress dialog is not dismissed.
                    // Only the two failure paths below call dismissDialog.
                    if (response.code() < 300) {
                        if (callback!= null) {
                            callback.run();
                        }
                    } else {
                        CustomProgressDialogUtils.dismissDialog();
                        // The error body is parsed as in the verification-code calls. A null
                        // ErrorMessage from an empty body shows nothing, and malformed JSON goes
                        // to the error consumer.
                        String content = response.errorBody().string();
                        Gson gson = new Gson();
                        ErrorMessage err = gson.fromJson(content,ErrorMessage.class);
                        if (err != null) {
                            Toast.makeText(activity,err.getDetail(),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Takes a plain Context and shows no dialog, so it can run where no Activity is at hand. The
     * fetched AccountInfo is saved through ClientUtils before the callback, so the callback can
     * read the saved copy. On failure the callback does not run.
     */
    public static void refreshAccountInfo(final Context activity, final Runnable callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getMyAccountInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AccountInfo>() {
                @Override
                public void accept(AccountInfo response) throws Exception {
                    // Saving comes first on purpose. A callback that reads stored account data
                    // sees the fresh values rather than the previous ones.
                    ClientUtils.saveAccountInfo(response);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Builds a ChangeAccountInfo from the arguments and the stored account, sends it, and mirrors
     * the accepted values into PreferencesUtil. A refused update leaves the stored values
     * untouched.
     */
    public static void changeAccountInfo(final Activity activity,final String fullName,final String address,final AccountInfo.Gender gender,final Date birthday,final String identity,final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        final ChangeAccountInfo changeAccountInfo = new ChangeAccountInfo();
        changeAccountInfo.setAddress(address);
        // The Date is turned into the JSON string form by DateUtils here, once. The same string
        // object is later read back from the model and stored, so the sent and saved forms cannot
        // differ.
        changeAccountInfo.setBirthday(DateUtils.getJsonDateString(birthday));
        changeAccountInfo.setFullName(fullName);
        changeAccountInfo.setGender(gender);
        changeAccountInfo.setIdentity(identity);

        // The stored account fills both mobile and username, so this call never changes either of
        // them. It sends whatever PreferencesUtil currently holds for the account.
        changeAccountInfo.setMobile(PreferencesUtil.getUserAccount());
        changeAccountInfo.setUsername(PreferencesUtil.getUserAccount());

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.changeMyAccountInfo(changeAccountInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    // Dismissal happens before the status check, so the dialog is closed whether
                    // the response goes on to the preferences writes or is rethrown. The error
                    // consumer then dismisses once more.
                    CustomProgressDialogUtils.dismissDialog();
                    // A refused update goes to the error consumer like a transport error.
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    }
                    // Local copies are written only once the server accepts the update. Gender is
                    // stored as its serialized name. Birthday is stored in the same JSON string form
                    // that was sent.
                    PreferencesUtil.saveAddress(address);
                    PreferencesUtil.saveUserGender(EnumUtils.GetSerializedNameValue(gender));
                    PreferencesUtil.saveUserName(fullName);
                    PreferencesUtil.saveBirthday(changeAccountInfo.getBirthday());
                    PreferencesUtil.saveIdentity(identity);
                    // The callback runs only after all five preferences writes, so it always reads
                    // the values just accepted by the server.
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    public static void resetPwd(final Activity activity, final String mobileNum, final String verifyCode, final String password, final Runnable callback) {
        // The dialog shown here is closed in both consumers.
        CustomProgressDialogUtils.showDialog(activity);
        // The constructor takes its values by position: mobile number, verification code, null in
        // the third slot, then the new password.
        final ResetPwdModel resetPwdModel = new ResetPwdModel(mobileNum,verifyCode,null,password);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.resetPwd(resetPwdModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    // The returned text is not used. Reaching this consumer is treated as the
                    // reset having gone through, and the callback receives no value.
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Same shape as refreshAccountInfo, except that the IM model is stored with
     * ClientUtils.saveAccountImInfo before the callback. The call takes a Context and shows no
     * dialog.
     */
    public static void refreshAccountImModel(final Context activity, final Runnable callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getMyAccountImModel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AccountImModel>() {
                @Override
                public void accept(AccountImModel response) throws Exception {
                    // The model is stored before the callback runs, so the callback sees the saved
                    // copy.
                    ClientUtils.saveAccountImInfo(response);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Asks LocationOnceGetter for one position and sends the online request only from onGet.
     * callbackOnFailure covers only a failed location lookup. A failed network request goes to
     * ApiUtils.processThrowable and never reaches callbackOnFailure.
     */
    public static void setOnline(final Activity activity, final String deviceToken, final Runnable callback, final StringCallback callbackOnFailure) {
        LocationOnceGetter locationOnceGetter = new LocationOnceGetter();
        locationOnceGetter.Once(activity, new LocationOnceGetter.LocationGetterLisenter() {
            @Override
            public void onGet(double latitude, double longitude) {
                SetOnlineModel setOnlineModel = new SetOnlineModel();
                setOnlineModel.setDeviceToken(deviceToken);
                // The device type is fixed to "ANDROID". Latitude and longitude are sent as
                // strings.
                setOnlineModel.setDeviceType("ANDROID");
                // String.valueOf(double) switches to exponent form for small magnitudes. Example:
                // 31.2304 becomes "31.2304", but 0.0005 becomes "5.0E-4".
                setOnlineModel.setLatitude(String.valueOf(latitude));
                setOnlineModel.setLongitude(String.valueOf(longitude));
                // The position is stored in GfaApplication before the request is sent. The app
                // keeps the new coordinates even when the request then fails.
                GfaApplication.setLatitude(latitude);
                GfaApplication.setLongitude(longitude);

                AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
                accountApi.setOnline(setOnlineModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<ResponseBody>>() {
                        @Override
                        public void accept(Response<ResponseBody> response) throws Exception {
                            // The response is not inspected, so the callback runs for any status
                            // the service delivers here.
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ApiUtils.processThrowable(activity,throwable);
                        }
                    });
            }

            @Override
            public void onError(int code, String msg) {
                // Reached only when no position could be obtained, so no request is made. The code
                // argument is ignored, and only msg is passed on.
                CustomProgressDialogUtils.dismissDialog();
                if (callbackOnFailure != null) {
                    callbackOnFailure.run(msg);
                }
            }
        });
    }

    /**
     * Sends coordinates the caller already has, together with the device token stored in
     * preferences. No location lookup and no dialog are involved.
     */
    public static void setOnline(final Activity activity, final String latitude, final String longitude,
                                 final Runnable callback) {
        SetOnlineModel setOnlineModel = new SetOnlineModel();
        setOnlineModel.setDeviceToken(PreferencesUtil.getDeviceToken());
        setOnlineModel.setDeviceType("ANDROID");
        // The model receives the strings exactly as given. Only the copies stored in
        // GfaApplication are parsed.
        setOnlineModel.setLatitude(latitude);
        setOnlineModel.setLongitude(longitude);
        // Double.valueOf runs on the caller's thread before any request. "abc" throws
        // NumberFormatException, and null throws NullPointerException, neither of which reaches
        // processThrowable. If only the longitude fails to parse, the latitude has already been
        // stored.
        GfaApplication.setLatitude(Double.valueOf(latitude));
        GfaApplication.setLongitude(Double.valueOf(longitude));

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.setOnline(setOnlineModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> response) throws Exception {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    public static void rescueCall(final Activity activity, final String rescueMsg, final ObjectCallback<RescueModel> callback) {
        // The dialog is opened before the location lookup, so it covers both the wait for a
        // position and the request. Each of the three outcomes below dismisses it.
        CustomProgressDialogUtils.showDialog(activity);
        LocationOnceGetter locationOnceGetter = new LocationOnceGetter();
        locationOnceGetter.Once(activity, new LocationOnceGetter.LocationGetterLisenter() {
            @Override
            public void onGet(double latitude, double longitude) {
                RescueCallModel rescueCallModel = new RescueCallModel();
                // No address is resolved here. The position goes out only as the latitude and
                // longitude strings.
                rescueCallModel.setAddress("");
                rescueCallModel.setLatitude(String.valueOf(latitude));
                rescueCallModel.setLongitude(String.valueOf( longitude));
                // The caller is identified by the account stored in preferences, and the message
                // text becomes the info field.
                rescueCallModel.setUsername(PreferencesUtil.getUserAccount());
                rescueCallModel.setInfo(rescueMsg);
                AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
                accountApi.rescueCall(rescueCallModel)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RescueModel>() {
                        @Override
                        public void accept(RescueModel response) throws Exception {
                            CustomProgressDialogUtils.dismissDialog();
                            if (callback != null) {
                                // The callback receives the RescueModel the server returned for
                                // the new call.
                                callback.run(response);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            CustomProgressDialogUtils.dismissDialog();
                            ApiUtils.processThrowable(activity,throwable);
                        }
                    });
            }

            @Override
            public void onError(int code, String msg) {
                // A failed location lookup shows a fixed message and discards both the code and
                // msg. No rescue is requested and the callback does not run.
                CustomProgressDialogUtils.dismissDialog();
                ToastUtil.showMessage(R.string.failed_to_start_a_rescue);
            }
        });
    }

    /**
     * Cancels each OPENED rescue among the first 100 the user created, using end type CANCEL and
     * the given reason. The list is fetched first, and each OPENED entry then becomes one end
     * request. The callback runs once, after all of them complete. Rescues beyond the first page
     * of 100 are never looked at.
     */
    public static void cancelMyRescueCalls(final Activity activity, final String reason, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);
        // One dedicated thread serves both the list fetch and the end requests. A new executor is
        // created on each call, and shut down once the end requests are under way.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // Schedulers.from wraps the executor, so both subscribeOn calls below queue their work on
        // that single thread.
        final Scheduler scheduler = Schedulers.from(executor);
        final AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // Page 0 with size 100, the same window getMyCreatedRescues uses.
        accountApi.getMyCreatedRescues(0,100)
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PagingModel<RescueModel>>() {
                @Override
                public void accept( PagingModel<RescueModel> response) throws Exception {

                    // If the page or its content is null, no end request is sent and the callback
                    // does not run. Only the executor is shut down.
                    if (response != null && response.getContent() != null) {
                        // One RescueEndModel is shared by all end requests, since each carries the
                        // same type and reason.
                        final RescueEndModel rescueEndModel = new RescueEndModel();
                        rescueEndModel.setEndType("CANCEL");
                        rescueEndModel.setReason(reason);

                        Observable.fromArray(response.getContent())
                            .filter(new Predicate<RescueModel>() {
                                @Override
                                public boolean test(RescueModel rescueModel) throws Exception {
                                    // The status match ignores case, so "opened" counts as well. A
                                    // rescue whose status is null makes this test throw. That ends
                                    // the stream through onError, and no further end requests are
                                    // made.
                                    return rescueModel.getStatus().equalsIgnoreCase("OPENED");
                                }
                            })
                            .flatMap(new Function<RescueModel, ObservableSource<Response<ResponseBody>>>() {
                                @Override
                                public ObservableSource<Response<ResponseBody>> apply(RescueModel rescueModel) throws Exception {
                                    // flatMap subscribes to each end request as its rescue passes
                                    // the filter. Example: 3 rescues with 2 OPENED give 2 requests
                                    // and then onComplete. With none OPENED, onComplete comes at
                                    // once and the callback still runs.
                                    return accountApi.endMyRescueCall(rescueModel.getId(), rescueEndModel);
                                }
                            })
                            .subscribeOn(scheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Response<ResponseBody>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // The Disposable is only logged, not kept, so nothing here can
                                    // cancel the batch once it starts.
                                    Log.e(TAG,"onSubscribe::"+d.toString());
                                }

                                @Override
                                public void onNext(Response<ResponseBody> value) {
                                    // Each end response is only logged. Its HTTP status is not
                                    // checked, so a refused end still counts toward completion.
                                    Log.d(TAG,"onNext::"+value.toString());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The first failing end request arrives here. flatMap then
                                    // disposes the remaining requests, and the callback does not
                                    // run.
                                    Log.e(TAG,"onError::"+e.toString());
                                    CustomProgressDialogUtils.dismissDialog();
                                    // Anything processThrowable throws is caught and logged, so it
                                    // does not escape onError.
                                    try {
                                        ApiUtils.processThrowable(activity, e);
                                    } catch (Exception e1) {
                                        Log.e(TAG,e1.toString());
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Runs once, after the last end response, or immediately when
                                    // no rescue matched.
                                    Log.d(TAG,"onComplete");
                                    CustomProgressDialogUtils.dismissDialog();
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                    }
                    // By this point both subscribe calls have already queued their work on the
                    // executor. shutdown lets queued tasks finish and refuses only later
                    // submissions, so the thread ends once its queue drains.
                    executor.shutdown();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The executor is shut down on the failure path as well, so its thread does
                    // not linger after the list fetch fails.
                    executor.shutdown();
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Ends a single rescue by id. isFinished chooses between end type FINISH with the completed
     * reason and CANCEL with the not-needed reason. Both reasons come from string resources, so
     * they follow the app's locale.
     */
    public static void cancelMyRescue(final Activity activity, String id, boolean isFinished, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        RescueEndModel rescueEndModel = new RescueEndModel();
        rescueEndModel.setEndType(isFinished?"FINISH":"CANCEL");
        rescueEndModel.setReason(isFinished?activity.getString(R.string.my_rescue_is_completed):activity.getString(R.string.i_do_not_need_the_rescue));
        accountApi.endMyRescueCall(id, rescueEndModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    // The response is not inspected, and the callback runs after the dialog
                    // closes.
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * The radius is passed through unchanged, and no dialog is shown. The callback receives the
     * array exactly as delivered, and on failure it does not run.
     */
    public static void getAroundVolunteers(final Activity activity, int radius, final ObjectCallback<AroundVolunteerModel[]> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getAroundVolunteers(radius)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<AroundVolunteerModel[]>() {
                @Override
                public void accept(AroundVolunteerModel[] response) throws Exception {
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Same pattern as getAroundVolunteers, for stations.
     */
    public static void getAroundStations(final Activity activity, int radius, final ObjectCallback<AroundStationModel[]> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getAroundStations(radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AroundStationModel[]>() {
                    @Override
                    public void accept(AroundStationModel[] response) throws Exception {
                        if (callback != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    /**
     * Same pattern as getAroundVolunteers, for hospitals.
     */
    public static void getAroundHospitals(final Activity activity, int radius, final ObjectCallback<AroundHospitalModel[]> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getAroundHospitals(radius)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AroundHospitalModel[]>() {
                    @Override
                    public void accept(AroundHospitalModel[] response) throws Exception {
                        if (callback != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    public static void getAroundRescues(final Activity activity, int radius, final ObjectCallback<RescueModel[]> callback) {
        // Unlike the other nearby lookups, this one shows a progress dialog.
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // The second argument is the current time in milliseconds since the epoch. It is read when
        // the call is made, not when the request is sent.
        accountApi.getAroundRescues(radius, new Date().getTime())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RescueModel[]>() {
                    @Override
                    public void accept(RescueModel[] response) throws Exception {
                        CustomProgressDialogUtils.dismissDialog();
                        if (callback != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CustomProgressDialogUtils.dismissDialog();
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    public static void getRescue(final Activity activity, String id, final ObjectCallback<RescueModel> callback) {
        // A plain fetch by id with no dialog. The callback receives the RescueModel as returned.
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getRescue(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RescueModel>() {
                    @Override
                    public void accept(RescueModel response) throws Exception {
                        if (callback != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    //获取指定救援的救援进展
    public static void getRescueActivities(final Activity activity, String id, final ObjectCallback<RescueActivityModel[]> callback) {
        // The dialog is closed in both consumers, and the callback receives the activities array
        // as returned.
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getRescueActivities(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<RescueActivityModel[]>() {
                @Override
                public void accept(RescueActivityModel[] response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //给参与救援的某个志愿者评分，需要指定救援ID、志愿者ID、评分
    public static void setSaviourRating(final Activity activity, String rescueId, String saviourId, int rating, final ObjectCallback<SaviourModel> callback) {
        // The rating is passed without any range check. The review is always sent as an empty
        // string.
        CustomProgressDialogUtils.showDialog(activity);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        RescueSaviourRatingModel ratingModel = new RescueSaviourRatingModel();
        // The rating model's fields are assigned directly rather than through setters.
        ratingModel.rating = rating;
        ratingModel.review = "";

        accountApi.setSaviourRating(rescueId,saviourId,ratingModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SaviourModel>() {
                    @Override
                    public void accept(SaviourModel response) throws Exception {
                        CustomProgressDialogUtils.dismissDialog();
                        if (callback != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CustomProgressDialogUtils.dismissDialog();
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    //对一个救援表示愿意加入。id-rescue id
    public static void joinRescue(final Activity activity, String id, final ObjectCallback<RescueJoinModel> callback) {
        // The callback receives the RescueJoinModel the server returned for this join.
        CustomProgressDialogUtils.showDialog(activity);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.joinRescue(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<RescueJoinModel>() {
                @Override
                public void accept(RescueJoinModel response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * The response body is left unread, and the callback takes no value.
     */
    public static void quitRescue(final Activity activity, String id, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.quitRescue(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取我发起的救援的列表，以分页形式返回
    public static void getMyCreatedRescues(final Activity activity, final ObjectCallback<RescueModel[]> callback) {
        // Page 0 with size 100, so at most the first 100 rescues are returned. The content is
        // passed without a null check, so the callback may receive null where getMyJoinedRescues
        // would skip the call.
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getMyCreatedRescues(0,100)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PagingModel<RescueModel>>() {
                @Override
                public void accept(PagingModel<RescueModel> response) throws Exception {
                    if (callback != null) {
                        callback.run(response.getContent());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取我参与的救援的列表，以PagingModel形式返回
    public static void getMyJoinedRescues(final Activity activity, final ObjectCallback<RescueModel[]> callback) {
        // Page 0 with size 100. When the content is null the callback is skipped entirely, and the
        // caller gets no signal.
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getMyJoinedRescues(0,100)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PagingModel<RescueModel>>() {
                @Override
                public void accept(PagingModel<RescueModel> response) throws Exception {
                    if (response != null && response.getContent() != null) {
                        if (callback != null) {
                            callback.run(response.getContent());
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Size 1 keeps the page small, since only totalElements is used. The count reaches the
     * callback as a decimal string; for example, 7 becomes "7".
     */
    public static void getMyCreatedRescuesCount(final Activity activity, final StringCallback callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getMyCreatedRescues(0,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingModel<RescueModel>>() {
                    @Override
                    public void accept(PagingModel<RescueModel> response) throws Exception {
                            // There is no null check on the page here, unlike in
                            // getMyJoinedRescuesCount.
                            if (callback != null) {
                                callback.run(String.valueOf(response.getTotalElements()));
                            }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    /**
     * Same as getMyCreatedRescuesCount, except that the callback is skipped when the content array
     * is null, even though the count itself comes from totalElements.
     */
    public static void getMyJoinedRescuesCount(final Activity activity, final StringCallback callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getMyJoinedRescues(0,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingModel<RescueModel>>() {
                    @Override
                    public void accept(PagingModel<RescueModel> response) throws Exception {
                        if (response != null && response.getContent() != null) {
                            if (callback != null) {
                                callback.run(String.valueOf(response.getTotalElements()));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    //获取我正在参与的所有未结束的救援呼叫的PagingModel，包括我发起或者我参与的
    public static void getOpenedRescuesCreatedOrJoinedByMe(final Activity activity, final ObjectCallback<RescueModel[]> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();

        // The query names only the status. Unlike getOpenedRescuesCreatedByMe, it adds no caller
        // term.
        String query = "status:OPENED";
        // Page 0 with size 100. The callback is skipped when the page or its content is null.
        accountApi.getRescues(0,100, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingModel<RescueModel>>() {
                    @Override
                    public void accept(PagingModel<RescueModel> response) throws Exception {
                        if (response != null && response.getContent() != null) {
                            if (callback != null) {
                                callback.run(response.getContent());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    //获取我发起的所有未结束的救援呼叫的PagingModel
    public static void getOpenedRescuesCreatedByMe(final Activity activity, final ObjectCallback<RescueModel[]> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();

        // A caller term is appended with the stored account. Example: account "user1" gives
        // "status:OPENED caller:user1". A null account concatenates as "caller:null".
        String query = "status:OPENED caller:" + PreferencesUtil.getUserAccount();
        accountApi.getRescues(0,100, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PagingModel<RescueModel>>() {
                    @Override
                    public void accept(PagingModel<RescueModel> response) throws Exception {
                        if (response != null && response.getContent() != null) {
                            if (callback != null) {
                                callback.run(response.getContent());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    //获取我的紧急联系人
    public static void getEmergencyContacts(final Activity activity, final ObjectCallback<EmergencyContactModel[]> callback) {
        // The dialog is closed in both consumers, and the callback receives the contacts array as
        // returned.
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getEmergencyContacts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<EmergencyContactModel[]>() {
                @Override
                public void accept(EmergencyContactModel[] response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //增加紧急联系人
    public static void addEmergencyContact(final Activity activity, EmergencyContactModel.Add addModel, final Runnable callback) {
        // The add model is sent unchanged, and the response is not read.
        CustomProgressDialogUtils.showDialog(activity);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.addEmergencyContact(addModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //删除紧急联系人，使用紧急联系人返回的id
    public static void deleteEmergencyContact(final Activity activity, String id, final Runnable callback) {
        // Deletes by the id the contact list returned, and the response is not read.
        CustomProgressDialogUtils.showDialog(activity);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.deleteEmergencyContact(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //更新某个紧急联系人，使用紧急联系人的id
    public static void updateEmergencyContact(final Activity activity,EmergencyContactModel emergencyContactModel, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // The model's own id selects the contact in the path, and the whole model is sent as the
        // body. The model must therefore already carry the id of an existing contact.
        accountApi.updateEmergencyContact(emergencyContactModel.id, emergencyContactModel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity, throwable);
                }
            });
    }

    //获取目前用户自己的身体信息
    public static void getUserBodyInfo(final Activity activity,final ObjectCallback<UserBodyInfo> callback) {
        // The dialog is closed in both consumers, and the callback receives the fetched
        // UserBodyInfo.
        CustomProgressDialogUtils.showDialog(activity);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getUserBodyInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<UserBodyInfo>() {
                @Override
                public void accept(UserBodyInfo response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    public static void updateUserBodyInfo(final Activity activity,UserBodyInfo userBodyInfo, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // The given UserBodyInfo is sent as is. The callback takes no value and the response is
        // not read.
        accountApi.updateUserBodyInfo(userBodyInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity, throwable);
                }
            });
    }

    //上传头像
    public static void uploadAvatar(final Activity activity, File file, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        // The file is wrapped without being read. Its bytes are streamed only when the request is
        // written on the io thread, so a missing or unreadable file fails there and reaches the
        // error consumer.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and carries the file's own name. The three other upload calls
        // build their part the same way.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.uploadAvatar(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    // The returned string is stored as the avatar before the callback runs, so the
                    // callback can read it from preferences.
                    PreferencesUtil.saveAvatar(response);
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //上传身份证的正面照
    public static void uploadFrontIdentityCard(final Activity activity,File file, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        // Same multipart part as in uploadAvatar. The returned string is discarded here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.uploadFrontIdentityCard(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity, throwable);
                }
            });
    }

    //上传身份证的反面照
    public static void uploadBackIdentityCard(final Activity activity,File file, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        // Same multipart part as in uploadAvatar. The returned string is discarded here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.uploadBackIdentityCard(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //上传医生认证信息
    public static void uploadDoctorCertification(final Activity activity,File file, final Runnable callback) {
        CustomProgressDialogUtils.showDialog(activity);

        // Same multipart part as in uploadAvatar. The returned string is discarded here.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.uploadDoctorCertification(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取身份证正面照的信息
    public static void getFrontIdentityCard(final Context activity, final ObjectCallback<IdentityCardModel> callback) {
        // Takes a Context and shows no dialog. The callback receives the IdentityCardModel as
        // returned.
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getFrontIdentityCard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<IdentityCardModel>() {
                @Override
                public void accept(IdentityCardModel response) throws Exception {
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取身份证反面照的信息
    public static void getBackIdentityCard(final Context activity, final ObjectCallback<IdentityCardModel> callback) {
        // Same as getFrontIdentityCard, for the back side.
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getBackIdentityCard()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<IdentityCardModel>() {
                @Override
                public void accept(IdentityCardModel response) throws Exception {
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    /**
     * Returns the same IdentityCardModel type as the identity card calls. It takes a Context and
     * shows no dialog.
     */
    public static void getDoctorCertification(final Context activity, final ObjectCallback<IdentityCardModel> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getDoctorCertification()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<IdentityCardModel>() {
                @Override
                public void accept(IdentityCardModel response) throws Exception {
                    if (callback != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取文章
    public static void getArticles(final Activity activity, final ObjectCallback<ArticleModel[]> callback) {
        CustomProgressDialogUtils.showDialog(activity);

        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // No paging arguments are sent. Only the content array of the returned page reaches the
        // callback, and the totals are dropped.
        accountApi.getArticles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PagingModel<ArticleModel>>() {
                @Override
                public void accept(PagingModel<ArticleModel> response) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    if (callback != null && response != null) {
                        callback.run(response.getContent());
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    CustomProgressDialogUtils.dismissDialog();
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取整个系统的配置信息
    public static void getSystemConfig(final Context activity, final ObjectCallback<SystemConfigModel> callback) {
        // Takes a Context and shows no dialog. The callback runs only with a non-null config.
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        accountApi.getSystemConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<SystemConfigModel>() {
                @Override
                public void accept(SystemConfigModel response) throws Exception {
                    if (callback != null && response != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //收藏文章
    public static void bookmarkArticle(final Context activity, String id, final Runnable callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // The response is not read, and the callback takes no value.
        accountApi.bookmarkArticle(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    if (callback != null && response != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //不收藏某个文章
    public static void unbookmarkArticle(final Context activity, String id, final Runnable callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // Mirrors bookmarkArticle for removing a bookmark. The response is not read.
        accountApi.unbookmarkArticle(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Response<ResponseBody>>() {
                @Override
                public void accept(Response<ResponseBody> response) throws Exception {
                    if (callback != null && response != null) {
                        callback.run();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //获取文章访问情况
    public static void getArticleVisit(final Context activity, String articleId, final ObjectCallback<ArticleVisitModel> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // The article id is passed through, and the callback receives the visit model as returned.
        accountApi.getArticleVisit(articleId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ArticleVisitModel>() {
                @Override
                public void accept(ArticleVisitModel response) throws Exception {
                    if (callback != null && response != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    //以分页形式获取自己收藏的文章
    public static void getArticleBookmarks(final Context activity, int page, int size, final ObjectCallback<PagingModel<ArticleVisitModel>> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // page and size are passed through unchanged. Unlike getArticles, the whole PagingModel
        // reaches the callback, so the caller reads totals and content itself.
        accountApi.getArticleBookmarks(page, size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PagingModel<ArticleVisitModel>>() {
                @Override
                public void accept(PagingModel<ArticleVisitModel> response) throws Exception {
                    if (callback != null && response != null) {
                        callback.run(response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ApiUtils.processThrowable(activity,throwable);
                }
            });
    }

    public static void getDoctorInfo(final Context activity, final ObjectCallback<DoctorInfoModel> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // Takes a Context and shows no dialog. The callback runs only with a non-null model.
        accountApi.getDoctorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DoctorInfoModel>() {
                    @Override
                    public void accept(DoctorInfoModel response) throws Exception {
                        if (callback != null && response != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }

    public static void updateDoctorInfo(final Context activity, String id, String title, String hospital, String department, final ObjectCallback<DoctorInfoModel> callback) {
        AccountApi accountApi = ApiManager.getInstance().getAccountApiService();
        // The model is filled only from the four arguments, and any other field keeps its default.
        // The callback receives the model the server returns, not the one sent.
        DoctorInfoModel doctorInfoModel = new DoctorInfoModel();
        doctorInfoModel.id = id;
        doctorInfoModel.title = title;
        doctorInfoModel.hospital = hospital;
        doctorInfoModel.department = department;
        accountApi.updateDoctorInfo(doctorInfoModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DoctorInfoModel>() {
                    @Override
                    public void accept(DoctorInfoModel response) throws Exception {
                        if (callback != null && response != null) {
                            callback.run(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ApiUtils.processThrowable(activity,throwable);
                    }
                });
    }
}

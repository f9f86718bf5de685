/*
 * Logs the user in and, on success, loads further account data before handing control back. login
 * posts the credentials and stores the returned id token. It then nests three follow-up requests,
 * each started inside the previous one's callback: system configuration, then account info, then
 * the IM account model. Only after the last of these does the caller's Runnable run. Failure at
 * the login step dismisses the shared progress dialog and shows a toast, while the success path
 * does not dismiss it here.
 */
package com.jalrirex.sos.api.Utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.R;
import com.jalrirex.sos.api.AuthApi;
import com.jalrirex.sos.bean.ErrorMessage;
import com.jalrirex.sos.bean.LoginModel;
import com.jalrirex.sos.bean.LoginResultModel;
import com.jalrirex.sos.bean.SystemConfigModel;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.widget.CustomProgressDialogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AuthApiUtils {
    private static final String TAG = "AuthApiUtils";

    /**
     * phoneNum is sent as the username field. callback is not called from any login failure branch
     * in this method.
     */
    public static void login(final Context context, String phoneNum, String password, final Runnable callback) {
        LoginModel loginModel = new LoginModel();
        loginModel.setUsername(phoneNum);
        loginModel.setPassword(password);

        final Context ctx = context;
        AuthApi authApi = ApiManager.getInstance().getAuthApiService();
        // The request runs on the IO scheduler and its result is delivered on the Android main
        // thread, where the toasts and dialog calls below run.
        authApi.login(loginModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Response<ResponseBody>>() {
                            @Override
                            public void accept(Response<ResponseBody> response) throws Exception {
                                // Because the API returns Response<ResponseBody>, error statuses
                                // arrive here rather than in the Throwable consumer. Below 300 is
                                // treated as success, and anything else is parsed as an
                                // ErrorMessage.
                                if (response.code() < 300) {
                                    String content = response.body().string();
                                    // Gson returns null for an empty body, so both the result and
                                    // its token are checked before use.
                                    LoginResultModel loginResult = new Gson().fromJson(content, LoginResultModel.class);
                                    if (loginResult != null && loginResult.getIdToken() != null) {
                                        PreferencesUtil.saveAuthIdToken(loginResult.getIdToken());
                                        // The token is saved before the follow-up chain starts. A
                                        // null config only skips storing the four values, and the
                                        // chain continues either way.
                                        AccountApiUtils.getSystemConfig(ctx, new ObjectCallback<SystemConfigModel>() {
                                            @Override
                                            public void run(SystemConfigModel response) {
                                                if (response != null) {
                                                    PreferencesUtil.saveAboutUrl(response.aboutUrl);
                                                    PreferencesUtil.saveAgreementUrl(response.agreementUrl);
                                                    PreferencesUtil.saveTimSdkAppId(response.tencentIMAppId);
                                                    PreferencesUtil.saveTimAccountType(response.tencentAccountType);
                                                }

                                                AccountApiUtils.refreshAccountInfo(ctx, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AccountApiUtils.refreshAccountImModel(ctx, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                callback.run();
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        CustomProgressDialogUtils.dismissDialog();
                                        Toast.makeText(ctx, R.string.failed_to_auth, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    CustomProgressDialogUtils.dismissDialog();
                                    String content = response.errorBody().string();
                                    ErrorMessage err = new Gson().fromJson(content, ErrorMessage.class);
                                    if (err != null) {
                                        // Shows only the error's detail field, whereas
                                        // ApiUtils.processThrowable prefers the title.
                                        Toast.makeText(ctx, err.getDetail(), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(ctx, R.string.failed_to_login, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        },

                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Reached on network or IO failure. Also reached when the success
                                // consumer above throws, for example when reading the body fails.
                                CustomProgressDialogUtils.dismissDialog();
                                Toast.makeText(ctx, throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
    }
}

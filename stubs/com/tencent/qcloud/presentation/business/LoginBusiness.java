package com.tencent.qcloud.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Stand-in for the Tencent IM helper module's LoginBusiness: signs in to IM through TIMManager
 * (succeeds for a non-empty identifier and signature, which becomes the login user).
 */
public class LoginBusiness {

    public static void loginIm(String identifier, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }
}

package com.example.universalsdk.User.Login.ViewModel;

import com.example.universalsdk.InterFace.CommonBoolCallback;

public interface SmsLoginModelView {
    void showLoginError(String msg);

    void onSmsLoginSuccess(String account, String user_id, String token);

    void toRemoteLoginFragment(String userId, String token, String account, String phone, CommonBoolCallback callback);
}

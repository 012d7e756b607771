package com.example.universalsdk.User.Register.Presenter;

public interface OnRegisterFinishedListener {
    void onError(String err_info);

    void onRegisterSuccess(String account, String userId, String token);
}

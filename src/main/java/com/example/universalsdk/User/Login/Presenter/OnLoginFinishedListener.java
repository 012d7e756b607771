package com.example.universalsdk.User.Login.Presenter;

public interface OnLoginFinishedListener {
    void onError(String error);

    void onSuccess(String account, String user_id, String token);
}

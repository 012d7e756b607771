package com.example.universalsdk.User.Login.Presenter;

public interface UserLoginPresenter {
    void startPassLogin(String user, String pass, boolean isRegister);

    void startRapidLogin();
}

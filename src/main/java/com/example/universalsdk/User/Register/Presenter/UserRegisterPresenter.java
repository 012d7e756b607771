package com.example.universalsdk.User.Register.Presenter;

public interface UserRegisterPresenter {
    void startAccountRegister(String account, String pass, String shareUserId, String mobile_model);

    void startSmsRegister(String phone, String pass, String passAgain, String sms_code, String shareUserId, String mobile_type);
}

package com.example.universalsdk.InterFace;

public interface UniversalLoginCallback {
    void LoginSuccess(String account, String token, String userId);

    void Logout();
}

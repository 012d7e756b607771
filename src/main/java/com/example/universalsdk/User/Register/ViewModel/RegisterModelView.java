package com.example.universalsdk.User.Register.ViewModel;

import com.example.universalsdk.InterFace.CommonBoolCallback;

public interface RegisterModelView {
    void showError(String err);

    void showSavePictureDialog(CommonBoolCallback callback);

    void onRegisterAndLoginSuccess(String account, String user_id, String token);
}

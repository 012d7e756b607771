package com.example.universalsdk.InterFace;

public interface UniversalPaymentCallback {
    void spendSuccess();

    void spendFailed(String msg);
}

package com.example.universalsdk.InterFace;

public interface CommonCallback {
    void callback(String message, String data);
}

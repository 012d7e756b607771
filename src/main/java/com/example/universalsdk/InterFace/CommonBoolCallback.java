package com.example.universalsdk.InterFace;

public interface CommonBoolCallback {
    void callback(boolean is);
}

package com.example.universalsdk.SubAccountSystem.InterFace;

public interface SubAccountSelectionCallback {
    void selectSubAccount(String account, String pid, String user_id);
}

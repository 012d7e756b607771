package com.example.universalsdk.InterFace;

public interface ReplyString {
    String getString();
}

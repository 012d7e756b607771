package com.example.universalsdk.Juhe.Mapper;

public class BaseJuHeMapper {
    private boolean success;
    private String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

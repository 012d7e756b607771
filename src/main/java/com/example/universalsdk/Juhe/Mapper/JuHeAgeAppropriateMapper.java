package com.example.universalsdk.Juhe.Mapper;

public class JuHeAgeAppropriateMapper {
    public boolean success;
    public String message;
    public double pos_x;
    public double pos_y;
    public String icon;
    public String content_url;
}

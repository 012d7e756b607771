package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;

public class SubAccountListMapper extends BaseMapper {
    private List<SubAccountListDataMapper> data = new ArrayList<>();

    public List<SubAccountListDataMapper> getData() {
        return data;
    }
}

package com.example.universalsdk.Resource;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

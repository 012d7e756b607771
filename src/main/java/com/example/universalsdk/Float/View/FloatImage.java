package com.example.universalsdk.Float.View;

import android.content.Context;
import android.widget.ImageView;

import com.example.universalsdk.Resource.MResource;

/**
 * 悬浮球图标
 */
public class FloatImage extends ImageView {
    public FloatImage(Context context) {
        super(context);
        setImageResource(MResource.getIdByName(context, "drawable", "universal_float_logo"));
    }
}

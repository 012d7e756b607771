package com.example.universalsdk.SubAccountSystem.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.universalsdk.Resource.MResource;

/**
 * 默认登录说明（盖在小号列表上）
 */
public class DefaultLoginView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_default_login_view"), container, false);
        view.findViewById(MResource.getIdByName(getContext(), "id", "defaultLoginView_confirmButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseSubAccountSystem) getParentFragment()).removeDefaultLoginView();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不传到下层
            }
        });
        return view;
    }
}

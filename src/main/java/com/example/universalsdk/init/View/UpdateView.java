package com.example.universalsdk.init.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

/**
 * 更新提示：强制更新时没有取消按钮
 */
public class UpdateView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_update_view"), container, false);
        view.getLayoutParams().width = CommonStatus.getInstance().getSdkResources().getUniversalWidth();
        view.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalHeight();
        final Bundle arguments = getArguments();
        ((TextView) view.findViewById(MResource.getIdByName(getContext(), "id", "update_title"))).setText(arguments.getString("title"));
        ((TextView) view.findViewById(MResource.getIdByName(getContext(), "id", "update_content"))).setText(arguments.getString("content"));
        view.findViewById(MResource.getIdByName(getContext(), "id", "update_confirmButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arguments.getString("url"))));
            }
        });
        Button cancel = view.findViewById(MResource.getIdByName(getContext(), "id", "update_cancelButton"));
        if ("1".equals(arguments.getString("isForce"))) {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UniversalActivity) getActivity()).CancelUpdate();
            }
        });
        return view;
    }
}

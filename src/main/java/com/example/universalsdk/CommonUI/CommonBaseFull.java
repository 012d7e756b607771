/*
 * Builds a full-screen page frame with a title bar and a back button, and sizes both from the
 * shared SDK resource scales when the view is created. The host fills in the title and the back
 * action later through setTitleAndCallback. That method reads the view stored in onCreateView, so
 * it may only be called after that view exists and while the fragment is attached to an activity.
 */
package com.example.universalsdk.CommonUI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;

public class CommonBaseFull extends Fragment {

    private View inflate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "common_base_full"), container, false);

        //标题字体大小
        TextView textView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title"));
        // The font size comes from the SDK's getTextSize scaling of a base of 18, in dip units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(18));

        //返回按钮大小
        Button backButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton"));
        // The button is kept square. Both sides are a tenth of getUniversalFloat, cut to int by
        // intValue, so 720.0 gives 72 by 72.
        backButton.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.1).intValue();
        backButton.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.1).intValue();

        return inflate;
    }

    public void setTitleAndCallback(final String title, final Boolean lasted, final CommonCallback callback) {
        // Posting to the UI thread lets callers invoke this from a background thread, because the
        // views are touched only inside the Runnable.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //title
                TextView textView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_title"));
                textView.setText(title);

                //返回按钮
                final Button backButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseFull_backButton"));
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back action always passes two empty strings and does nothing beyond
                        // forwarding to the callback.
                        callback.callback("", "");
                    }
                });
            }
        });

    }
}

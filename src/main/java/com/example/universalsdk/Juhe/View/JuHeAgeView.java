/*
 * Shows a web page inside a centred fragment sized from the SDK's base dimension, with a close
 * button that removes the fragment. onCreate reads the page address from the arguments bundle
 * under key url, and it is loaded once the view is built.
 */
package com.example.universalsdk.Juhe.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

/**
 * A simple {@link Fragment} subclass.
 */
public class JuHeAgeView extends Fragment {

    /**
     * Empty until onCreate finds an arguments bundle. loadUrl receives whatever value is here.
     */
    private String url = "";

    public JuHeAgeView() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with no arguments bundle attached, so url stays empty unless a caller
     * sets arguments before the fragment is created.
     */
    public static JuHeAgeView newInstance(String param1, String param2) {
        JuHeAgeView fragment = new JuHeAgeView();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout","fragment_juhe_age_approprivate_view"), container, false);
        // Inflating with the container and attachToRoot false gives layout params made by the
        // container. The container must therefore be a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Height equals the SDK base size and width is 1.1 times it, truncated to int. For a base
        // of 600 px the view is 600 high and 660 wide.
        view.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalFloat();
        view.getLayoutParams().width = (int) (1.1 * CommonStatus.getInstance().getSdkResources().getUniversalFloat());
        setCloseButton(view);
        setWebView(view);
        return view;
    }

    private void setCloseButton(View view) {
        Button closeButton = (Button)view.findViewById(MResource.getIdByName(getContext(), "id","jeHe_age_view_close_button"));
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(18));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes only this fragment, and the hosting activity stays open.
                getActivity().getSupportFragmentManager().beginTransaction().remove(JuHeAgeView.this).commit();
            }
        });
    }

    private void setWebView(View view) {
        WebView webView = (WebView)view.findViewById(MResource.getIdByName(getContext(), "id","juHe_age_webView"));
        webView.loadUrl(url);
    }
}

/*
 * Adds two text buttons under the login form: one opens registration and the other opens password
 * recovery. Each calls a navigation method on the hosting UniversalActivity, with text sized from
 * the SDK's scaled sizes, 12 for register and 13 for forgot password.
 */
package com.example.universalsdk.User.Login.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class ForgetPassAndRegister_view extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_forget_pass_and_register_view"),container,false);
        Button button = (Button) inflate.findViewById(MResource.getIdByName(getContext(), "id", "registerButton"));
        // Sizes are in dip and scaled by the SDK, so they follow its screen adaptation rather than
        // the layout file.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation methods live on UniversalActivity, so the host must be that type
                // for the cast to succeed.
                UniversalActivity base = (UniversalActivity) getActivity();
                assert base != null;
                base.loginViewToRegisterView();
            }
        });
        Button forgetButton = inflate.findViewById(MResource.getIdByName(getContext(),"id","forgetPassButton"));
        forgetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(13));
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any shared tips popup first so it does not stay over the forgot-password
                // screen.
                if (CommonStatus.getInstance().getSdkResources().getTips() != null){
                    CommonStatus.getInstance().getSdkResources().getTips().hide();
                }

                UniversalActivity base = (UniversalActivity) getActivity();
                assert base != null;
                base.loginViewToForgetPassView();
            }
        });
        return inflate;
    }
}

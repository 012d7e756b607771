/*
 * Hosts the password and SMS login forms as child fragments in one content area and lets the user
 * switch between them with two tab buttons. The server's login_status decides which tabs appear
 * and which form shows first. setLoginFunLayout sets loginFun, and onCreateView then adds both
 * children and hides the inactive one. Afterwards the tab listeners flip loginFun and swap which
 * child is shown.
 */
package com.example.universalsdk.User.Login.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class BaseLoginView extends Fragment {

    /**
     * Both children are created on the first onCreateView and kept in fields, so a rebuilt view
     * reuses the same instances.
     */
    private UserLoginFragment userLoginView = null;
    private SmsLoginAndRegisterFragment smsLoginFragment = null;
    /**
     * Null until setLoginFunLayout runs, and only a login_status of 1, 2 or 3 assigns it.
     */
    private EnumLoginFun loginFun;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 子界面由 onCreateView 重新添加, 不恢复旧的子界面 (否则重建后子界面重复)
        super.onCreate(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_base_login_view"),
                container,false);
        // Sizes the root to the SDK's universal width and height, replacing the layout file's
        // values.
        inflate.getLayoutParams().width =
                CommonStatus.getInstance().getSdkResources().getUniversalWidth();

        inflate.getLayoutParams().height =
                CommonStatus.getInstance().getSdkResources().getUniversalHeight();

        inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_logo")).getLayoutParams();

        if (userLoginView == null){
            userLoginView = new UserLoginFragment();
        }

        if (smsLoginFragment == null){
            smsLoginFragment = new SmsLoginAndRegisterFragment();
        }

        // Must run before the transaction below, because the choice of which child to hide reads
        // loginFun.
        setLoginFunLayout(inflate);

        ImageView imageView = inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_logo"));
        imageView.setImageBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getHttpBitmap());
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Both forms share one container with one of them hidden. Switching later only needs hide
        // and show, and each form keeps its view and typed input.
        transaction.add(MResource.getIdByName(getContext(),"id","baseLogin_Content"),userLoginView);
        transaction.add(MResource.getIdByName(getContext(),"id","baseLogin_Content"),smsLoginFragment);
        // Any loginFun other than PassFun, including null for an unknown status, hides the
        // password form and shows the SMS form.
        if (loginFun == EnumLoginFun.PassFun){
            transaction.hide(smsLoginFragment);
        }else {
            transaction.hide(userLoginView);
        }
        transaction.commit();

        ((UniversalActivity)getActivity()).showAgeAppropriateView();
        return inflate;
    }

    private void setLoginFunLayout(View inflate) { // 切换登录方式
        // Status 1 shows both tabs with SMS first. Status 2 removes the SMS tab and lets the
        // password tab fill the row with weight 1, and status 3 does the reverse. Any other value
        // leaves loginFun unchanged and both tabs visible.
        switch (CommonStatus.getInstance().getSdkResources().getInitMapper().getLogin_status()){
            case 1:
                loginFun = EnumLoginFun.SmsFun;
                break;
            case 2:
                loginFun = EnumLoginFun.PassFun;
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_switchSmsLogin")).setVisibility(View.GONE);
                inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchPassLogin")).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                break;
            case 3:
                loginFun = EnumLoginFun.SmsFun;
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseLogin_switchPassLogin")).setVisibility(View.GONE);
                inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchSmsLogin")).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                break;
        }

        final Button smsLogin = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchSmsLogin"));
        smsLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(17));
        final Button passLogin = inflate.findViewById(MResource.getIdByName(getContext(), "id", "baseLogin_switchPassLogin"));
        passLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(17));
        // The active tab gets the theme color and the other gets black; a null loginFun gets the
        // SMS coloring, matching the form shown.
        if (loginFun == EnumLoginFun.PassFun){
            passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
            smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
        }else {
            passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "black")));
            smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
        }

        smsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from the password form, so tapping the tab already
                // active does nothing.
                if (loginFun == EnumLoginFun.PassFun){
                    loginFun = EnumLoginFun.SmsFun;
                    smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
                    passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(userLoginView);
                    transaction.show(smsLoginFragment);
                    transaction.commit();
                }
            }
        });

        passLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the SMS listener. Both listeners check for a known loginFun, so neither
                // one switches while loginFun is null.
                if (loginFun == EnumLoginFun.SmsFun){
                    loginFun = EnumLoginFun.PassFun;
                    passLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
                    smsLogin.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.hide(smsLoginFragment);
                    transaction.show(userLoginView);
                    transaction.commit();
                }
            }
        });
    }

    private enum EnumLoginFun{
        PassFun,
        SmsFun
    }
}

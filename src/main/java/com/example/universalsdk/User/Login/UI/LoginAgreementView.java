/*
 * Shows the agreement checkbox and a line of text whose two linked ranges open the user agreement
 * and the privacy agreement. isAgree holds the checkbox state. It starts false, is forced true
 * when the server's login_pact_status is "1", and each tap on the box flips it and redraws the
 * icon. The field is public, so code holding this fragment can read whether the user agreed.
 */
package com.example.universalsdk.User.Login.UI;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

/**
 * 登录协议勾选，点击协议跳转协议页面
 */
public class LoginAgreementView extends Fragment {

    /**
     * A boxed Boolean that the comparisons here unbox. It keeps its value across view rebuilds,
     * except that a login_pact_status of "1" sets it true again each time onCreateView runs.
     */
    public Boolean isAgree = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(),"layout","universal_login_agreement_view_fragment"),
                container,false);
        String login_pact_status = CommonStatus.getInstance().getSdkResources().getInitMapper().getLogin_pact_status();
        // Any other status, or none, leaves the current value in place.
        if (login_pact_status != null && login_pact_status.equals("1")){
            isAgree = true;
        }

        // setCheckButton must follow the status check so the first icon drawn matches isAgree.
        setTextStyle(inflate);
        setCheckButton(inflate);
        return inflate;
    }

    private void setCheckLayout(ImageView imageView){
        if (isAgree == false){
            imageView.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","unchecked")));
        }else {
            imageView.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","check")));
        }
    }

    private void setCheckButton(View inflate) {
        final ImageView imageView = (ImageView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "agreement_check"));
        // The square box is 3.5% of the universal width, so 1000 px gives 35 px on each side.
        imageView.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.035).intValue();
        imageView.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.035).intValue();
        setCheckLayout(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree == true){
                    isAgree = false;
                }else {
                    isAgree = true;
                }
                setCheckLayout(imageView);
            }
        });
    }

    private void setTextStyle(View inflate) {
        TextView agreeView = (TextView) inflate.findViewById(MResource.getIdByName(getContext(), "id", "agreement_agree"));
        agreeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
        // The spans use fixed character offsets into this string resource. The text must be at
        // least 15 characters long or setSpan throws, and changing its wording means moving the
        // offsets.
        SpannableString span = new SpannableString(getResources().getText(MResource.getIdByName(getContext(), "string", "agreeAgreement")));
        // Characters 2 to 7 (end index 8 is exclusive) open agreement type 2 titled as the user
        // agreement; characters 9 to 14 open type 1, the privacy agreement.
        span.setSpan(new ClickableSpan() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(@NonNull View widget) {
                ((UniversalActivity)Objects.requireNonNull(getActivity())).toAgreementView(2,"用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn without an underline, and their color comes from the separate
                // ForegroundColorSpan over the same range.
                ds.setUnderlineText(false);
            }
        },2,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ClickableSpan() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(@NonNull View widget) {
                ((UniversalActivity)Objects.requireNonNull(getActivity())).toAgreementView(1,"隐私协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },9,15,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor"))),2,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor"))),9,15,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeView.setText(span);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

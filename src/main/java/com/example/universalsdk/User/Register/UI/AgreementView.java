/*
 * Builds the agreement strip shown under a registration form: a checkbox image whose state lives
 * in the public isAgree field, a text line with two tappable agreement phrases, and a
 * back-to-login button. onCreateView inflates the layout, seeds isAgree from the init config, then
 * styles the text, the back button and the checkbox in turn. A checkbox click flips isAgree and
 * redraws the icon, and SmsRegisterFragment reads isAgree before it sends a register request. The
 * phrase and button clicks cast the host activity to UniversalActivity and hand navigation to it.
 */
package com.example.universalsdk.User.Register.UI;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

import java.util.Objects;

/**
 * 注册视图下方的协议栏，包括是否同意协议的选择框，协议内容查看按钮，和返回登录的按钮
 */
public class AgreementView extends Fragment {
    /**
     * 是否同意协议
     */
    public Boolean isAgree = false;

    /**
     * Only defers to the superclass; isAgree is not restored from savedInstanceState here but set
     * again in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, then decides the starting isAgree before setCheckButton runs, because
     * setCheckButton draws the icon from isAgree on its first call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //通过MResource的getIdByName方法获取视图Id
        View root = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_agreement_view"), container, false);

        //获取是否同意协议状态
        String register_pact_status = CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_pact_status();
        //如果注册协议为默认同意则设置协议的选择框为选择状态
        if (register_pact_status != null && register_pact_status.equals("1"))
        {
            // Only the exact string "1" turns the default on; a null value or any other value
            // leaves isAgree at false, so the box starts unchecked.
            isAgree = true;
        }

        //设置协议栏文字样式
        setTextStyle(root);
        //设置返回到登陆视图按钮的样式
        setBackLoginButtonStyle(root);
        //设置协议选择框的样式
        setCheckButton(root);


        // The layout is inflated with attachToRoot false, so the returned view is added to the
        // container by the fragment framework rather than here.
        return root;
    }

    /**
     * 根据协议是否选择同意来设置协议选择框图标显示
     * @param imageView 注册协议选择框对象
     */
    private void setCheckLayout(ImageView imageView)
    {
        // isAgree is a boxed Boolean, so this unboxes it; it starts as false and is only ever set
        // to true or false in this class, never null.
        if (!isAgree)
        {
            //设置未选择状态背景
            imageView.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","unchecked")));
        }
        else
        {
            //设置选择状态背景
            imageView.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(),"drawable","check")));
        }
    }

    /**
     * 设置协议选择框的样式
     * @param inflate 主视图
     */
    private void setCheckButton(final View inflate) {
        //获取协议选择框对象
        final ImageView imageView = (ImageView) inflate.findViewById(MResource.getIdByName(getContext(),"id","agreement_check"));
        //设置协议选择框宽高
        imageView.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.035).intValue();
        // Height and width use the same value, so the box stays square; with a universal width of
        // 1000 px, 1000 × 0.035 = 35.0 and intValue gives 35 px.
        imageView.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.035).intValue();

        //设置协议选择框的布局
        setCheckLayout(imageView);

        //设置协议选择框点击事件
        imageView.setOnClickListener(new View.OnClickListener(){

            // Toggles the shared isAgree field and redraws the same ImageView, so the icon always
            // matches the value the register button will later read.
            @Override
            public void onClick(View v) {
                // Each click inverts the current value; two clicks return the box to where it
                // started.
                if (isAgree)
                {
                    //如果协议是选中的，则点击后改为未选中
                    isAgree = false;
                }
                else
                {
                    //如果协议未选中，则点击后改为选中
                    isAgree = true;
                }
                //按照协议选择状态设置选择框样式
                setCheckLayout(imageView);
            }
        });
    }

    /**
     * 设置协议栏文字样式
     * @param inflate 主视图
     */
    private void setTextStyle(View inflate) {
        //获取协议栏文字对象
        TextView agreeView = (TextView) inflate.findViewById(MResource.getIdByName(getContext(),"id","agreement_agree"));
        //设置协议栏文字大小
        agreeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));
        //设置协议栏每个点击项的点击事件
        SpannableString spannableString = new SpannableString(getResources().getText(MResource.getIdByName(getContext(),"string","agreeAgreement")));
        // Makes characters 2 to 7 of the agreement string resource tappable (the end index 8 is
        // exclusive); these offsets must be kept in line with the text of that resource, or the
        // tap area and colour will cover the wrong characters.
        spannableString.setSpan(new ClickableSpan() {
            // Objects.requireNonNull is only available from API 19, which is why this method is
            // marked for KitKat; a null activity throws instead of reaching the cast.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(@NonNull View widget) {
                //点击用户协议按钮，前往用户协议调用
                ((UniversalActivity) Objects.requireNonNull(getActivity())).toAgreementView(2,"用户协议");
            }

            // Overriding without calling super drops ClickableSpan's default link styling, so no
            // underline is drawn and the colour comes only from the ForegroundColorSpan added
            // below.
            @Override
            public void updateDrawState(TextPaint ds) {
                //不显示下划线
                ds.setUnderlineText(false);
            }
        }, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Second tappable range, characters 9 to 14 (end 15 exclusive); the character at index 8
        // between the two ranges stays plain and untappable.
        spannableString.setSpan(new ClickableSpan() {
            // Same API 19 requirement as the first span; this one passes 1 and the privacy
            // agreement title to toAgreementView.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(@NonNull View widget) {
                //点击隐私协议按钮，前往隐私协议调用
                ((UniversalActivity) Objects.requireNonNull(getActivity())).toAgreementView(1,"隐私协议");
            }

            // Same as the first span: no underline and no default link colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                //不显示下划线
                ds.setUnderlineText(false);
            }
        }, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置前景颜色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor"))), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the same two ranges as the clickable spans so the tappable text looks distinct;
        // if the ranges above change, these must change with them.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor"))), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置spannableString为协议栏文本
        agreeView.setText(spannableString);
        //设置控件可用超链接和点击事件
        agreeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置返回登录按钮的样式
     * @param inflate 主视图
     */
    public void setBackLoginButtonStyle(View inflate)
    {
        //获取返回登录按钮控件对象
        Button button = (Button) inflate.findViewById(MResource.getIdByName(getContext(),"id","agreement_backLoginButton"));
        //设置文字大小
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
        //设置点击返回按钮的点击按钮，返回登录视图
        inflate.findViewById(MResource.getIdByName(getContext(),"id","agreement_backLoginButton")).setOnClickListener(new View.OnClickListener() {
            // Assumes the host activity is a UniversalActivity; any other host makes this cast
            // throw a ClassCastException on click.
            @Override
            public void onClick(View v) {
                ((UniversalActivity)getActivity()).registerViewToLoginView();
            }
        });

    }

}

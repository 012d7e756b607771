package com.example.universalsdk.CommonUI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;

/**
 * 输入框：左侧图标、输入框、右侧按钮位（可放获取验证码按钮）
 */
public class commonView_edit extends Fragment {
    private View inflate;
    private EditText editText;
    private ImageView leftImage;
    private RelativeLayout rightLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "common_view_edit"), container, false);
        editText = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_edit"));
        leftImage = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_leftImage"));
        rightLayout = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonEdit_rightLayout"));
        return inflate;
    }

    public EditText getEditView() {
        return editText;
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setLeftImage(int drawableId) {
        leftImage.setImageResource(drawableId);
        leftImage.setVisibility(View.VISIBLE);
    }

    public void setRightImage(View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view);
    }

    public void setRightSendSmsButton(String smsType, ReplyString phone, ReplyString userId) {
        addSendSms(smsType, phone, userId);
    }

    public void setRightSendSmsButtonWithBlue(String smsType, ReplyString phone, ReplyString userId) {
        addSendSms(smsType, phone, userId).setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "universalColor")));
    }

    //加边框
    public void setEdging() {
        inflate.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "universal_edit_edging"));
    }

    private CommonSendSms addSendSms(String smsType, ReplyString phone, ReplyString userId) {
        CommonSendSms sendSms = new CommonSendSms();
        sendSms.setType(smsType);
        sendSms.setReplyString(phone, userId);
        getChildFragmentManager().beginTransaction().replace(rightLayout.getId(), sendSms).commit();
        return sendSms;
    }
}

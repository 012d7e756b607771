package com.example.universalsdk.User.ForgetPass.View;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;
import com.example.universalsdk.Utils.VerifyStringUtils;

/**
 * 找回密码第二步：短信验证码 + 新密码
 */
public class RetrievePassSetPass extends Fragment {
    private String userId = "";
    private EditText phoneEdit, codeEdit, passEdit, passAgainEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_retrieve_pass_set_pass"), container, false);
        phoneEdit = edit("setPass_phoneEdit", "placeEnterPhone");
        String phone = getArguments() == null ? null : getArguments().getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
        }
        codeEdit = edit("setPass_codeEdit", "placeEnterCode");
        ((commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "setPass_codeEdit"))).setRightSendSmsButton("forget", new ReplyString() {
            @Override
            public String getString() {
                return phoneEdit.getText().toString();
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return userId;
            }
        });
        passEdit = edit("setPass_passEdit", "placeEnterPass");
        passAgainEdit = edit("setPass_passAgainEdit", "placeEnterPassAgain");
        passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.findViewById(MResource.getIdByName(getContext(), "id", "setPass_backButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseForgetPassView) getParentFragment()).setPassLastStepCallback();
            }
        });
        view.findViewById(MResource.getIdByName(getContext(), "id", "setPass_confirmButton")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private EditText edit(String id, String hint) {
        commonView_edit edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", id));
        edit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", hint)));
        return edit.getEditView();
    }

    private void submit() {
        final String phone = phoneEdit.getText().toString();
        final String code = codeEdit.getText().toString();
        final String pass = passEdit.getText().toString();
        String error = VerifyStringUtils.verifyPhone(phone);
        if (error == null && code.length() != 6) {
            error = getResources().getString(MResource.getIdByName(getContext(), "string", "notice_rightCode"));
        }
        if (error == null) {
            error = VerifyStringUtils.verifyPass(pass);
        }
        if (error == null && !pass.equals(passAgainEdit.getText().toString())) {
            error = getResources().getString(MResource.getIdByName(getContext(), "string", "notice_secondDifferentPass"));
        }
        if (error != null) {
            NoticeDialog.getInstance().showDialog(getContext(), error, null);
            return;
        }
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BaseMapper baseMapper = new ForgetPassController().resetPass(userId, phone, code, pass);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseMapper.getStatus() != 1) {
                            NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                        } else {
                            NoticeDialog.getInstance().showDialog(getContext(), "密码修改成功，请重新登录", new CommonCallback() {
                                @Override
                                public void callback(String message, String data) {
                                    ((BaseForgetPassView) getParentFragment()).successCallback();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}

/*
 * Builds a password-login screen as a support Fragment. It inflates the layout, wires child
 * fragments for the account field, the password field and the agreement view, and fills a dropdown
 * of saved accounts. It hands login taps to a presenter created in onCreate. The presenter answers
 * through the view-interface methods (showDialog, onUserLoginSuccess, toRemoteLoginFragment), and
 * the last two post their view and activity work to the UI thread. Setup order in onCreateView
 * matters, because the click handlers, the dropdown callback and setHintInfo all use the fields
 * that the earlier setup steps assign.
 */
package com.example.universalsdk.User.Login.UI;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Adapter.AccountSelectionAdapter;
import com.example.universalsdk.User.Login.InterFace.AccountSelectionCallback;
import com.example.universalsdk.User.Login.Presenter.Impl.UserLoginPresenterImpl;
import com.example.universalsdk.User.Login.Presenter.UserLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelVIew;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class UserLoginFragment extends Fragment implements UserLoginModelVIew {
    /**
     * Created in onCreate, which runs before onCreateView, so it exists before any click listener
     * set up below can fire.
     */
    private UserLoginPresenter presenter;

    /**
     * Assigned in setAgreementLayout and read by both login click handlers; its isAgree flag gates
     * every login attempt made from this screen.
     */
    private LoginAgreementView loginAgreementView;
    /**
     * Taken from the child edit fragments in setAccountViewLayout and setPassViewLayout; the
     * account-selection callback, setHintInfo and the login button all read or write them
     * afterwards.
     */
    private EditText accountEdit, passEdit;

    //密码输入框密码是否显示，默认不显示
    private Boolean isShowPass = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter gets this fragment as its view interface, so its results come back through
        // showDialog, onUserLoginSuccess and toRemoteLoginFragment.
        presenter = new UserLoginPresenterImpl(this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at runtime through MResource. The left and right
        // margins set next are each 7% of the universal width, truncated to int: a width of 1000
        // gives 70 px on each side.
        final View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_user_login_view"), container, false);

        ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(
                (int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07),
                0,
                (int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07),
                0);

        // Runs first so loginAgreementView is set before any button listener can read it.
        setAgreementLayout();

        // The account and password setup must come before setChooseAccountLayout and setHintInfo,
        // which write into accountEdit and passEdit.
        setAccountViewLayout(view);

        setPassViewLayout();

        setLoginButtonLayout(view);

        setRapidLayout(view);

        setChooseAccountLayout(view);

        // Runs last because it fills both edit fields, which only exist after the two setup calls
        // above.
        setHintInfo();

        return view;
    }

    /**
     * 账号输入框右侧的下拉按钮，有已保存账号时切换账号选择列表的显示
     */
    private void setAccountViewLayout(final View v) {
        // The account input is a child fragment found by id in the child fragment manager, not a
        // plain view in the inflated layout.
        final commonView_edit accountView = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "userLogin_accountEdit"));
        Button dropAccount = new Button(getContext());
        dropAccount.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "drap_accounts")));
        dropAccount.setText("选择");
        dropAccount.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dropAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no saved accounts the tap does nothing, so the dropdown can only be opened
                // when there is something to choose.
                if (CommonStatus.getInstance().getUserStatus().getAccountsList().size() <= 0) {
                } else {
                    // The list is looked up again in the root view on every tap, and its
                    // visibility is flipped between VISIBLE and GONE.
                    if (v.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView")).getVisibility() == View.VISIBLE) {
                        v.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView")).setVisibility(View.GONE);
                    } else {
                        v.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView")).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The dropdown button becomes the field's right-hand control; the hint text is set on the
        // wrapper rather than on its EditText.
        accountView.setRightImage(dropAccount);
        accountView.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterAccount")));

        // Stored so the login button, the account-selection callback and setHintInfo can read and
        // write the typed account.
        accountEdit = accountView.getEditView();
    }

    private void setPassViewLayout() {
        final commonView_edit passView = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "userLogin_passEdit"));
        final Button isShowPassButton = new Button(getContext());
        isShowPassButton.setBackground(getResources().getDrawable(
                MResource.getIdByName(getContext(), "drawable", "showpass")
        ));
        isShowPassButton.setText("显示");
        isShowPassButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        passEdit = passView.getEditView();
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPass")));
        // Adding the two constants equals OR-ing them, because the class bit and the variation bit
        // don't overlap; the field starts masked.
        passEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
        isShowPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isShowPass, swaps the icon and switches between the masked and
                // the visible password variation.
                if (isShowPass) {
                    isShowPass = false;
                    isShowPassButton.setBackground(getResources().getDrawable(
                            MResource.getIdByName(getContext(), "drawable", "showpass")
                    ));
                    passEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD + InputType.TYPE_CLASS_TEXT);
                } else {
                    isShowPass = true;
                    isShowPassButton.setBackground(getResources().getDrawable(
                            MResource.getIdByName(getContext(), "drawable", "hidepass")
                    ));
                    passEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD + InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        passView.setRightImage(isShowPassButton);
    }

    private void setLoginButtonLayout(View v) {
        Button loginButton = (Button) v.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_loginButton"));
        // The base size of 16 is passed through the SDK's getTextSize scaling and then applied in
        // dip units.
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the agreement ticked, a notice dialog is shown and no login request is
                // sent.
                if (!loginAgreementView.isAgree) {
                    NoticeDialog.getInstance().showDialog(getContext(),
                            getResources().getString(MResource.getIdByName(getContext(), "string", "noticeCheckAgreement")),
                            null);
                } else {
                    // Both fields are sent exactly as typed, with no trimming or empty check in
                    // this method.
                    presenter.startPassLogin(accountEdit.getText().toString(), passEdit.getText().toString(), false);
                }
            }
        });
    }

    private void setRapidLayout(View v) {
        TextView rapidButton = (TextView) v.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_rapidButton"));
        // setFlags replaces every paint flag with underline only, which clears anti-aliasing; that
        // is why the next line turns it back on.
        rapidButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rapidButton.getPaint().setAntiAlias(true);
        rapidButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(12));
        rapidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loginAgreementView.isAgree) {
                    NoticeDialog.getInstance().showDialog(getContext(),
                            getResources().getString(MResource.getIdByName(getContext(), "string", "noticeCheckAgreement")),
                            null);
                } else {
                    presenter.startRapidLogin();
                }
            }
        });

        //注册状态为3时隐藏快速登录按钮
        if (CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_status() == 3) {
            // INVISIBLE hides the link but keeps its space in the layout.
            rapidButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setChooseAccountLayout(View view) {
        // Side margins are 4% of the universal float and the top margin is 11.5% of the universal
        // height, all truncated: a height of 800 gives a top margin of 92.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(
                Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.04).intValue()
                , Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.115).intValue()
                , Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * 0.04).intValue()
                , 0
        );
        final ListView listView = (ListView) view.findViewById(MResource.getIdByName(getContext(), "id", "userLogin_accountSelectionListView"));
        // Starts hidden; only the account dropdown button shows it.
        listView.setVisibility(View.GONE);
        listView.setLayoutParams(lp);
        // On selection, the callback closes the list and copies the chosen account and password
        // into the two edit fields.
        AccountSelectionAdapter adapter = new AccountSelectionAdapter(getContext(), new AccountSelectionCallback() {
            @Override
            public void selectAccount(String account, String pass) {
                //点击选中账号后，自动填入账号密码框，并关闭下拉框
                listView.setVisibility(View.GONE);
                accountEdit.setText(account);
                passEdit.setText(pass);
            }
        });
        listView.setAdapter(adapter);
    }

    private void setHintInfo() {
        // Prefill happens only when this is not the first app run and at least one account is
        // saved; index 0 is the account used.
        if (!CommonStatus.getInstance().getSdkResources().getFirstApp() && CommonStatus.getInstance().getUserStatus().getAccountsList().size() > 0) {
            //用第一个已保存账号填充账号密码输入框
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    accountEdit.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getUsername());
                    passEdit.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getPassword());
                }
            });
        }
    }

    private void setAgreementLayout() {
        // The agreement view is a child fragment, read through getChildFragmentManager() like the
        // edit views.
        loginAgreementView = (LoginAgreementView) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "userLogin_agreementView"));
    }

    /**
     * dialog提示框回调
     */
    @Override
    public void showDialog(String info, final CommonBoolCallback callback) {
        // The dialog's two string values are ignored; a non-null callback always receives true
        // once the dialog calls back.
        NoticeDialog.getInstance().showDialog(getContext(), info, new CommonCallback() {
            @Override
            public void callback(String data1, String data2) {
                if (callback != null) {
                    callback.callback(true);
                }
            }
        });
    }

    /**
     * 用户登录成功，关闭登录界面并进入子账号登录流程
     */
    @Override
    public void onUserLoginSuccess(final String account, final String user_id, final String token) {
        // getActivity() is null when the fragment is detached, in which case the success result is
        // dropped.
        final Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The login activity is finished with a fade transition before the sub-account
                    // flow starts, all within the same UI-thread runnable.
                    activity.finish();
                    activity.overridePendingTransition(
                            MResource.getIdByName(getActivity(), "anim", "fade_in"),
                            MResource.getIdByName(getActivity(), "anim", "fade_out"));

                    // The account, user id and token from the presenter are passed on unchanged.
                    new SubAccountOutController().startSubAccountLoginLogic(account, user_id, token);
                }
            });
        }
    }

    /**
     * 有手机号时跳转远程登录界面，否则提示无手机号并保存远程登录记录
     */
    @Override
    public void toRemoteLoginFragment(final String userId, final String token, final String account, final String phone, final CommonBoolCallback callback) {
        final Activity activity = getActivity();
        if (activity == null) {
            // A detached fragment has no activity to show a dialog or switch screens, so nothing
            // happens and the callback is never called.
            return;
        }
        // A null, empty or whitespace-only phone counts as no phone.
        if (phone == null || phone.trim().length() == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "remoteLoginNoPhone")), new CommonCallback() {
                        @Override
                        public void callback(String data1, String data2) {
                            // The remote-login record is saved on the shared single-thread
                            // executor, off the UI thread, and then callback is called with true.
                            // Here callback is called without a null check, so callers of this
                            // path must pass one.
                            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                                    callback.callback(true);
                                }
                            });
                        }
                    });

                }
            });
        } else {
            // The host activity must be a UniversalActivity, because the cast in this runnable
            // hands the remote-login switch to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((UniversalActivity) getActivity()).baseLoginViewToRemoteLogin(userId, token, account, phone);
                }
            });
        }
    }
}

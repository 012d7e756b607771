/*
 * Provides the account-registration screen: it collects account, password and confirmation from
 * child edit fragments, checks the agreement box and the password match, then calls the presenter.
 * As the RegisterModelView, it receives presenter callbacks that can arrive on the executor
 * thread. Each callback returns early if the fragment has no activity, and otherwise switches to
 * that activity's UI thread. Success closes the host activity and hands the new session to the
 * sub-account login logic.
 */
package com.example.universalsdk.User.Register.UI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.User.Register.Presenter.Impl.UserRegisterPresenterImpl;
import com.example.universalsdk.User.Register.Presenter.UserRegisterPresenter;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;

public class AccountRegisterFragment extends Fragment implements RegisterModelView {

    private UserRegisterPresenter presenter;

    private EditText accountEdit;
    private EditText passEdit;
    private EditText passAgainEdit;

    public AccountRegisterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps the activity returned at creation time and this fragment as its
        // view.
        presenter = new UserRegisterPresenterImpl(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_account_register_view"), container, false);
        // Each side margin is 7% of the universal width. A width of 1080 gives 75.6, truncated to
        // 75 px. The cast assumes the container produced LinearLayout parameters.
        double percent = 0.07;
        ((LinearLayout.LayoutParams) inflate.getLayoutParams()).setMargins((int) (percent * CommonStatus.getInstance().getSdkResources().getUniversalWidth()), 0,
                (int) (percent * CommonStatus.getInstance().getSdkResources().getUniversalWidth()), 0);
        // These fill the three EditText fields that the click handler reads, so they must run
        // before any click. They find child fragments by id through getChildFragmentManager, and
        // the inflate argument is not used by them.
        setAccountEditLayout(inflate);
        setPassEditLayout(inflate);
        setPassAgainEditLayout(inflate);
        setRegisterButtonLayout(inflate);
        return inflate;
    }

    private void setAccountEditLayout(View inflate) {
        commonView_edit commonView_edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_accountEdit"));
        accountEdit = commonView_edit.getEditView();
        accountEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterAccount")));
    }

    private void setPassEditLayout(View inflate) {
        commonView_edit commonView_edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_passEdit"));
        passEdit = commonView_edit.getEditView();
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPass")));
    }

    private void setPassAgainEditLayout(View inflate) {
        commonView_edit commonView_edit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_passAgainEdit"));
        passAgainEdit = commonView_edit.getEditView();
        passAgainEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPassAgain")));
    }

    private void setRegisterButtonLayout(View inflate) {
        Button registerButton = (Button) inflate.findViewById(MResource.getIdByName(getContext(), "id", "accountRegister_registerButton"));
        int textSize = 16;
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(textSize));
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement state is read at click time from the AgreementView child
                // fragment's isAgree field, not cached.
                AgreementView agreementView = (AgreementView) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "accountRegister_agreement"));
                boolean isAgree = agreementView.isAgree;
                if (!isAgree) {
                    showError("请勾选协议");
                } else if (!passEdit.getText().toString().equals(passAgainEdit.getText().toString())) {
                    showError(getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "notice_secondDifferentPass")));
                } else {
                    // The share user id comes from the global user status, and the Android release
                    // string is sent as the device model.
                    presenter.startAccountRegister(accountEdit.getText().toString(), passEdit.getText().toString(),
                            CommonStatus.getInstance().getUserStatus().getShareUserId(), String.valueOf(Build.VERSION.RELEASE));
                }
            }
        });
    }

    @Override
    public void showError(final String errorInfo) {
        final Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, and the message is then dropped.
        // The same early return in showSavePictureDialog means its callback never runs, so login
        // does not follow.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.getInstance().showDialog(getContext(), errorInfo, null);
            }
        });
    }

    @Override
    public void showSavePictureDialog(final CommonBoolCallback callback) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The notice's callback ignores its message and code and always reports true.
                NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "notice_saveMap")), new CommonCallback() {
                    @Override
                    public void callback(String message, String code) {
                        // Switches back to the executor so the presenter's login request does not
                        // run on the UI thread.
                        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(true);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onRegisterAndLoginSuccess(final String account, final String userId, final String token) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity captured before posting is finished with a fade transition, and
                    // only then does the sub-account login start with the new credentials.
                    activity.finish();
                    activity.overridePendingTransition(MResource.getIdByName(getActivity(), "anim", "fade_in"), MResource.getIdByName(getActivity(), "anim", "fade_out"));
                    new SubAccountOutController().startSubAccountLoginLogic(account, userId, token);
                }
            });
        }
    }
}

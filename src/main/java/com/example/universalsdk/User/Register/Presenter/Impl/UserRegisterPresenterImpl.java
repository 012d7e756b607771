/*
 * Registers a user either by account and password or by phone, password and SMS code, then logs
 * the new user in with the same credentials. Each start method validates its input and then runs
 * the blocking registration request on the shared single-thread executor. On success,
 * saveRapidView renders the credentials into a dialog on the UI thread, snapshots it and reports
 * back on the executor. If the snapshot was saved, the view first shows a notice, and
 * registerStep2 then drives UserLoginPresenterImpl. Every failure, from input checks, server
 * replies or login, goes through onError to the view.
 */
package com.example.universalsdk.User.Register.Presenter.Impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Presenter.Impl.UserLoginPresenterImpl;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelVIew;
import com.example.universalsdk.User.Register.Model.Impl.RegisterModelImpl;
import com.example.universalsdk.User.Register.Model.RegisterModel;
import com.example.universalsdk.User.Register.Presenter.OnRegisterFinishedListener;
import com.example.universalsdk.User.Register.Presenter.UserRegisterPresenter;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;
import com.example.universalsdk.Utils.SaveBitMap;
import com.example.universalsdk.Utils.VerifyStringUtils;

public class UserRegisterPresenterImpl implements UserRegisterPresenter, OnRegisterFinishedListener {

    /**
     * One model instance per presenter, used by both the account and the SMS flow.
     */
    final RegisterModel registerModel = new RegisterModelImpl();
    Activity activity;
    RegisterModelView modelView;

    public UserRegisterPresenterImpl(Activity activity, RegisterModelView modelView) {
        this.activity = activity;
        this.modelView = modelView;
    }

    @Override
    public void startAccountRegister(final String account, final String pass, final String shareUserId, final String mobile_model) {
        String err;
        // Each verifier returns null when the value passes and an error message otherwise. The
        // assignment inside the condition keeps that message, and only the first failing check is
        // reported.
        if ((err = VerifyStringUtils.verifyAccount(account)) != null) {
            onError(err);
        } else if ((err = VerifyStringUtils.verifyPass(pass)) != null) {
            onError(err);
        } else {
            // The registration call blocks, so it runs on the shared single-thread executor rather
            // than the caller's thread. The call usually comes from a click on the UI thread, and
            // this request queues behind any other task already on that executor.
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BaseMapper baseMapper = registerModel.getUserRegisterMapper(account, pass, shareUserId, mobile_model);
                    // Status 1 is treated as success. Any other status shows the server's
                    // return_msg and stops here, so no login is attempted.
                    if (baseMapper.getStatus() != 1) {
                        onError(baseMapper.getReturn_msg());
                    } else {
                        saveRapidView(activity, account, pass, new CommonBoolCallback() {
                            @Override
                            public void callback(boolean is) {
                                // is tells whether the credential snapshot was saved. When it was,
                                // the user sees the save notice first. The notice callback ignores
                                // its flag and always continues to the login.
                                if (is) {
                                    modelView.showSavePictureDialog(new CommonBoolCallback() {
                                        @Override
                                        public void callback(boolean is) {
                                            registerStep2(account, pass);
                                        }
                                    });
                                } else {
                                    // When saving fails, the flow only prints a console line and
                                    // still logs in, so a failed snapshot never blocks
                                    // registration.
                                    System.out.println("没保存截图");
                                    registerStep2(account, pass);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void startSmsRegister(final String phone, final String pass, String passAgain, final String sms_code,final String shareUserId, final String mobile_type) {
        String err;
        // Only the length is checked. The phone must be exactly 11 characters and the code exactly
        // 6, in that order, before the password rules and the confirmation match are checked.
        if (phone.length() != 11) {
            this.onError(activity.getResources().getString(MResource.getIdByName(activity, "string", "notice_rightPhone")));
        } else if (sms_code.length() != 6) {
            this.onError(activity.getResources().getString(MResource.getIdByName(activity, "string", "notice_rightCode")));
        } else if ((err = VerifyStringUtils.verifyPass(pass)) != null) {
            this.onError(err);
        } else if (!passAgain.equals(pass)) {
            this.onError(activity.getResources().getString(MResource.getIdByName(activity, "string", "notice_secondDifferentPass")));
        } else {
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Same flow as account registration, but the phone number doubles as the login
                    // account passed to saveRapidView and registerStep2.
                    BaseMapper baseMapper = registerModel.getSmsRegisterMapper(phone, pass, sms_code,shareUserId, mobile_type);
                    if (baseMapper.getStatus() != 1) {
                        onError(baseMapper.getReturn_msg());
                    } else {
                        saveRapidView(activity, phone, pass, new CommonBoolCallback() {
                            @Override
                            public void callback(boolean is) {
                                if (is) {
                                    modelView.showSavePictureDialog(new CommonBoolCallback() {
                                        @Override
                                        public void callback(boolean is) {
                                            registerStep2(phone, pass);
                                        }
                                    });
                                } else {
                                    System.out.println("没保存截图");
                                    registerStep2(phone, pass);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Logs in with the credentials just registered by adapting this presenter to a
     * UserLoginModelVIew. Login dialogs become onError, with their callback dropped. Login success
     * becomes onRegisterSuccess. The remote-login route does nothing here.
     */
    public void registerStep2(String account, String pass) {
        UserLoginModelVIew modelVIew = new UserLoginModelVIew() {
            @Override
            public void showDialog(String errorInfo, CommonBoolCallback callback) {
                onError(errorInfo);
            }

            @Override
            public void onUserLoginSuccess(String account, String user_id, String token) {
                onRegisterSuccess(account, user_id, token);
            }

            @Override
            public void toRemoteLoginFragment(String userId, String token, String account,
                                              String phone, CommonBoolCallback callback) {
            }
        };
        // A fresh login presenter is built for each call and bound to the same activity as this
        // presenter.
        new UserLoginPresenterImpl(modelVIew, activity).startPassLogin(account, pass, true);
    }

    @Override
    public void onError(final String err_info) {
        // May be called from the executor thread. The view implementation in
        // AccountRegisterFragment switches to the UI thread itself.
        modelView.showError(err_info);
    }

    @Override
    public void onRegisterSuccess(final String account, final String userId, final String token) {
        modelView.onRegisterAndLoginSuccess(account, userId, token);
    }

    // Shows the account info dialog, saves it as an image and reports whether saving succeeded.
    private void saveRapidView(final Context context, final String account, final String pass, final CommonBoolCallback callback) {
        ((Activity) CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // Runs on the UI thread of the SDK's universal activity, because inflating views
                // and showing a dialog must happen there. Inflation itself uses the context passed
                // in.
                LayoutInflater inflater = LayoutInflater.from(context);
                final LinearLayout contentView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "rapid_user_info_dialog"), null);
                ImageView rapidView_image = (ImageView) contentView.findViewById(MResource.getIdByName(context, "id", "rapidView_image"));
                // The image is 40% wide and 20% high of getUniversalFloat(). If that value were
                // 1000, the image would be 400 by 200, with fractions truncated by intValue().
                double multiple_width = 0.4;
                double multiple_height = 0.2;
                rapidView_image.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * multiple_width).intValue();
                rapidView_image.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * multiple_height).intValue();
                TextView accountTxt = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "rapidView_account"));
                accountTxt.setText(context.getResources().getString(MResource.getIdByName(context, "string", "accountII")) + account);
                accountTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(18));
                TextView passTxt = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "rapidView_pass"));
                int textSize = 16;
                passTxt.setText(context.getResources().getString(MResource.getIdByName(context, "string", "passII")) + pass);
                passTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(textSize));
                // This looks up the same id as rapidView_image above, so it is the same ImageView.
                // It receives the bitmap held by the init mapper.
                ImageView logoView = (ImageView) contentView.findViewById(MResource.getIdByName(context, "id", "rapidView_image"));
                logoView.setImageBitmap(CommonStatus.getInstance().getSdkResources().getInitMapper().getHttpBitmap());
                final CommonDialog commonDialog = new CommonDialog(context, contentView, false, false);
                commonDialog.show();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                assert wm != null;
                wm.getDefaultDisplay().getMetrics(dm);
                // The dialog window is 75% by 60% of getUniversalFloat(), so a value of 1000 gives
                // 750 by 600. The layout is set after show() so that the window already exists
                // when getWindow() is called.
                double width = 0.75;
                double height = 0.6;
                int dialog_width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * width).intValue();
                int dialog_height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat() * height).intValue();
                commonDialog.getWindow().setLayout(dialog_width, dialog_height);
                // Posting to contentView delays the capture until after the pending layout pass,
                // so the view has a real size when it is drawn into a bitmap.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity content = (Activity) (CommonStatus.getInstance().getSdkResources().getUniversalContext());
                        boolean isSave = new SaveBitMap().SaveBitmapFromView(contentView, content);
                        // The dialog is closed right after the capture, whether or not saving
                        // succeeded.
                        commonDialog.cancel();
                        // The result is handed back on the executor, so the notice and the login
                        // network call that follow start off the UI thread.
                        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(isSave);
                            }
                        });
                    }
                });
            }
        });
    }
}

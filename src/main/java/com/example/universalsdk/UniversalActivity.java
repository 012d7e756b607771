package com.example.universalsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.CommonUI.CommonVerifyId;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Juhe.Controller.JuheInitController;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.Juhe.View.JuHeAgeView;
import com.example.universalsdk.Pay.View.Payment;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.UI.BaseSubAccountSystem;
import com.example.universalsdk.User.ForgetPass.View.BaseForgetPassView;
import com.example.universalsdk.User.Login.UI.AutoLoginFragment;
import com.example.universalsdk.User.Login.UI.BaseLoginView;
import com.example.universalsdk.User.Login.UI.RemoteLoginView;
import com.example.universalsdk.User.Register.UI.AgreementFullView;
import com.example.universalsdk.User.Register.UI.BaseRegisterView;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SaveInfoAfterPermissionUtils;
import com.example.universalsdk.init.View.UpdateView;
import com.umeng.analytics.game.UMGameAgent;

/**
 * 通过加载Fragment的方式切换界面
 */
public class UniversalActivity extends FragmentActivity {
    private BaseLoginView baseLoginView;
    private BaseRegisterView baseRegisterView;
    private BaseForgetPassView baseForgetPassView;
    private AgreementFullView agreementFullView;
    private AutoLoginFragment autoLoginView;


    public static CommonCallback cancelUpdateCallback;

    //更新界面取消更新
    public void CancelUpdate() {
        finish();
        overridePendingTransition(MResource.getIdByName(UniversalActivity.this, "anim", "fade_in"), MResource.getIdByName(UniversalActivity.this, "anim", "fade_out"));
        cancelUpdateCallback.callback("", "");
    }

    //登录界面转到注册界面
    public void loginViewToRegisterView() {
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.RegisterPage);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(baseLoginView);
        if (baseRegisterView == null) {
            baseRegisterView = new BaseRegisterView();
        }
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), baseRegisterView);
        ft.commit();
    }

    //注册界面转到登录界面
    public void registerViewToLoginView() {
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.LoginPage);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(baseRegisterView);
        baseRegisterView = null;
        ft.show(baseLoginView);
        ft.commit();
    }

    //跳转到用户协议界面或隐私协议界面
    public void toAgreementView(int type, String title) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        agreementFullView = new AgreementFullView();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        agreementFullView.setArguments(bundle);

        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), agreementFullView);
        ft.commit();
    }

    //协议隐私界面返回上一界面
    public void agreementViewBack() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(agreementFullView);
        agreementFullView=null;
        ft.commit();
    }

    //到忘记密码界面
    public void loginViewToForgetPassView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(baseLoginView);
        baseForgetPassView = new BaseForgetPassView();
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), baseForgetPassView);
        ft.commit();
    }

    //忘记密码退到登录界面
    public void forgetPassViewToLoginView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(baseForgetPassView);
        baseForgetPassView = null;
        ft.show(baseLoginView);
        ft.commit();
    }

    //登录界面转至登录记录界面
    public void baseLoginViewToRemoteLogin(String user_id,String token,String account,String phone){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(baseLoginView);
        RemoteLoginView remoteLoginView = new RemoteLoginView();
        Bundle bundle = new Bundle();
        bundle.putString("user_id",user_id);
        bundle.putString("token",token);
        bundle.putString("account",account);
        bundle.putString("phone",phone);
        remoteLoginView.setArguments(bundle);
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"),remoteLoginView);
        ft.commit();
    }

    //转回到登录界面
    public void autoLoginToBaseLogin(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(autoLoginView);
        autoLoginView = null;
        baseLoginView = new BaseLoginView();
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), baseLoginView);
        ft.commit();
    }

    //自动登录界面转到登录记录界面
    public void autoLoginViewToRemoteLogin(String user_id,String token,String account,String phone){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(autoLoginView);
        RemoteLoginView remoteLoginView = new RemoteLoginView();
        Bundle bundle = new Bundle();
        bundle.putString("user_id",user_id);
        bundle.putString("token",token);
        bundle.putString("account",account);
        bundle.putString("phone",phone);
        remoteLoginView.setArguments(bundle);
        ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"),remoteLoginView);
        ft.commit();
    }

    //后台获取适龄提示配置，成功后在界面上显示适龄提示图标
    public void showAgeAppropriateView() {
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final JuHeAgeAppropriateMapper juHeAgeAppropriateMapper = new JuheInitController().startJuHeInit(UniversalActivity.this);
                if (juHeAgeAppropriateMapper.success) {
                    LayoutInflater inflater = LayoutInflater.from(UniversalActivity.this);
                    int layoutId = getResources().getIdentifier("universal_juhe_age_tips_dialog", "layout", getPackageName());
                    @SuppressLint("InflateParams") final View view = inflater.inflate(layoutId, null);
                    final ImageView imageView = (ImageView) view.findViewById(MResource.getIdByName(UniversalActivity.this, "id", "juhe_age_tips"));
                    final Bitmap bitmap = new LoadUrlBitMap().getHttpBitmap(juHeAgeAppropriateMapper.icon);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FragmentManager fm = getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    JuHeAgeView juHeAgeView = new JuHeAgeView();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", juHeAgeAppropriateMapper.content_url);
                                    juHeAgeView.setArguments(bundle);
                                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDBaseRelativeLayout"), juHeAgeView);
                                    ft.commit();
                                }
                            });
                            imageView.setImageBitmap(bitmap);
                            CommonStatus.getInstance().getSdkResources().setTips(new JuHeAgeTips(UniversalActivity.this, view, juHeAgeAppropriateMapper.pos_x, juHeAgeAppropriateMapper.pos_y));
                            if (!CommonStatus.getInstance().getSdkResources().getTips().isShowing()) {
                                try {
                                    CommonStatus.getInstance().getSdkResources().getTips().show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public void hideAgeAppropriateView() {
        findViewById(MResource.getIdByName(UniversalActivity.this, "id", "age_appropriate_tips")).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMGameAgent.init(this);
        setContentView(MResource.getIdByName(UniversalActivity.this, "layout", "activity_universal"));
        setPage(savedInstanceState);
    }

    @Override
    protected void onResume() {
        UMGameAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMGameAgent.onPause(this);
        super.onPause();
    }

    //重建时 FragmentManager 恢复的界面记回字段，切换界面时才能隐藏或移除它们
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BaseLoginView) {
            baseLoginView = (BaseLoginView) fragment;
        } else if (fragment instanceof BaseRegisterView) {
            baseRegisterView = (BaseRegisterView) fragment;
        } else if (fragment instanceof BaseForgetPassView) {
            baseForgetPassView = (BaseForgetPassView) fragment;
        } else if (fragment instanceof AgreementFullView) {
            agreementFullView = (AgreementFullView) fragment;
        } else if (fragment instanceof AutoLoginFragment) {
            autoLoginView = (AutoLoginFragment) fragment;
        }
    }

    //根据不同的开关，加载不同的Fragment界面
    private void setPage(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            System.out.println("加载activity");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            switch (CommonStatus.getInstance().getSdkResources().getPage()) {
                case LoginPage:
                    if (baseLoginView == null) {
                        baseLoginView = new BaseLoginView();
                    }
                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), baseLoginView);
                    break;
                case UpdatePage:
                    UpdateView view = new UpdateView();
                    Bundle bun = new Bundle();
                    bun.putString("isForce", getIntent().getStringExtra("isForce"));
                    bun.putString("url", getIntent().getStringExtra("url"));
                    bun.putString("title", getIntent().getStringExtra("title"));
                    bun.putString("content", getIntent().getStringExtra("content"));
                    view.setArguments(bun);
                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), view);
                    break;
                case VerifyIdPage:
                    CommonVerifyId commonVerifyId = new CommonVerifyId();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", CommonStatus.getInstance().getUserStatus().getMainUserId());
                    commonVerifyId.setArguments(bundle);
                    commonVerifyId.setDialog(true);
                    commonVerifyId.setSuccessCallback(new CommonCallback() {
                        @Override
                        public void callback(String status, String message) {
                            UniversalActivity.this.finish();
                            CommonStatus.getInstance().getUserStatus().getVerifyIDCallback().LoginSuccess(CommonStatus.getInstance().getUserStatus().getUserInfo().getAccount(), CommonStatus.getInstance().getUserStatus().getUserToken(), CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
                        }
                    });
                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), commonVerifyId);
                    break;
                case PayPage:
                    Payment payment = new Payment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("pay_order_id", getIntent().getStringExtra("pay_order_id"));
                    bundle1.putString("core_order_id", getIntent().getStringExtra("core_order_id"));
                    bundle1.putString("price", getIntent().getStringExtra("price"));
                    bundle1.putString("item", getIntent().getStringExtra("item"));
                    payment.setArguments(bundle1);
                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), payment);
                    break;
                case AutoLoginPage:
                    autoLoginView = new AutoLoginFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("account", getIntent().getStringExtra("account"));
                    bundle2.putString("pass", getIntent().getStringExtra("pass"));
                    autoLoginView.setArguments(bundle2);
                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), autoLoginView);
                    break;
                case SubAccountSystem:
                    BaseSubAccountSystem baseSubAccountSystem = new BaseSubAccountSystem();
                    Bundle bundle3 = new Bundle();
                    Log.v("UniversalSDK", "用户ID：" + getIntent().getStringExtra("user_id"));
                    bundle3.putString("account", getIntent().getStringExtra("account"));
                    bundle3.putString("pid", getIntent().getStringExtra("user_id"));
                    bundle3.putString("token",getIntent().getStringExtra("token"));
                    baseSubAccountSystem.setArguments(bundle3);
                    ft.add(MResource.getIdByName(UniversalActivity.this, "id", "universalSDKLayout"), baseSubAccountSystem);
                    break;
                default:
                    break;
            }
            ft.commit();
        }
    }

    //下面是隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideInputMethod(getApplicationContext(), v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在当前获得焦点的输入框之外
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 清除输入框焦点并隐藏软键盘
     */
    private void hideInputMethod(Context context, View v) {
        v.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //返回键回调
    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                NoticeDialog.getInstance().showExitDialog(UniversalActivity.this, "确定退出应用吗？", new CommonCallback() {
                    @Override
                    public void callback(String status, String msg) {
                        System.exit(0);
                    }
                });
            }
        });
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("UniversalSDK","权限回调");
        if (requestCode == CommonStatus.getInstance().getStorePermission()) {
            SaveInfoAfterPermissionUtils.getInstance().startAfterPermission();
        }
    }
}

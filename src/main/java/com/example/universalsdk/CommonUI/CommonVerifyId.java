/*
 * Shows a real-name verification form: a name field and an ID card field hosted as commonView_edit
 * child fragments, a submit button and an info line. A click validates only the ID card text
 * locally, then posts user id, ID card and name to the idcard_change endpoint on the shared
 * single-thread executor. On status 1 it reloads the cached user info through LoginModelImpl and
 * fires the success callback on the UI thread. Any other status shows the server message instead.
 * setDialog is read during view creation, and setSuccessCallback after a successful submit.
 */
package com.example.universalsdk.CommonUI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.VerifyStringUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonVerifyId extends Fragment {

    /**
     * 是否为弹窗
     */
    private Boolean isDialog = false;

    /**
     * The flag is read only in setTitleLayout during onCreateView, so it must be set before the
     * view is created to take effect.
     */
    public void setDialog(Boolean isDialog) {
        this.isDialog = isDialog;
    }

    /**
     * 成功后的回调
     */
    private CommonCallback successCallback = null;

    public void setSuccessCallback(CommonCallback callback) {
        this.successCallback = callback;
    }


    private EditText nameEdit;
    private EditText idEdit;
    private View inflate;

    /**
     * 弹窗大小
     */
    public void setDialogSize() {
        //background
        View view = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_layout"));
        // Needs inflate to be set, so this works only from onCreateView onward. The root gets the
        // dialog_shape background, then the SDK's universal height and width.
        view.setBackground(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "dialog_shape")));

        //height
        view.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalHeight();

        //width
        view.getLayoutParams().width = CommonStatus.getInstance().getSdkResources().getUniversalWidth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "common_verify_id"), container, false);
        // Order matters here. inflate is assigned first because setTitleLayout, setDialogSize and
        // setButtonLayout all read it.
        setTitleLayout(inflate);
        setEditLayout();
        setButtonLayout();
        setInfoLayout(inflate);

        return inflate;
    }

    /**
     * 设置标题字体相关
     */
    private void setTitleLayout(View inflate) {
        //isDialog
        if (isDialog) {
            setDialogSize();
        }

        //title text size
        TextView title = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(19));
    }

    /**
     * 设置编辑框相关
     */
    private void setEditLayout() {
        // Expects the inflated layout to host a commonView_edit child fragment under this id. If
        // none is found, getEditView is called on null and throws NullPointerException.
        commonView_edit realName = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "commonVerifyId_realNameEdit"));
        nameEdit = realName.getEditView();
        nameEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeRealName")));

        commonView_edit idCard = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "commonVerifyId_idCardEdit"));
        idEdit = idCard.getEditView();
        idEdit.setHint(getResources().getString(MResource.getIdByName(getContext(), "string", "placeIdCard")));
    }

    /**
     * 设置button相关
     */
    private void setButtonLayout() {
        Button button = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_button"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verifyIdCard returns null for an accepted number and otherwise a message, which
                // is shown as is. The name field is submitted as typed.
                String error = VerifyStringUtils.verifyIdCard(idEdit.getText().toString());
                if (error != null) {
                    NoticeDialog.getInstance().showDialog(getContext(), error, null);
                } else {
                    // The submit runs on the executor because sendVerifyId waits for the HTTP
                    // reply.
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {
                            CommonVerifyId.this.submitVerifyId();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置底部文字大小
     */
    private void setInfoLayout(View inflate) {
        TextView textView = inflate.findViewById(MResource.getIdByName(getContext(), "id", "commonVerifyId_textInfo"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(9));
    }

    /**
     * 传递数据到服务器
     *
     * @param name 真实姓名
     * @param id   身份证号
     * @return 服务器返回的结果
     */
    private BaseMapper sendVerifyId(final String name, final String id) {
        //传递参数给服务器
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("idcard_change"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                // The user id sent is the main user id from the shared user status, not anything
                // typed into the form.
                put("user_id", CommonStatus.getInstance().getUserStatus().getMainUserId());
                put("idcard", id);
                put("real_name", name);
            }
        }));

        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), BaseMapper.class);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void submitVerifyId() {
        // Returns early, before any request is made, if the fragment is no longer attached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final BaseMapper baseMapper = sendVerifyId(nameEdit.getText().toString(), idEdit.getText().toString());
        if (baseMapper.getStatus() != 1) {
            // Re-read after the request, since the fragment may have been detached while waiting
            // for the server.
            activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                }
            });
        } else {
            // The current id is saved before the refresh and written back onto the newly loaded
            // user info. The cached id therefore stays the same whatever the reloaded record
            // carries.
            String id = CommonStatus.getInstance().getUserStatus().getUserInfo().getId();
            // The reload also runs on this background thread, using the id and account of the
            // cached user info.
            CommonStatus.getInstance().getUserStatus().setUserInfo(new LoginModelImpl().getUserInfo(CommonStatus.getInstance().getUserStatus().getUserInfo().getId(), CommonStatus.getInstance().getUserStatus().getUserInfo().getAccount()));
            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(id);
            //通知成功回调
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the callback if none was set or the fragment has been detached. The
                    // name and ID card passed are read from the edit fields at this moment.
                    if (successCallback != null && getActivity() != null) {
                        successCallback.callback(nameEdit.getText().toString(), idEdit.getText().toString());
                    }
                }
            });
        }
    }
}

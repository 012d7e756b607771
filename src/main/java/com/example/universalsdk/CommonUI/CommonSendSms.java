/*
 * Renders a send-SMS button that posts the phone number, user id and a type to the server's
 * send_sms endpoint, then locks itself for a 60-second countdown. Phone and user id are pulled
 * from two ReplyString suppliers at click time, so setReplyString and setType must be called
 * before the user can tap. The request runs on the shared single-thread executor and its
 * BaseMapper reply is handed back to the UI thread. There, status 1 starts the countdown, and any
 * other status re-enables the button and shows the server message. onDestroy cancels a running
 * timer.
 */
package com.example.universalsdk.CommonUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonSendSms extends Fragment {

    private String type;
    private View inflate;
    private ReplyString getPhone;
    private ReplyString getUserId;
    private CountDownTimer timer;

    /**
     * Stores suppliers rather than values, so the phone and user id are read fresh at each click.
     */
    public void setReplyString(ReplyString getPhone, ReplyString getUserId) {
        this.getPhone = getPhone;
        this.getUserId = getUserId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTextColor(int textColor) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(MResource.getIdByName(getContext(), "layout", "common_send_sms"), container, false);

        final Button sendButton = inflate.findViewById(MResource.getIdByName(getContext(), "id", "sendSms"));
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(13));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked. Exactly 11 characters passes, while a 10-character
                // entry shows the notice and leaves the button enabled.
                if (getPhone.getString().length() != 11) {
                    NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "notice_rightPhone")), null);
                    return;
                }

                // Disabling the button before the request blocks repeated taps while the post is
                // in flight.
                sendButton.setEnabled(false);
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        BaseMapper baseMapper = sendSms(getPhone.getString(), getUserId.getString());

                        // The fragment may have been detached during the request. In that case the
                        // reply is dropped and nothing is posted back.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any status other than 1 counts as failure, and the button is
                                // re-enabled so the user can retry at once.
                                if (baseMapper.getStatus() != 1) {
                                    sendButton.setEnabled(true);
                                    NoticeDialog.getInstance().showDialog(getContext(), baseMapper.getReturn_msg(), null);
                                    return;
                                }

                                NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "notice_successSms")), null);
                                // Counts down 60000 ms in 1000 ms steps. onTick shows the whole
                                // seconds left by integer division, so 42350 ms remaining reads
                                // "42秒".
                                timer = new CountDownTimer(60 * 1000, 1000) {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onTick(long l) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendButton.setText(l / 1000 + "秒");
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFinish() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On finish, the text colour returns to the red
                                                // resource and the label to the sendSms string,
                                                // restoring the look from before sending.
                                                sendButton.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "red")));
                                                sendButton.setText(getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "sendSms")));
                                                sendButton.setEnabled(true);
                                            }
                                        });
                                    }
                                };
                                // Gray text plus a disabled button marks the cooldown period,
                                // which lasts until onFinish.
                                sendButton.setTextColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "gray")));
                                sendButton.setEnabled(false);
                                timer.start();
                            }
                        });
                    }
                });
            }
        });

        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from touching a fragment that is being
        // destroyed.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Builds parameters through BuildParameters, posts them to the send_sms URL and maps the
     * returned JSON to BaseMapper with Gson. Because startPost hands back its JSONObject directly,
     * this must run off the UI thread, as the click handler arranges.
     */
    private BaseMapper sendSms(final String phone, final String user_id) {
        //传递参数给服务器
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("send_sms"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("type", type);
                put("phone", phone);
                put("user_id", user_id);
            }
        }));

        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), BaseMapper.class);
    }
}

/*
 * Holds one shared notifier that builds a fresh modal CommonDialog on each call. It shows either
 * an information notice with a single close button or an exit confirmation with confirm and cancel
 * buttons. Both methods inflate their own layout, scale the title, body and button fonts through
 * the SDK text sizes, and let the body scroll for long text. Each sizes the window from the
 * universal screen values after showing it. The optional callback is the only way a result leaves
 * the dialog.
 */
package com.example.universalsdk.CommonUI;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;

/**
 * 通知(单例模式)
 */
public class NoticeDialog {

    /**
     * Created lazily on the first getInstance call. The object holds no per-dialog state, so each
     * method works only with the views it inflates.
     */
    private static NoticeDialog instance;

    private NoticeDialog() {
    }

    public static NoticeDialog getInstance() {
        if (instance == null) {
            instance = new NoticeDialog();
        }
        return instance;
    }

    /**
     * 信息弹窗
     *
     * @param context  实例
     * @param text     弹窗文字信息
     * @param callback 回调
     */
    public void showDialog(Context context, String text, @Nullable final CommonCallback callback) {
        // Inflated with no parent, because the view is handed to CommonDialog rather than attached
        // to an existing hierarchy.
        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "notify_dialog_layout"), null);
        final CommonDialog commonDialog = new CommonDialog(context, contentView, false, false);

        //标题view字体大小
        TextView titleView = contentView.findViewById(MResource.getIdByName(context, "id", "notifyTitleView"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));

        //文字内容view
        TextView contentViewView = contentView.findViewById(MResource.getIdByName(context, "id", "notifyContentView"));
        contentViewView.setText(text);
        contentViewView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(13));
        // A scrolling movement method lets text longer than the box scroll inside the fixed-height
        // window.
        contentViewView.setMovementMethod(ScrollingMovementMethod.getInstance());

        //退出窗口的button
        Button button = contentView.findViewById(MResource.getIdByName(context, "id", "notifyExitButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback, if given, runs before dismiss and always receives two empty
                // strings.
                if (callback != null) {
                    callback.callback("", "");
                }
                commonDialog.dismiss();
            }
        });

        commonDialog.show();
        // The window is 80% of the universal width by 60% of the universal height, each truncated
        // to int, so a 1000 by 600 base gives 800 by 360.
        commonDialog.getWindow().setLayout(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.8).intValue(), Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.6).intValue());
    }

    /**
     * 显示退出弹窗
     */
    public void showExitDialog(Context context, String text, @Nullable final CommonCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "notice_exit_dialog"), null);
        final CommonDialog commonDialog = new CommonDialog(context, contentView, false, false);

        //标题view字体大小
        TextView titleView = contentView.findViewById(MResource.getIdByName(context, "id", "notifyTitleView"));
        // This layout uses the same title and content view ids as notify_dialog_layout, so the
        // setup mirrors showDialog.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));

        //文字内容view
        TextView contentViewView = contentView.findViewById(MResource.getIdByName(context, "id", "notifyContentView"));
        contentViewView.setText(text);
        contentViewView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(13));
        contentViewView.setMovementMethod(ScrollingMovementMethod.getInstance());

        //确认按钮
        Button button = contentView.findViewById(MResource.getIdByName(context, "id", "confirm_button"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button reports back through the callback. Cancel just closes
                // the dialog, so callers receive nothing on cancel.
                if (callback != null) {
                    callback.callback("", "");
                }
                commonDialog.dismiss();
            }
        });

        //取消按钮
        Button buttonCancel = contentView.findViewById(MResource.getIdByName(context, "id", "cancel_button"));
        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });

        //显示窗口
        commonDialog.show();
        commonDialog.getWindow().setLayout(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.8).intValue(), Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.6).intValue());
    }
}

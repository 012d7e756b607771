/*
 * Shows a modal dialog where the user types a name for a new sub-account under the given pid.
 * showDialog inflates the layout, wraps it in a CommonDialog and applies the SDK's scaled text
 * sizes to the name field, the buttons and the title. It then shows the dialog and sizes its
 * window. Confirm passes the typed name, pid and context to
 * SubAccountSystemController.startRegisterSubAccountLogic; when the controller calls back, the
 * caller's optional callback is notified and the dialog closes. Cancel closes the dialog without
 * calling the controller or the caller's callback.
 */
package com.example.universalsdk.SubAccountSystem.Dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;

public class AddSubAccountDialog {
    /**
     * Holds the name field of the dialog this instance showed most recently. It is assigned in
     * setTextLayout and read only when confirm is clicked, so the text is taken at click time, not
     * when the dialog opens.
     */
    private EditText nameEdit;
    private SubAccountSystemController controller = new SubAccountSystemController();

    public void showDialog(String pid, Context context, @Nullable CommonCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "universal_add_sub_account_dialog_layout"), null);
        final CommonDialog commonDialog = new CommonDialog(context, contentView, false, false);

        setTextLayout(context, contentView);

        Button buttonConfirm = contentView.findViewById(MResource.getIdByName(context, "id", "addAccountDialog_confirmButton"));
        buttonConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The messages the controller passes back are dropped: the caller always receives
                // two empty strings, and the dialog is cancelled only after that. A null callback
                // just skips the notify step.
                controller.startRegisterSubAccountLogic(nameEdit.getText().toString(), pid, context, new CommonCallback() {
                    @Override
                    public void callback(String message, String message2) {
                        if (callback != null) {
                            callback.callback("", "");
                        }
                        commonDialog.cancel();
                    }
                });
            }
        });

        Button buttonCancel = contentView.findViewById(MResource.getIdByName(context, "id", "addAccountDialog_cancelButton"));
        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });

        TextView title = contentView.findViewById(MResource.getIdByName(context, "id", "addSubDialog_title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(18));

        commonDialog.show();
        // The window size is a fraction of the SDK's universal width and height, truncated by
        // intValue; a 1000 by 600 area gives 780 by 480.
        commonDialog.getWindow().setLayout(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * .78).intValue(), Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * .80).intValue());
    }

    @SuppressLint("CutPasteId")
    private void setTextLayout(final Context context, View contentView) {
        nameEdit = contentView.findViewById(MResource.getIdByName(context, "id", "addSUbAccountDialog_edit"));
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
        nameEdit.setHint(context.getResources().getString(MResource.getIdByName(context, "string", "placeEnterSubAccountName")));
        nameEdit.setHintTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "hintGray")));
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The hint turns transparent once the field gains focus. No branch handles
                    // losing focus, so the hint stays hidden afterwards even if the field is
                    // empty.
                    nameEdit.setHintTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "transparent")));
                }
            }
        });
    }

}

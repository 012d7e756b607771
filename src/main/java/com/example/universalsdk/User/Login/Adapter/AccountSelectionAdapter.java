/*
 * Feeds the saved accounts, read live from the shared user status in CommonStatus, to a list view.
 * Each row shows the username and last login time. Tapping a row passes that account's username
 * and password to the AccountSelectionCallback. Its delete icon removes the account from storage
 * on the shared executor and then from the list on the UI thread. When the last account is
 * deleted, the callback receives empty username and password instead of a list refresh.
 */
package com.example.universalsdk.User.Login.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.InterFace.AccountSelectionCallback;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountSelectionAdapter extends BaseAdapter {
    private Context context;
    private AccountSelectionCallback callback;
    private LayoutInflater inflater;

    public AccountSelectionAdapter(Context context, AccountSelectionCallback callback) {
        this.callback = callback;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Size is read from the shared list on every call, so deletions show up on the next
        // refresh without keeping a copy.
        return CommonStatus.getInstance().getUserStatus().getAccountsList().size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the account record; callers that need the record read
        // the shared list at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v;

        // Each call inflates a fresh row and ignores the recycled view, so every row gets new
        // listeners bound to its own position.
        v = inflater.inflate(MResource.getIdByName(context,"layout","view_accountselection_list"), null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at index i when clicked, not when the row was built.
                callback.selectAccount(CommonStatus.getInstance().getUserStatus().getAccountsList().get(i).getUsername(), CommonStatus.getInstance().getUserStatus().getAccountsList().get(i).getPassword());
            }
        });

        TextView account = v.findViewById(MResource.getIdByName(context,"id","accountSelection_accountText"));
        account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        account.setText(CommonStatus.getInstance().getUserStatus().getAccountsList().get(i).getUsername());

        TextView time = v.findViewById(MResource.getIdByName(context,"id","accountSelection_timeText"));
        time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(12));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Login time is taken as milliseconds since the epoch and shown as year-month-day
        // hour:minute in the device's default time zone.
        Date d= new Date(CommonStatus.getInstance().getUserStatus().getAccountsList().get(i).getLogintime());
        time.setText(format.format(d));


        ImageView deleteButton = v.findViewById(MResource.getIdByName(context,"id","accountSelection_deleteButton"));
        // Square icon whose side is 6.5% of the universal height: a height of 1000 gives 65
        // pixels.
        deleteButton.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.065).intValue();
        deleteButton.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.065).intValue();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is captured before the background task, so the later removal goes by
                // object, not by an index that may have shifted.
                final StoreUserInfoMapper userInfo = CommonStatus.getInstance().getUserStatus().getAccountsList().get(i);
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Storage removal by username runs on the executor thread. The in-memory
                        // list changes only back on the UI thread, which requires the universal
                        // context to be an Activity.
                        SaveInfoUtils.getInstance().removeUserInfo(userInfo.getUsername());

                        ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonStatus.getInstance().getUserStatus().getAccountsList().remove(userInfo);
                                // With accounts left, the list is redrawn. With none left, the
                                // callback is told with empty strings, so deleting the only
                                // account yields selectAccount("", "").
                                if (CommonStatus.getInstance().getUserStatus().getAccountsList().size() > 0) {
                                    notifyDataSetInvalidated();
                                } else {
                                    callback.selectAccount("", "");
                                }
                            }
                        });
                    }
                });
            }
        });
        return v;
    }
}

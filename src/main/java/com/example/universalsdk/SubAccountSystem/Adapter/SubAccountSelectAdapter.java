/*
 * Lists the sub-accounts of one main id (pid), with a fixed "add sub-account" button at position 0
 * and one row per fetched entry after it. refreshData fetches the list and the saved default on a
 * background executor, then swaps mapList and invalidates the view on the UI thread. It runs from
 * the constructor and again after the add dialog reports back. Each row reports a tap through the
 * selection callback with account, pid and user_id, and its check button toggles the stored
 * default for pid, which the icons then show. The context must be an Activity, because results are
 * posted with runOnUiThread.
 */
package com.example.universalsdk.SubAccountSystem.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.Dialog.AddSubAccountDialog;
import com.example.universalsdk.SubAccountSystem.InterFace.SubAccountSelectionCallback;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListDataMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.util.ArrayList;

/**
 * 子帳號選擇畫面的Adapter
 */
public class SubAccountSelectAdapter extends BaseAdapter {

    /**
     * Supplies the network call for the list; one controller per adapter, reused by every refresh.
     */
    private final SubAccountSystemController controller = new SubAccountSystemController();

    /**
     * Row data; it is only cleared and refilled on the UI thread, so getView never reads a
     * half-replaced list.
     */
    private final ArrayList<SubAccountListDataMapper> mapList = new ArrayList<>();

    private final Context context;

    private final String pid;

    private final LayoutInflater inflater;

    private final SubAccountSelectionCallback callback;

    /**
     * user_id of the saved default sub-account for pid, or null when none is saved; it is only
     * ever set from SaveInfoUtils, on each refresh and after each toggle, so it mirrors the stored
     * value.
     */
    private String defaultSubAccount;

    public SubAccountSelectAdapter(String pid, Context context, SubAccountSelectionCallback callback) {
        this.callback = callback;
        this.context = context;
        this.pid = pid;
        inflater = LayoutInflater.from(context);
        // The list starts empty, so until the fetch completes getCount is 1 and only the add
        // button is shown.
        refreshData();
    }

    /**
     * 重整所有資料
     */
    public void refreshData(){
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Read before the fetch, so the check marks drawn for the new list use the default
                // as stored at refresh time.
                defaultSubAccount=SaveInfoUtils.getInstance().getDefaultSubAccount(pid);
                SubAccountListMapper subAccountListMapper = controller.sendGetSubAccountList(pid);
                // Status 1 is success; any other status shows the server's return_msg and leaves
                // the current rows unchanged.
                if(subAccountListMapper.getStatus()!=1){
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NoticeDialog.getInstance().showDialog(context,subAccountListMapper.getReturn_msg(),null);
                        }
                    });
                }else{
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mapList.clear();
                            mapList.addAll(subAccountListMapper.getData());
                            // Invalidates the whole list so every row, including the add button,
                            // is rebuilt from the new data.
                            notifyDataSetInvalidated();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getCount() {
        // One extra slot for the add button: three sub-accounts give a count of 4, with data rows
        // at positions 1 to 3.
        return mapList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not a SubAccountListDataMapper.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "SetTextI18n"})
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        // Position 0 is always the add button; views are inflated fresh on every call and
        // convertView is not reused.
        if(i==0){
            view = inflater.inflate(MResource.getIdByName(context,"layout","universal_add_sub_account_button"),null);
            Button btn =view.findViewById(MResource.getIdByName(context,"id","addSubButton_button"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
            btn.requestLayout();
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whenever the dialog invokes this callback, the list is fetched again so a
                    // newly added entry appears without reopening the screen.
                    new AddSubAccountDialog().showDialog(pid, context, new CommonCallback() {
                        @Override
                        public void callback(String title, String mes) {
                            //此處應該為refresh清單
                            refreshData();
                        }
                    });
                }
            });

        } else if (mapList.isEmpty()) {
            return null;
        }else{
            //定位到自訂義順序
            int position = i-1;
            //將畫面存入自訂義物件
            view = inflater.inflate(MResource.getIdByName(context,"layout","universal_single_sub_account_view"),null);
            //點擊發生的事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is i - 1, captured when the row is built, so tapping the view at i
                    // = 2 reports mapList entry 1; account, pid and user_id are read from mapList
                    // at tap time.
                    callback.selectSubAccount(mapList.get(position).getAccount(), mapList.get(position).getPid(), mapList.get(position).getUser_id());
                }
            });
            //有關icon圖
            View iconImg = view.findViewById(MResource.getIdByName(context,"id","singleSubAccount_icon"));
            //取單個layout參數
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconImg.getLayoutParams();
            // The icon is square, sized to 9% of the SDK's universal height and truncated to an
            // int: a height of 1000 gives 90 by 90.
            layoutParams.height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.09).intValue();
            layoutParams.width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()*0.09).intValue();

            //有關主要文字
            TextView mainTextView = view.findViewById(MResource.getIdByName(context,"id","singleSubAccount_mainText"));
            mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(14));
            // A row whose pid is "0" shows the mainAccountCantPayment string instead of a
            // nickname; every other row shows its nickname.
            if(mapList.get(position).getPid().equals("0")){
                mainTextView.setText(context.getResources().getString(MResource.getIdByName(context,"string","mainAccountCantPayment")));
            }else{
                mainTextView.setText(mapList.get(position).getNickname());
            }

            //有關下方文字
            TextView subTextView = view.findViewById(MResource.getIdByName(context,"id","singleSubAccount_subText"));
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(11));
            // The lower line is the subAccount label, a full-width colon, then the account, as
            // label + "：" + account.
            String subText = context.getResources().getString(MResource.getIdByName(context,"string","subAccount"))+"："+mapList.get(position).getAccount();
            subTextView.setText(subText);

            //有關主要文字選中項目按鈕
            ImageButton imgButton = view.findViewById(MResource.getIdByName(context,"id","singleSubAccount_defaultButton"));
            // The row matching the default gets the coloured check icon; all other rows, and every
            // row when no default is saved, get the grey one.
            if(defaultSubAccount!=null){
                if(defaultSubAccount.equals(mapList.get(position).getUser_id())){
                    imgButton.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context,"drawable","universal_color_yes_icon")));
                }else{
                    imgButton.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context,"drawable","grey_yes_icon")));
                }
            }else{
                imgButton.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context,"drawable","grey_yes_icon")));
            }

            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the check of the current default clears it, leaving no default;
                    // tapping any other row's check makes that row the default, replacing the old
                    // one. Each branch rereads the stored value and calls notifyDataSetChanged so
                    // all icons are redrawn.
                    if(defaultSubAccount!=null){
                        if(defaultSubAccount.equals(mapList.get(position).getUser_id())){
                            SaveInfoUtils.getInstance().removeDefaultSubAccount(pid);
                            defaultSubAccount=SaveInfoUtils.getInstance().getDefaultSubAccount(pid);
                            notifyDataSetChanged();
                        }else{
                            SaveInfoUtils.getInstance().setDefaultSubAccount(pid, mapList.get(position).getUser_id());
                            defaultSubAccount=SaveInfoUtils.getInstance().getDefaultSubAccount(pid);
                            notifyDataSetChanged();
                        }
                    }else{
                        SaveInfoUtils.getInstance().setDefaultSubAccount(pid, mapList.get(position).getUser_id());
                        defaultSubAccount=SaveInfoUtils.getInstance().getDefaultSubAccount(pid);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        return view;
    }
}

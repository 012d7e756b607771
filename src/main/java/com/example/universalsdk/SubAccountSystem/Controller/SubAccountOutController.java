/*
 * Starts the sub-account flow for a main account: if a default sub-account is saved for the main
 * user_id it logs straight into it, otherwise it opens UniversalActivity on the SubAccountSystem
 * page with user_id, account and token as extras.
 */
package com.example.universalsdk.SubAccountSystem.Controller;

import android.content.Intent;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class SubAccountOutController {

    /**
     * 子帳號登入，分做兩種情形
     * 1.default是否存在
     * 2.default值是否正確
     * @param account 玩家account
     * @param user_id 玩家user_id
     * @param token 玩家token
     */
    public void startSubAccountLoginLogic(String account,String user_id,String token){
        // Keyed by the main user_id; null means no default is saved.
        String defaultSubAccountId = SaveInfoUtils.getInstance().getDefaultSubAccount(user_id);
        //判定是否存在
        if(defaultSubAccountId!=null){
            new SubAccountSystemController().startDefaultSubAccountLoginLogic(defaultSubAccountId);
        }else{
            //沒有儲存的id列表進入子帳號選擇頁面
            CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.SubAccountSystem);
            // setPage runs before startActivity, so the page value is already in place when the
            // activity opens.
            Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);

            intent.putExtra("user_id",user_id);
            intent.putExtra("account",account);
            intent.putExtra("token",token);

            CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);

        }
    }

    /**
     * 選單形式的顯示選單
     */
    public void showSelectSubAccountActivity(String account,String user_id,String token){
        //進入子帳號選擇頁面
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.SubAccountSystem);
        // Same launch as the no-default branch above, but unconditional; a rejected default login
        // falls back to it.
        Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);

        intent.putExtra("user_id",user_id);
        intent.putExtra("account",account);
        intent.putExtra("token",token);

        CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
    }
}

/*
 * Mutable record of the current login session. It holds the login flag, the logged-in user's info
 * and token, and the main account identity used for sub-account login. It also keeps the saved
 * accounts list and the callbacks handed in by the login, identity-verification and payment flows.
 * The CommonStatus singleton owns it, so every caller shares one copy. logout() resets only the
 * sub-account flag, the login flag and the user info.
 */
package com.example.universalsdk.Common;

import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.InterFace.UniversalPaymentCallback;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;

import java.util.ArrayList;

public class UserStatus {

    /**
     * Starts as an empty string rather than null.
     */
    private String shareUserId = "";
    private UserInfoMapper userInfo;
    /**
     * Boxed flag that starts false; callers unbox it in if-conditions, so setting it to null would
     * make those checks throw.
     */
    private Boolean HasLogin = false;
    private String mainUserId;
    private String mainAccount;
    private String userToken;
    private boolean isSubAccountLogin = false;

    private UniversalPaymentCallback paymentCallback;
    private UniversalLoginCallback loginCallback;
    private ArrayList<StoreUserInfoMapper> accountsList = new ArrayList<>();
    private UniversalLoginCallback verifyIDCallback;

    /**
     * The token, main account, callbacks and saved accounts list survive logout.
     */
    public void logout(){
        isSubAccountLogin = false;
        HasLogin = false;
        userInfo = null;
    }

    public UniversalLoginCallback getVerifyIDCallback() {
        return verifyIDCallback;
    }

    public void setVerifyIDCallback(UniversalLoginCallback verifyIDCallback) {
        this.verifyIDCallback = verifyIDCallback;
    }


    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public Boolean getHasLogin() {
        return HasLogin;
    }

    public void setHasLogin(Boolean hasLogin) {
        HasLogin = hasLogin;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    /**
     * Main user id and account are always set together. The login flow passes them, with the
     * token, when a sub-account login returns to account selection.
     */
    public void setMainUserInfo(String mainUserId,String mainAccount) {
        this.mainUserId = mainUserId;
        this.mainAccount = mainAccount;
    }

    public String getMainAccount() {
        return mainAccount;
    }


    public boolean isSubAccountLogin() {
        return isSubAccountLogin;
    }

    public void setSubAccountLogin(boolean subAccountLogin) {
        isSubAccountLogin = subAccountLogin;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public UserInfoMapper getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoMapper userInfo) {
        this.userInfo = userInfo;
    }


    public UniversalPaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void setPaymentCallback(UniversalPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public UniversalLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(UniversalLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this session's list.
     */
    public ArrayList<StoreUserInfoMapper> getAccountsList() {
        return accountsList;
    }

    /**
     * Replaces the list reference. The login flow calls size() on this list, so it must not be
     * null.
     */
    public void setAccountsList(ArrayList<StoreUserInfoMapper> accountsList) {
        this.accountsList = accountsList;
    }


}

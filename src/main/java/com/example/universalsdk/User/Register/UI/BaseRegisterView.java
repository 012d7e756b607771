/*
 * Hosts the registration screen: it sizes its root to the SDK's universal width and height, adds
 * an SMS and an account registration fragment into one content container, and shows one of them at
 * a time. Which one starts visible, and which tab labels stay on screen, both come from the init
 * config's register_status. The private registerFun field records the selected tab, and the tab
 * click listeners compare against it, recolour the labels, swap the underline views and run a
 * hide/show transaction on the child fragment manager. Both child fragment fields are set in
 * onCreateView before setRegisterFunLayout runs, so the listeners find them assigned.
 */
package com.example.universalsdk.User.Register.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

/**
 * 注册布局
 */
public class BaseRegisterView extends Fragment {
    //账号密码的注册视图
    private AccountRegisterFragment accountRegisterView;
    //手机号的注册视图
    private SmsRegisterFragment smsRegisterView;

    /**
     * 表示注册页面显示的注册功能类型
     */
    private enum EnumRegisterFun{
        /**
         * Account-and-password registration, backed by accountRegisterView.
         */
        PassFun,
        /**
         * Phone-number-and-SMS-code registration, backed by smsRegisterView.
         */
        SmsFun
    }
    /**
     * Set only by setRegisterFunLayout and the tab listeners; a register_status outside 1 to 3
     * leaves it null.
     */
    private EnumRegisterFun registerFun;


    /**
     * Passing null instead of savedInstanceState keeps the superclass from restoring the old child
     * fragments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 子界面由 onCreateView 重新添加, 不恢复旧的子界面 (否则重建后子界面重复)
        super.onCreate(null);
    }

    /**
     * Builds the container, adds both register fragments, hides one, then wires the tab bar; the
     * tab bar reads the same register_status that picks the visible fragment here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //通过MResource的getIdByName方法获取视图Id
        View root = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_base_register_view"), container, false);

        //根据比例设置视图的宽高
        root.getLayoutParams().width = CommonStatus.getInstance().getSdkResources().getUniversalWidth();
        // These overwrite the layout params that inflate produced from the container, so the root
        // always takes the SDK's computed size, whatever the layout file says.
        root.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalHeight();

        // Created only when null, so if onCreateView runs again on the same fragment instance the
        // existing child fragments and their state are reused.
        if (accountRegisterView == null)
        {
            // Backs the account tab.
            accountRegisterView = new AccountRegisterFragment();
        }
        // Same lazy creation for the SMS fragment.
        if (smsRegisterView == null)
        {
            // Backs the SMS tab.
            smsRegisterView = new SmsRegisterFragment();
        }

        // The child manager ties the two register fragments to this fragment's lifecycle instead
        // of the activity's.
        FragmentManager childFragmentManager = getChildFragmentManager();
        // One transaction adds both fragments and hides one, so both exist before any tab click
        // runs show or hide on them.
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        //把手机号注册视图和账号注册视图进行填充
        transaction.add(MResource.getIdByName(getContext(), "id", "baseRegister_Content"), smsRegisterView);
        // Both go into the same container and overlap; visibility is then handled only with hide
        // and show.
        transaction.add(MResource.getIdByName(getContext(), "id", "baseRegister_Content"), accountRegisterView);

        //判断默认显示哪种视图
        if (CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_status() != 2)
        {
            // Any status other than 2 (1, 3 or an unknown value) starts on the SMS form.
            transaction.hide(accountRegisterView);
        }
        else
        {
            // Status 2 starts on the account form.
            transaction.hide(smsRegisterView);
        }

        // commit is asynchronous, so the fragments are attached after this method returns, not at
        // this line.
        transaction.commit();

        //设置注册方式类型栏
        setRegisterFunLayout(root);

        // The tab bar is already styled and wired at this point; the child transaction may still
        // be pending.
        return root;
    }

    /**
     * 设置注册类型栏的视图
     * @param inflate 主视图
     */
    private void setRegisterFunLayout(final View inflate) {
        //判断注册功能类型，如果只有单一功能，则隐藏类型选择栏
        switch (CommonStatus.getInstance().getSdkResources().getInitMapper().getRegister_status())
        {
            // Status 1 selects SMS and keeps both tab labels, so the user can switch.
            case 1:
                // Matches the status-1 case in onCreateView, where the account fragment is hidden.
                registerFun = EnumRegisterFun.SmsFun;
                // Both labels and the centre space stay visible in this case.
                break;
            // Status 2 is account-only: the phone label and the space between labels are removed.
            case 2:
                // Matches onCreateView, which hid the SMS fragment for status 2.
                registerFun = EnumRegisterFun.PassFun;
                // GONE also removes the label from layout, so clicks on it can no longer switch to
                // SMS.
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneRegister")).setVisibility(View.GONE);
                // Removed together with the phone label so no gap is left beside the remaining
                // tab.
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_centerSpace")).setVisibility(View.GONE);
                // Leaves the account label as the only tab.
                break;
            // Status 3 is SMS-only: the account label and the centre space are removed.
            case 3:
                // Matches onCreateView, which hid the account fragment for any status other than
                // 2.
                registerFun = EnumRegisterFun.SmsFun;
                // With the account label gone, the account form cannot be shown from this screen.
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountRegister")).setVisibility(View.GONE);
                // Removed for the same reason as in case 2.
                inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_centerSpace")).setVisibility(View.GONE);
                // Leaves the phone label as the only tab.
                break;
            // Any other status leaves registerFun null and both labels visible; the styling below
            // then treats it as SMS.
            default:
                // No visibility changes are made for unknown statuses.
                break;
        }

        //设置注册类型选择线的宽度
        inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.15).intValue();
        // Both underline views get the same width; with a universal width of 1000 px, 1000 × 0.15
        // = 150.0, so each line is 150 px wide.
        inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.15).intValue();

        //获取手机号注册文本并设置样式
        final TextView smsRegister = (TextView) inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneRegister"));
        // getTextSize(17) supplies a dip value scaled by the SDK.
        smsRegister.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(17));

        //获取账户注册文本并设置样式
        final TextView passRegister = (TextView) inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountRegister"));
        // Same dip size as the phone label so the two tabs match.
        passRegister.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(17));

        //判断默认的注册方式，初始化为选中状态
        if (registerFun == EnumRegisterFun.PassFun)
        {
            // The selected tab uses the SDK's universalColor and the other label uses black.
            passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
            // The unselected label is black.
            smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
            // Only the selected tab's underline stays visible.
            inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).setVisibility(View.GONE);
        }
        else
        {
            // Reached for SmsFun and for a null registerFun.
            passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
            // Highlights the phone tab.
            smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
            // Hides the account underline, leaving the phone underline shown.
            inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).setVisibility(View.GONE);
        }


        //设置点击事件，点击对应的注册文本显示对应的注册视图
        //手机号注册按钮点击事件
        smsRegister.setOnClickListener(new View.OnClickListener() {
            // Acts only when the account tab is selected, so a tap on the already selected SMS tab
            // changes nothing.
            @Override
            public void onClick(View v) {
                // The view updates and the fragment swap run only on an actual change.
                if (registerFun == EnumRegisterFun.PassFun)
                {
                    // Updated first so a later tap on the same label is ignored.
                    registerFun = EnumRegisterFun.SmsFun;
                    // Label colours and underline visibility are flipped together so they always
                    // agree with registerFun.
                    smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
                    // Hides the account underline.
                    inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).setVisibility(View.GONE);
                    // The now unselected account label turns black.
                    passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
                    // Shows the phone underline.
                    inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).setVisibility(View.VISIBLE);

                    // A fresh transaction is needed for each switch; the one from onCreateView has
                    // already been committed.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // Hide and show keep both fragments attached, so text typed in the hidden form
                    // is kept when the user switches back.
                    transaction.hide(accountRegisterView);
                    // Brings the SMS form forward.
                    transaction.show(smsRegisterView);
                    // Applied asynchronously, like the first commit.
                    transaction.commit();
                }
            }
        });

        //账户注册按钮点击事件
        passRegister.setOnClickListener(new View.OnClickListener() {
            // Mirror of the SMS listener: acts only when the SMS tab is selected.
            @Override
            public void onClick(View v) {
                // A tap on the already selected account tab changes nothing.
                if (registerFun == EnumRegisterFun.SmsFun)
                {
                    // Updated first, as in the SMS listener.
                    registerFun = EnumRegisterFun.PassFun;
                    // Highlights the account label.
                    passRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","universalColor")));
                    // Shows the account underline.
                    inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_accountLine")).setVisibility(View.VISIBLE);
                    // The now unselected phone label turns black.
                    smsRegister.setTextColor(getResources().getColor(MResource.getIdByName(getContext(),"color","black")));
                    // Hides the phone underline.
                    inflate.findViewById(MResource.getIdByName(getContext(),"id","baseRegister_phoneLine")).setVisibility(View.GONE);

                    // New transaction for this switch.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // Same hide/show swap in the other direction.
                    transaction.hide(smsRegisterView);
                    // Brings the account form forward.
                    transaction.show(accountRegisterView);
                    // Applied asynchronously.
                    transaction.commit();
                }

            }
        });
    }


}

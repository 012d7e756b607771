/*
 * Hosts the sub-account screens as child fragments stacked in one container,
 * baseSubAccountSystem_contentLayout. onCreate reads account, token and pid from the arguments.
 * onCreateView sizes the root to the SDK's universal width and height, then always adds a
 * BaseSubAccountView carrying those three values. The explain and default-login views are added
 * over it on demand; their remove methods take them out and null the fields, so the next add
 * builds a fresh fragment. Child fragments reach these methods by casting their parent fragment to
 * this class.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseSubAccountSystem extends Fragment {

    private String account;
    private String token;
    private String pid;

    private BaseSubAccountView baseSubAccountView;
    private SubAccountExplainView subAccountExplainView;
    private DefaultLoginView defaultLoginView;

    public BaseSubAccountSystem() {
        // Required empty public constructor
    }

    /**
     * Gives the fragment an empty argument bundle, so onCreate finds no keys and account, token
     * and pid stay null.
     */
    public static BaseSubAccountSystem newInstance(String param1, String param2) {
        BaseSubAccountSystem fragment = new BaseSubAccountSystem();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 子界面由 onCreateView 重新添加, 不恢复旧的子界面 (否则重建后子界面重复)
        super.onCreate(null);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            token = getArguments().getString("token");
            pid = getArguments().getString("pid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_base_sub_account_system"), container, false);

        // Writing into the existing layout params relies on the view having been inflated against
        // a non-null container; inflating without a parent leaves the root with no layout params.
        view.getLayoutParams().width = CommonStatus.getInstance().getSdkResources().getUniversalWidth();
        view.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalHeight();

        insertBaseSubAccountView();

        // The host activity must be a UniversalActivity; any other host fails this cast.
        UniversalActivity universalActivity = (UniversalActivity) getActivity();
        universalActivity.showAgeAppropriateView();
        return view;
    }

    private void insertBaseSubAccountView() {
        // The child is created and given its arguments only once per instance of this fragment.
        // Later calls reuse that child and only repeat the add transaction.
        if (baseSubAccountView == null) {
            baseSubAccountView = new BaseSubAccountView();
            Bundle bundle = new Bundle();
            bundle.putString("pid", pid);
            bundle.putString("token", token);
            bundle.putString("account", account);
            baseSubAccountView.setArguments(bundle);
        }

        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseSubAccountSystem_contentLayout"), baseSubAccountView);
        fragmentTransaction.commit();
    }

    public void addExplainSubAccountView() {
        // The view is added with add rather than replace, so the base view remains in the
        // container underneath it.
        if (subAccountExplainView == null) {
            subAccountExplainView = new SubAccountExplainView();
        }
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseSubAccountSystem_contentLayout"), subAccountExplainView);
        fragmentTransaction.commit();
    }

    public void removeExplainSubAccountView() {
        if (subAccountExplainView != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(subAccountExplainView);
            fragmentTransaction.commit();
            // Clearing the field makes the next addExplainSubAccountView create a new fragment
            // instead of re-adding the removed one. Calling remove when nothing is shown does
            // nothing.
            subAccountExplainView = null;
        }
    }

    public void addDefaultLoginView() {
        if (defaultLoginView == null) {
            defaultLoginView = new DefaultLoginView();
        }
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(MResource.getIdByName(getContext(), "id", "baseSubAccountSystem_contentLayout"), defaultLoginView);
        fragmentTransaction.commit();
    }

    public void removeDefaultLoginView() {
        if (defaultLoginView != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(defaultLoginView);
            fragmentTransaction.commit();
            // This follows the same pattern as the explain view: the field is cleared after
            // removal, so a later add starts from a new DefaultLoginView.
            defaultLoginView = null;
        }
    }

}

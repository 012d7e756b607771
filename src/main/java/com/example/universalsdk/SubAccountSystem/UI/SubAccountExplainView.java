/*
 * Shows the explanation of sub-accounts as a panel that BaseSubAccountSystem stacks over its other
 * content. onCreateView pads the panel on both sides by 7% of the universal width. It fills the
 * text from the child-account description in the SDK's init data when one is present, and wires
 * confirm to ask the parent fragment to remove the panel.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;

/**
 * A simple {@link Fragment} subclass.
 */
public class SubAccountExplainView extends Fragment {

    public SubAccountExplainView() {
        // Required empty public constructor
    }

    /**
     * Gives the fragment an empty argument bundle; onCreate reads nothing from it.
     */
    public static SubAccountExplainView newInstance(String param1, String param2) {
        SubAccountExplainView fragment = new SubAccountExplainView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_sub_account_explain_view"), container, false);

        // A universal width of 1000 gives 70 pixels of padding on the left and on the right;
        // intValue truncates any fraction.
        view.setPadding(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0, Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0);

        Button button = view.findViewById(MResource.getIdByName(getContext(), "id", "subAccountExplainView_confirmButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent fragment must be BaseSubAccountSystem for this cast. Removal also
                // clears the parent's reference, so the next add creates a new panel.
                BaseSubAccountSystem baseSubAccountSystem = ((BaseSubAccountSystem) getParentFragment());
                baseSubAccountSystem.removeExplainSubAccountView();
            }
        });

        String childAccountDescription = CommonStatus.getInstance().getSdkResources().getInitMapper().getChild_account_description();
        // Only a non-null, non-empty description replaces the text; otherwise the text already in
        // the layout is kept.
        if (childAccountDescription != null) {
            if (!TextUtils.isEmpty(childAccountDescription)) {
                TextView textView = view.findViewById(MResource.getIdByName(getContext(), "id", "subAccountExplainView_text"));
                textView.setText(childAccountDescription);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow clicks so they don't reach the views underneath
            }
        });

        return view;
    }
}

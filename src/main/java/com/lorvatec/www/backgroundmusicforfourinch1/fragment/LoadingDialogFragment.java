/*
 * Shows a modal progress dialog built from loading_layout, starting its animated indicator when
 * the view is inflated and hiding it on dismiss. A string passed under the argument key
 * "loding_tip" replaces the layout's tip text.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorvatec.www.backgroundmusicforfourinch1.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * <p>文件描述：自定义加载Dialog<p>
 */
public class LoadingDialogFragment extends DialogFragment {

    @Override
    public void dismiss() {
        super.dismiss();

        // The indicator is looked up again through getView rather than kept in a field, so this
        // step depends on the view built in onCreateView.
        View rootView = getView();
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_view);
        loadingView.hide();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title bar is removed here because the window feature has to be set before the
        // dialog's content is attached, and that happens after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loading_layout, container, false);
        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.loading_view);
        loadingView.show();

        Bundle arguments = getArguments();
        // With no arguments, or no "loding_tip" key, the tip TextView keeps the layout's text.
        if (arguments != null) {
            if (arguments.containsKey("loding_tip")) {
                TextView tip = (TextView) rootView.findViewById(R.id.tip);
                tip.setText(arguments.getString("loding_tip"));
            }
        }
        return rootView;
    }
}

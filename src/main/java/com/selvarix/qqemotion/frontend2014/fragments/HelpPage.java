/*
 * Shows the help dialog without a title bar, but only while a flag in private preferences is still
 * unset. showHelpPage checks the flag, clears it, and then shows the dialog. A tap anywhere on the
 * inflated layout dismisses it.
 */
package com.selvarix.qqemotion.frontend2014.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvarix.qqemotion.R;

public class HelpPage extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created. It removes the title bar and
        // applies the help theme.
        setStyle(STYLE_NO_TITLE,R.style.HelpDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help,container);
        // The whole help layout acts as a close button: any tap on it dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    // 仅在第一次调用时显示帮助页
    public static void showHelpPage(Context context,FragmentManager fragmentManager){
        SharedPreferences sf = context.getSharedPreferences("DEFAULT_EMOTIONS", Context.MODE_PRIVATE);
        // A missing key reads as true, so the first call shows the page. Because false is written
        // before the page is shown, later calls skip it, for example those from the copy dialog's
        // OK button.
        if(sf.getBoolean("SHOW_HELPINFIRST", true)){
            sf.edit().putBoolean("SHOW_HELPINFIRST",false).apply();
            new HelpPage().show(fragmentManager,"help");
        }
    }
}

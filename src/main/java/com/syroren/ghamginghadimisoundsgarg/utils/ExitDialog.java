/*
 * Both buttons are wired in onCreate, which runs when the dialog is first shown.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syroren.ghamginghadimisoundsgarg.R;

/**
 * Asks before leaving: yes calls the listener, no cancels the dialog.
 */
public class ExitDialog extends Dialog {

    public interface IExitListener {
        void onExit();
    }

    private IExitListener listener;

    public ExitDialog(Context context, IExitListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exit_dialog);
        findViewById(R.id.btn_yes_exit).setOnClickListener(v -> {
            // Dismissing first means the dialog is closed before onExit runs, even if the listener
            // finishes the activity.
            dismiss();
            listener.onExit();
        });
        // Unlike dismiss, cancel also fires any cancel listener, as Back does.
        findViewById(R.id.btn_no_exit).setOnClickListener(v -> cancel());
    }
}

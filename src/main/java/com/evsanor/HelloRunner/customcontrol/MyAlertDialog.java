/*
 * A wrapper that builds a themed AlertDialog, shows it immediately, and replaces its window
 * content with the dialog_skip layout. The setters then fill the title and message and turn on the
 * negative and positive buttons, and dismiss closes the dialog. Because the constructor already
 * shows the dialog, every setter changes a dialog that is on screen.
 */
package com.evsanor.HelloRunner.customcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;

public class MyAlertDialog {
    TextView titleView;
    TextView messageView;
    LinearLayout buttonLayout;
    Context context;
    private Button negative;
    private Button positive;
    /**
     * This is the underlying dialog. It is created and shown by the constructor and closed only
     * through dismiss().
     */
    AlertDialog ad;

    public MyAlertDialog(Context context, int themId)
    {
        this.context = context;
        ad = new AlertDialog.Builder(context,themId).create();
        // show() runs the dialog's onCreate, which installs the standard AlertDialog content.
        // Replacing the window content afterwards stops the custom layout from being overwritten.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_skip);
        // The lookups go through the window, because the custom layout is now its content.
        titleView = (TextView) window.findViewById(R.id.title);
        messageView= (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        negative = (Button)window.findViewById(R.id.negative);
        positive = (Button)window.findViewById(R.id.positive);
    }

    public void setTitle(int resId)
    {
        titleView.setText(resId);
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    public void setMessage(int resId)
    {
        messageView.setText(resId);
    }

    public void setMessage(String message)
    {
        messageView.setText(message);
    }

    public void setPositiveButton(String text, android.view.View.OnClickListener listener)
    {
        // The button is made visible here, so it appears once its setter is called, whatever
        // visibility the layout gave it.
        positive.setVisibility(View.VISIBLE);
        positive.setBackgroundResource(R.drawable.alertdialog_button);
        positive.setText(text);
        positive.setTextColor(Color.parseColor("#418092"));
        // Both buttons share this styling. setTextSize(float) treats 20 as scaled pixels (sp).
        positive.setTextSize(20);
        // The listener does not close the dialog by itself. Callers call dismiss() when they are
        // done.
        positive.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, android.view.View.OnClickListener listener)
    {
        negative.setVisibility(View.VISIBLE);
        negative.setBackgroundResource(R.drawable.alertdialog_button);
        negative.setText(text);
        negative.setTextColor(Color.parseColor("#418092"));
        negative.setTextSize(20);
        negative.setOnClickListener(listener);
    }

    public void dismiss()
    {
        // Closes the dialog that was shown in the constructor.
        ad.dismiss();
    }
}

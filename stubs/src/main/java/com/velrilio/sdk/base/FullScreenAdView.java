/*
 * Stand-in ad creative (stubs/): the plain view that the stand-in ad services show for a
 * full-screen or splash ad. A tap on it is a click; its close control (tag "close") closes it.
 */
package com.velrilio.sdk.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FullScreenAdView extends FrameLayout {

    public FullScreenAdView(Context context, String title, String closeText, final Runnable onClick, final Runnable onClose) {
        super(context);
        setTag("ad");
        setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView closeView = new TextView(context);
        closeView.setTag("close");
        closeView.setText(closeText);
        closeView.setTextColor(Color.BLACK);
        closeView.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        closeView.setPadding(24, 12, 24, 12);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
    }

    /** Takes the view off the screen. */
    public void remove() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}

// Part of the XPopup stand-in (see com.lxj.xpopup.XPopup): a title, a message, 取消 and 确定; 确定 closes it
// and calls the listener, 取消 only closes it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Takes only a confirm listener; XPopup's confirm popup also accepts a cancel listener and button
 * texts, which this stub cannot set.
 */
public class ConfirmPopupView extends BasePopupView {
    private final CharSequence title;
    private final CharSequence message;
    private final OnConfirmListener listener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence message, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        int padding = dp(16);
        LinearLayout box = panel();
        box.setPadding(padding, padding, padding, padding / 2);
        box.setMinimumWidth(padding * 17);
        TextView titleView = text(title, 0xFF333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(titleView);
        TextView messageView = text(message, 0xFF666666);
        messageView.setPadding(0, padding, 0, padding);
        box.addView(messageView);
        box.addView(buttons(padding, () -> {
            if (listener != null) listener.onConfirm();
        }));
        return box;
    }
}

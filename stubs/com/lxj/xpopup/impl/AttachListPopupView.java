// Part of the XPopup stand-in (see com.lxj.xpopup.XPopup): a list shown under the view it is attached to;
// a tap on an item closes it and hands the item's position and text to the listener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    private final String[] data;
    private final OnSelectListener listener;

    public AttachListPopupView(Context context, String[] data, OnSelectListener listener) {
        super(context);
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setElevation(dp(8));
        int padding = dp(12);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = text(data[i], 0xFF333333);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onSelect(position, data[position]);
            });
            list.addView(item);
        }
        return list;
    }

    @Override
    protected void place(LayoutParams params, ViewGroup window) {
        if (atView == null) {
            super.place(params, window);
            return;
        }
        int[] anchor = new int[2];
        atView.getLocationInWindow(anchor);
        // Always placed below the anchor, unlike XPopup, which shows the list above the anchor
        // when there is too little room below.
        params.topMargin = anchor[1] + atView.getHeight();
        if (anchor[0] + atView.getWidth() / 2 > window.getWidth() / 2) {
            params.gravity = Gravity.TOP | Gravity.END;
            params.rightMargin = Math.max(0, window.getWidth() - anchor[0] - atView.getWidth());
        } else {
            params.gravity = Gravity.TOP | Gravity.START;
            params.leftMargin = anchor[0];
        }
    }
}

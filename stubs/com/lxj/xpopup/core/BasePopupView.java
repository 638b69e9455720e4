// Part of the XPopup stand-in (see com.lxj.xpopup.XPopup): a popup laid over the activity's decor view, on a
// shadow that closes it when touched, and closed by back, unless the builder turned either off.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BasePopupView extends FrameLayout {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public View atView;
    public int shadowBgColor = 0x80000000;
    private View content;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    /** The layout of a custom popup's content; popups that build their content in code return 0. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Called once, after the content is added, before the popup first shows. */
    protected void onCreate() {
    }

    /** Places the content over the window; centred unless a popup says otherwise. */
    protected void place(LayoutParams params, ViewGroup window) {
        params.gravity = Gravity.CENTER;
    }

    /**
     * Attaches at once, with no show animation, unlike XPopup, which animates the popup in.
     */
    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (getParent() != null || activity == null || activity.isFinishing()) return this;
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        if (content == null) {
            content = createContent();
            content.setClickable(true);
            addView(content, content.getLayoutParams() instanceof LayoutParams
                    ? content.getLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            onCreate();
        }
        place((LayoutParams) content.getLayoutParams(), window);
        setBackgroundColor(shadowBgColor);
        window.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    /**
     * Removes the view immediately, so a test sees it gone right after, unlike XPopup, which plays
     * an exit animation before removing it.
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) dismiss();
        return true;
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    protected TextView text(CharSequence value, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(16);
        return view;
    }

    /** A white panel that stacks its views. */
    protected LinearLayout panel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        return panel;
    }

    /** 取消 and 确定 at either end of a row: both close the popup, 确定 then runs onConfirm. */
    protected LinearLayout buttons(int padding, Runnable onConfirm) {
        LinearLayout row = new LinearLayout(getContext());
        TextView cancel = text("取消", 0xFF666666);
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = text("确定", 0xFFF08C1E);
        confirm.setPadding(padding, padding / 2, padding, padding / 2);
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirm.run();
        });
        row.addView(cancel);
        row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        row.addView(confirm);
        return row;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

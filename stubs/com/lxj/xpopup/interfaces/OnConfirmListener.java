// Part of the XPopup stand-in (see com.lxj.xpopup.XPopup).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}

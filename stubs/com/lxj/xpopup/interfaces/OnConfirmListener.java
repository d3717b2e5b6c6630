package com.lxj.xpopup.interfaces;

/**
 * Replacement of XPopup's OnConfirmListener (small working replacement, see XPopup): the confirm
 * button of a confirm popup was pressed.
 */
public interface OnConfirmListener {

    void onConfirm();
}

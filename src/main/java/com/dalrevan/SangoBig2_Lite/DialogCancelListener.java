/*
 * When the dialog is cancelled, for example with the back key, sets the renderer's run state to 2.
 */
package com.dalrevan.SangoBig2_Lite;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final GameRenderer owner;

    DialogCancelListener(GameRenderer game) {
        this.owner = game;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.setRunState(2);
    }
}

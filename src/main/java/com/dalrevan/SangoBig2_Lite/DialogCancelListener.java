package com.dalrevan.SangoBig2_Lite;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final GameRenderer gameView;

    DialogCancelListener(GameRenderer gameView) {
        this.gameView = gameView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        gameView.setRunState(2);
    }
}

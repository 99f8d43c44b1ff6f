/*
 * Dialog button handler that releases the shared sound player, sets the owner's run state to 3 and
 * finishes the owner's activity.
 */
package com.dalrevan.SangoBig2_Lite;

import android.content.DialogInterface;

final class QuitDialogListener implements DialogInterface.OnClickListener {
    final GameRenderer owner;

    QuitDialogListener(GameRenderer game) { this.owner = game; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GameRenderer.soundPlayer.release();
        GameRenderer g = owner;
        g.setRunState(3);
        g.activity.finish();
    }
}

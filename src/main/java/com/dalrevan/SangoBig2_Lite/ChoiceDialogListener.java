/*
 * Dialog button handler that, whichever button is pressed, sets the owning GameRenderer's run
 * state to 2.
 */
package com.dalrevan.SangoBig2_Lite;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
    final GameRenderer owner;

    ChoiceDialogListener(GameRenderer game) { this.owner = game; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.setRunState(2);
    }
}

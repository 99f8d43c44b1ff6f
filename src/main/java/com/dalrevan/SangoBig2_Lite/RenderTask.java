/*
 * Timer task that requests one GL redraw, skipping it when rendering is stopped, the owner's mode
 * is not 2, or the activity or view is null.
 */
package com.dalrevan.SangoBig2_Lite;

import java.util.TimerTask;

final class RenderTask extends TimerTask {
    final GameRenderer owner;

    RenderTask(GameRenderer game) { this.owner = game; }

    @Override
    public final void run() {
        if (GameRenderer.renderStopped) return;
        GameRenderer g = owner;
        if (g.mode != 2) return;
        if (g.activity == null) return;
        if (g.activity.glSurfaceView == null) return;
        g.activity.glSurfaceView.requestRender();
    }
}

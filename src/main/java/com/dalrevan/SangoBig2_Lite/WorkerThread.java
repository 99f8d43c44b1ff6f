/*
 * A thread whose run does nothing, so once started it ends at once.
 */
package com.dalrevan.SangoBig2_Lite;

final class WorkerThread extends Thread {
    @Override
    public final void run() {}
}

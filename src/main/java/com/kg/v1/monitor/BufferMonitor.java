package com.kg.v1.monitor;

/**
 * Tells from the play positions a web player reports whether it is buffering: a position that
 * does not move on from the last one means it waits for data, one that moves means it plays.
 * The listener hears only the changes.
 */
public class BufferMonitor {

    public interface Listener {
        void onBufferChanged(boolean buffering);
    }

    private Listener listener;
    private int lastPosition = -1;
    private boolean buffering;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onProgress(int position) {
        boolean stalled = position == lastPosition;
        lastPosition = position;
        if (stalled != buffering) {
            buffering = stalled;
            if (listener != null) {
                listener.onBufferChanged(stalled);
            }
        }
    }
}

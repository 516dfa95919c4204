// Stand-in for the engine library's cancel token: cancel() runs the handler once.
package com.uppaal.engine;

public final class CancellableToken {
    private final Runnable handler;
    private boolean cancelled;

    public CancellableToken(Runnable handler) {
        this.handler = handler;
    }

    public synchronized void cancel() {
        if (!cancelled) {
            cancelled = true;
            handler.run();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}

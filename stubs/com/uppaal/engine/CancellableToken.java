// Stand-in for the engine library's cancel token: cancel() runs the handler.
package com.uppaal.engine;

public final class CancellableToken {
    private final Runnable handler;

    public CancellableToken(Runnable handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.run();
    }
}

// Stand-in for the engine library's cancel token; the in-process engine has no request to cancel.
package com.uppaal.engine;

public final class CancellableToken {
    public CancellableToken(Runnable handler) {
    }
}

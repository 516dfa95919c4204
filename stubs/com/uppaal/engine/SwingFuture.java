// Stand-in for the engine library's future: a CompletableFuture whose swing- callbacks run on the
// event thread.
package com.uppaal.engine;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;
import javax.swing.SwingUtilities;

public class SwingFuture<T> extends CompletableFuture<T> {
    public static <T> SwingFuture<T> of(T value) {
        SwingFuture<T> f = new SwingFuture<>();
        f.complete(value);
        return f;
    }

    public static <T> SwingFuture<T> failed(Throwable e) {
        SwingFuture<T> f = new SwingFuture<>();
        f.completeExceptionally(e);
        return f;
    }

    /** The stand-in's work is done when the future is made, so there is nothing left to cancel. */
    public SwingFuture<T> setCancelToken(CancellableToken token) {
        return this;
    }

    /** Runs the handler on the event thread when this fails; the returned future fails too. */
    public SwingFuture<T> swingExceptionally(Consumer<Throwable> handler) {
        SwingFuture<T> next = new SwingFuture<>();
        whenComplete((v, e) -> {
            if (e == null) {
                next.complete(v);
            } else {
                Throwable cause = e instanceof CompletionException && e.getCause() != null ? e.getCause() : e;
                SwingUtilities.invokeLater(() -> handler.accept(cause));
                next.completeExceptionally(cause);
            }
        });
        return next;
    }

    /** Runs the consumer on the event thread with the value. */
    public SwingFuture<Void> swingAccept(Consumer<? super T> consumer) {
        SwingFuture<Void> next = new SwingFuture<>();
        whenComplete((v, e) -> {
            if (e != null) {
                next.completeExceptionally(e);
            } else {
                SwingUtilities.invokeLater(() -> {
                    try {
                        consumer.accept(v);
                        next.complete(null);
                    } catch (Throwable t) {
                        next.completeExceptionally(t);
                        throw t;
                    }
                });
            }
        });
        return next;
    }
}

/*
 * Abstract handle to enqueued work that exposes its Operation.
 */
package app.work;

public abstract class WorkContinuation {

    public abstract Operation getOperation();
}

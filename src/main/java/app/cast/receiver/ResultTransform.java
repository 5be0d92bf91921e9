/*
 * kind 0 ignores its input and returns VoidResult; any other kind returns the argument as a
 * TaskDispatcher when it is one and null otherwise, and throws ClassCastException when the
 * argument is not a ContextElement.
 */
package app.cast.receiver;

import context.ContextElement;
import core.VoidResult;
import functions.UnaryFunction;
import tasks.TaskDispatcher;

public final class ResultTransform implements UnaryFunction {
    public final int kind;

    public ResultTransform(int n) {
        this.kind = n;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                return VoidResult.INSTANCE;
            }
            default: {
                ContextElement element = (ContextElement) object;
                return element instanceof TaskDispatcher ? (TaskDispatcher) element : null;
            }
        }
    }
}

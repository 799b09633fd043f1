// Stand-in for Play services' Tasks (play-services-tasks not served): complete tasks holding a result
// or a failure, used by the Firebase and sign-in stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Done<>(result, null);
    }

    /**
     * A null e makes a task that counts as successful and holds a null result in this stub, while
     * Play services' Tasks.forException rejects a null exception.
     */
    public static <T> Task<T> forException(Exception e) {
        return new Done<>(null, e);
    }

    private static final class Done<T> extends Task<T> {
        private final T result;
        private final Exception exception;

        Done(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public boolean isComplete() {
            return true;
        }

        public boolean isSuccessful() {
            return exception == null;
        }

        public T getResult() {
            if (exception != null) throw new RuntimeExecutionException(exception);
            return result;
        }

        public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            return getResult();
        }

        public Exception getException() {
            return exception;
        }
    }
}

// Stand-in for HMS's com.huawei.hmf.tasks.Task: the stand-in services finish their work at once,
// so a task is complete when it is returned.
package com.huawei.hmf.tasks;

public final class Task<T> {
    private final T result;
    private final Exception exception;
    private final boolean canceled;

    private Task(T result, Exception exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null, false);
    }

    public static <T> Task<T> failed(Exception exception, boolean canceled) {
        return new Task<>(null, exception, canceled);
    }

    /**
     * A canceled task with no exception counts as successful in this stub, unlike HMS, where a
     * canceled task is never successful.
     */
    public boolean isSuccessful() {
        return exception == null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful()) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) listener.onFailure(exception);
        return this;
    }
}

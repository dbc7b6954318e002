// Stand-in for Play Core 1.x's tasks.OnSuccessListener, for builds where Play Core is not served:
// called with a Task's result once the task has succeeded.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

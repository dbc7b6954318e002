// Stand-in for Play Core 1.x's tasks.OnFailureListener, for builds where Play Core is not served:
// called with the exception of a Task that has failed.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

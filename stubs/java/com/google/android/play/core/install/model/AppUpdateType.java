// Stand-in for Play Core 1.x's install.model.AppUpdateType, for builds where Play Core is not
// served: the kind of update flow asked for.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}

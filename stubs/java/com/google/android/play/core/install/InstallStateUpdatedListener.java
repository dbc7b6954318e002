// Stand-in for Play Core 1.x's install.InstallStateUpdatedListener, for builds where Play Core is
// not served: told when an update's install state changes.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}

// Stand-in for Play Core 1.x's install.InstallState, for builds where Play Core is not served:
// the state of an update being installed, reported to an InstallStateUpdatedListener.
package com.google.android.play.core.install;

public interface InstallState {
    int installStatus();
}

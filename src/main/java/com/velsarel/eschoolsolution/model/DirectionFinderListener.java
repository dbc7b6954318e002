/*
 * Callback pair: a start notice, then the list of found routes.
 */
package com.velsarel.eschoolsolution.model;

import java.util.List;

public interface DirectionFinderListener {
    void onDirectionFinderStart();

    void onDirectionFinderSuccess(List<Route> route);
}

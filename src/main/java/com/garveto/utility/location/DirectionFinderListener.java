/*
 * Callbacks from DirectionFinder: start before the request, then the routes.
 */
package com.garveto.utility.location;

import java.util.List;

public interface DirectionFinderListener {
    void onDirectionFinderStart();

    void onDirectionFinderSuccess(List<Route> routes);
}

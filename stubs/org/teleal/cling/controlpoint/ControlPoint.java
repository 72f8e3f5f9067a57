// Stand-in for Cling 1.0 (org.teleal.cling, not served by any registry): only the members this app calls.
package org.teleal.cling.controlpoint;

import org.teleal.cling.registry.Registry;

public class ControlPoint {
    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** Announces the devices of the registry (here: the stand-in renderer) to its listeners. */
    public void search() {
        registry.announce();
    }

    /** Runs the action off the calling thread, as a control point does. */
    public void execute(ActionCallback callback) {
        new Thread(callback, "cling-action").start();
    }
}

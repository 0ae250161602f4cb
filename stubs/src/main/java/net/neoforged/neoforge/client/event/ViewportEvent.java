// Stand-in for NeoForge's ViewportEvent (NeoForge is not served here): the fog and FOV hooks of a frame.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
    /** The fog distances set here are used only when the event is cancelled. */
    public static class RenderFog extends ViewportEvent implements ICancellableEvent {
        private float near;
        private float far;

        public RenderFog(float near, float far) {
            this.near = near;
            this.far = far;
        }

        public float getNearPlaneDistance() { return near; }
        public void setNearPlaneDistance(float distance) { near = distance; }
        public float getFarPlaneDistance() { return far; }
        public void setFarPlaneDistance(float distance) { far = distance; }
    }

    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(double fov, boolean usedConfiguredFov) {
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() { return fov; }
        public void setFOV(double fov) { this.fov = fov; }
        public boolean usedConfiguredFov() { return usedConfiguredFov; }
    }
}

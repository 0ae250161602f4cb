// Stand-in for FML's IModBusEvent (the loader is not served here): marks events posted on a mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}

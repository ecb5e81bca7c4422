// Stand-in for FML's IModBusEvent: marks events of each mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}

package net.neoforged.neoforge.network.handling;

// Stand-in for NeoForge's IPayloadHandler: what a registered payload is handed to.
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}

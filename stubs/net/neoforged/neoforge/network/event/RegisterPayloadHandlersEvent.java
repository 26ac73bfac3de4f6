package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Stand-in for NeoForge's RegisterPayloadHandlersEvent (mod bus): hands out registrars and keeps
//  what they register.
public class RegisterPayloadHandlersEvent extends Event {
    public final List<PayloadRegistrar.Registration<?>> registrations = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, registrations);
    }
}

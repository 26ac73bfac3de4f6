/*
 * On the mod bus, registers the mod's three payloads under one registrar version: two sent from
 * server to client for detonation and mushroom-cloud effects, and one sent from client to server
 * to set a designator target, each paired with its stream codec and handler.
 */
package com.example.cbcenhancedshells.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Registers the mod's network payloads.
@EventBusSubscriber(modid = "cbc_enhanced_shells", bus = EventBusSubscriber.Bus.MOD)
public class CBCESNetworking {

    @SubscribeEvent
    public static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Every payload registered below shares this version string.
        PayloadRegistrar registrar = event.registrar("1.0.0");

        // playToClient payloads are sent by the server and handled on the client.
        registrar.playToClient(
                PrototypeShellDetonationPayload.TYPE,
                PrototypeShellDetonationPayload.STREAM_CODEC,
                PrototypeShellDetonationClientHandler::handle
        );

        registrar.playToClient(
                NukeFxPayload.TYPE,
                NukeFxPayload.STREAM_CODEC,
                NukeFxClientHandler::handle
        );

        // The reverse direction: sent by the client, handled on the server.
        registrar.playToServer(
                DesignatorSetTargetPayload.TYPE,
                DesignatorSetTargetPayload.STREAM_CODEC,
                DesignatorSetTargetServerHandler::handle
        );
    }
}

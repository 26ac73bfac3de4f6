/*
 * Turns a received mushroom-cloud payload into a client effect at the payload's position, using
 * the profile looked up from the sent ordinal.
 */
package com.example.cbcenhancedshells.network;

import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.client.fx.ClientFx;
import com.example.cbcenhancedshells.client.fx.MushroomCloudEffect;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public class NukeFxClientHandler {
    public static void handle(NukeFxPayload payload, IPayloadContext ctx) {
        // enqueueWork defers the effect creation to the main thread, where client effect state is
        // changed.
        ctx.enqueueWork(() ->
                ClientFx.add(new MushroomCloudEffect(
                        payload.x(), payload.y(), payload.z(),
                        NukeFxProfile.byOrdinal(payload.profile())))
        );
    }
}

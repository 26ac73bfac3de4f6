package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;

// Stand-in for NeoForge's RegisterShadersEvent (mod bus): keeps each shader registered and hands it
//  to its callback.
public class RegisterShadersEvent extends Event {
    public final List<ShaderInstance> shaders = new ArrayList<>();
    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shader);
        // Calls back at once; NeoForge queues the pair and calls back once the shaders finish
        // loading.
        onLoaded.accept(shader);
    }
}

package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// Stand-in for the game's client and the NeoForge loader. It loads the mod from the classpath as
//  the loader does, joins a flat world beside an integrated server, and runs typed lines (README).
//  It names none of the mod's classes. Only a mod in a classpath folder is found, not one in a jar.
public class Main {
    // Mod resources from the classpath, as the mod's jar serves them to the game.
    public static final ResourceProvider CLASSPATH = location -> {
        String path = "assets/" + location.namespace() + "/" + location.getPath();
        InputStream in = Main.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    };

    private final Minecraft mc = Minecraft.getInstance();
    private final ResourceProvider resources;
    private final PrintStream out;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads = new LinkedHashMap<>();
    private final Queue<Runnable> clientWork = new ArrayDeque<>(), serverWork = new ArrayDeque<>();
    private CommandDispatcher<CommandSourceStack> commands;
    private Level serverLevel;
    private Player serverPlayer;

    // What the last frame drew, turned the camera by (yaw, pitch, roll) and filled on the GUI.
    public final List<MultiBufferSource.BufferSource.Draw> drawn = mc.renderBuffers().bufferSource().drawn;
    public float[] cameraOffsets = new float[3];
    public List<Integer> fills = List.of();

    public Main(ResourceProvider resources, PrintStream out) {
        this.resources = resources;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Main client = new Main(CLASSPATH, System.out);
        client.load();
        client.join();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Typed lines are read from standard input, whereas the game's main parses launch
        // arguments and opens a window.
        for (String line; (line = in.readLine()) != null; ) client.run(line);
    }

    // As the loader: finds the mod by its neoforge.mods.toml, builds its @Mod class, registers its
    //  client-side @EventBusSubscriber classes on the bus each names, then posts the mod-bus
    //  registration events.
    public void load() throws Exception {
        URL toml = Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("no META-INF/neoforge.mods.toml on the classpath");
        // Only the first modId in the file is taken, while NeoForge reads every mod the file
        // declares.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!id.find()) throw new IllegalStateException("neoforge.mods.toml names no modId");
        String modId = id.group(1);
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
            }
        }
        out.println("mod " + modId);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            // Only a no-argument constructor is called, whereas NeoForge can also pass the mod
            // bus, mod container and Dist to it.
            if (mod != null && mod.value().equals(modId)) c.getDeclaredConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (PayloadRegistrar.Registration<?> r : modBus.post(new RegisterPayloadHandlersEvent()).registrations) {
            payloads.put(r.type().id(), r);
            out.println("payload " + r.type().id() + " " + (r.toClient() ? "clientbound" : "serverbound") + " " + r.version());
        }
        for (ShaderInstance shader : modBus.post(new RegisterShadersEvent(resources)).shaders) {
            out.println("shader " + shader.getName());
        }
    }

    // Joins a flat world: the player stands at (0, 64, 0) facing +z at noon; the integrated server
    //  has its own level and player.
    public void join() {
        mc.level = new ClientLevel(6000);
        mc.player = new Player(new Vec3(0, 64, 0), this::chat);
        mc.gameRenderer.getMainCamera().setup(mc.player);
        serverLevel = new Level(false);
        serverPlayer = new Player(new Vec3(0, 64, 0), message -> {});
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    private void chat(Component message) {
        out.println("[chat] " + message.getString());
    }

    // Runs one typed line; a line that fails prints an error and the client goes on.
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                command(line.trim().substring(1));
                return;
            }
            switch (words[0]) {
                case "" -> { }
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
                    printFrame();
                }
                case "look" -> {
                    mc.player.yRot = Float.parseFloat(words[1]);
                    mc.player.xRot = Float.parseFloat(words[2]);
                }
                case "option" -> {
                    if (words[1].equals("particles")) mc.options.particles().set(ParticleStatus.valueOf(words[2].toUpperCase()));
                    else if (words[1].equals("graphics")) mc.options.graphicsMode().set(GraphicsStatus.valueOf(words[2].toUpperCase()));
                    else throw new IllegalArgumentException("unknown option " + words[1]);
                }
                case "pause" -> mc.paused = true;
                case "resume" -> mc.paused = false;
                case "packet" -> packet(words);
                case "data" -> out.println("data " + serverPlayer.getPersistentData());
                case "leave" -> leave();
                default -> throw new IllegalArgumentException("unknown line: " + line);
            }
        } catch (Exception e) {
            out.println("error: " + e);
        }
    }

    private void inWorld() {
        if (mc.level == null) throw new IllegalStateException("not in a world");
    }

    private void command(String input) {
        inWorld();
        try {
            commands.execute(input, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            chat(Component.literal(e.getMessage()));
            chat(Component.literal(e.getContext()));
        }
    }

    // Writes the values as a peer would, then decodes and hands them on as the network does.
    private void packet(String[] words) {
        inWorld();
        PayloadRegistrar.Registration<?> registration = payloads.get(ResourceLocation.parse(words[1]));
        if (registration == null) throw new IllegalArgumentException("unknown payload " + words[1]);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        for (int i = 2; i < words.length; i++) {
            String value = words[i].substring(2);
            switch (words[i].substring(0, 2)) {
                case "d:" -> buf.writeDouble(Double.parseDouble(value));
                case "f:" -> buf.writeFloat(Float.parseFloat(value));
                case "v:" -> ByteBufCodecs.VAR_INT.encode(buf, Integer.parseInt(value));
                default -> throw new IllegalArgumentException("unknown value " + words[i]);
            }
        }
        deliver(registration, buf);
    }

    private <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration, RegistryFriendlyByteBuf buf) {
        T payload = registration.codec().decode(buf);
        Queue<Runnable> work = registration.toClient() ? clientWork : serverWork;
        Player player = registration.toClient() ? mc.player : serverPlayer;
        registration.handler().handle(payload, new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable task) {
                work.add(task);
            }

            @Override
            public Player player() {
                return player;
            }
        });
    }

    // One client tick, and the frame drawn after it.
    private void tick() {
        for (Runnable task; (task = serverWork.poll()) != null; ) task.run();
        for (Runnable task; (task = clientWork.poll()) != null; ) task.run();
        if (mc.level != null && !mc.paused) mc.level.dayTime++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());

        drawn.clear();
        cameraOffsets = new float[3];
        fills = List.of();
        if (mc.level == null) return;
        // Each tick draws exactly one frame at partial tick 0, unlike the game, which draws frames
        // between ticks at fractions from 0 to 1.
        DeltaTracker partial = runsNormally -> 0f;
        Camera camera = mc.gameRenderer.getMainCamera();
        // Only the AFTER_PARTICLES stage is posted, whereas the game posts every level stage each
        // frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), partial, camera));
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(mc.player.yRot, mc.player.xRot, 0f));
        cameraOffsets = new float[]{angles.getYaw() - mc.player.yRot, angles.getPitch() - mc.player.xRot, angles.getRoll()};
        // The GUI size is fixed here, while the game's follows the window size and GUI scale.
        GuiGraphics gui = new GuiGraphics(427, 240);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, partial));
        fills = gui.fills;
    }

    private void printFrame() {
        String draws = drawn.stream().map(d -> d.type() + " (" + d.shader() + ") " + d.vertices())
                .collect(Collectors.joining(", "));
        String colours = fills.stream().map(c -> String.format("#%08X", c)).collect(Collectors.joining(" "));
        out.printf("frame: drew %s | camera yaw %+.2f pitch %+.2f roll %+.2f | fills %s%n",
                draws.isEmpty() ? "nothing" : draws, cameraOffsets[0], cameraOffsets[1], cameraOffsets[2],
                colours.isEmpty() ? "none" : colours);
    }

    // Leaves the world: the client logs out, the server's level unloads, then the client's.
    private void leave() {
        inWorld();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(serverLevel));
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        mc.level = null;
        mc.player = null;
        serverLevel = null;
        serverPlayer = null;
        commands = null;
        clientWork.clear();
        serverWork.clear();
    }
}

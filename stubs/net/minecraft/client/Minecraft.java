// Stand-in for Minecraft's Minecraft: the game client. It holds the game folder, the window, the
// font, the textures, the open screen, the local player and the integrated server. It is an
// Executor: tasks are queued and run on the client thread in its tick. Started, it ticks 20 times
// a second on its own thread ("Client thread"); a test can run ticks itself. Each tick runs the
// queued tasks, moves the player to where the server has it, posts ClientTickEvent START, ticks
// the screen, renders one frame (RenderTickEvent START, the screen, RenderTickEvent END) and posts ClientTickEvent END.
package net.minecraft.client;

import java.io.File;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String PLAYER_NAME = "Player";
    private static volatile Minecraft instance;

    public final File field_71412_D;
    public volatile ClientPlayerEntity field_71439_g;
    public volatile Screen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();
    public volatile IntegratedServer field_71437_Z;
    private final MainWindow window = new MainWindow(1L, 854, 480, 2);
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile double mouseX;
    private volatile double mouseY;
    private volatile boolean running;
    private Thread thread;

    public Minecraft(File gameDir) {
        this.field_71412_D = gameDir;
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /** displayGuiScreen: removes the open screen and inits the new one at the window's scaled size. */
    public void func_147108_a(Screen screen) {
        // Forge posts a GuiOpenEvent here that can cancel or replace the screen; this stub posts
        // none.
        Screen old = field_71462_r;
        if (old != null) old.removed();
        // Without a world there is always a screen: closing shows the main menu.
        if (screen == null && field_71439_g == null) screen = new MainMenuScreen();
        field_71462_r = screen;
        if (screen != null) screen.init(this, window.func_198107_o(), window.func_198087_p());
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    public MainWindow func_228018_at_() {
        return window;
    }

    public Proxy func_110437_J() {
        // Always no proxy here; Minecraft returns the proxy it was launched with.
        return Proxy.NO_PROXY;
    }

    @Override
    public void execute(Runnable task) {
        // Always queued; Minecraft runs a task at once when called on its own thread outside
        // another task.
        tasks.add(task);
    }

    /** Runs the task on the client thread in a coming tick. */
    public CompletableFuture<Void> func_213167_f(Runnable task) {
        return CompletableFuture.runAsync(task, this);
    }

    /**
     * Starts the single player world in saves/&lt;folder&gt; of the game folder: the integrated server
     * starts on its thread, the local player ("Player", an op) joins it, and the screen closes.
     */
    public void launchIntegratedServer(String folder, long seed) {
        IntegratedServer server = new IntegratedServer(new File(field_71412_D, "saves/" + folder), seed);
        field_71437_Z = server;
        server.func_71256_s();
        long deadline = System.currentTimeMillis() + 60_000;
        while (!server.func_71200_ad()) {
            if (server.func_71241_aa() || System.currentTimeMillis() > deadline) throw new IllegalStateException("The integrated server did not start");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while the integrated server starts");
            }
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        CompletableFuture.supplyAsync(() -> server.func_184103_al().join(id, PLAYER_NAME, 4), server).join();
        field_71439_g = new ClientPlayerEntity(id, PLAYER_NAME);
        func_147108_a(null);
    }

    /** Host: starts ticking 20 times a second on the client thread. */
    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(() -> {
            while (running) {
                long start = System.currentTimeMillis();
                try {
                    runTick();
                } catch (Throwable t) {
                    LOGGER.error("Exception in the client tick", t);
                }
                long left = 50 - (System.currentTimeMillis() - start);
                if (left > 0) {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "Client thread");
        thread.start();
    }

    /** Host: stops the client thread (waiting for it), closes the open screen and stops the integrated server. */
    public void stop() {
        Thread ticking;
        synchronized (this) {
            running = false;
            ticking = thread;
        }
        if (ticking != null && ticking != Thread.currentThread()) {
            try {
                ticking.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Screen screen = field_71462_r;
        if (screen != null) screen.removed();
        IntegratedServer server = field_71437_Z;
        if (server != null) server.func_71263_m(true);
    }

    /** Host: runs one client tick on the calling thread. */
    public void runTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        followServerPlayer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Screen screen = field_71462_r;
        if (screen != null) screen.tick();
        // One frame per tick here, with partial ticks always 0; Minecraft renders frames apart
        // from ticks and passes the elapsed part of a tick.
        renderFrame();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: where the mouse is, in the screen's scaled pixels (passed to the screen's render). */
    public void setMousePosition(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    private void renderFrame() {
        field_71466_p.beginFrame();
        try {
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0F));
            Screen screen = field_71462_r;
            if (screen != null) screen.render((int) mouseX, (int) mouseY, 0F);
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0F));
        } finally {
            field_71466_p.endFrame();
        }
    }

    // The stand-in for the server's position packets.
    private void followServerPlayer() {
        IntegratedServer server = field_71437_Z;
        ClientPlayerEntity player = field_71439_g;
        if (server == null || player == null) return;
        ServerPlayerEntity serverPlayer = server.func_184103_al().func_177451_a(player.func_110124_au());
        if (serverPlayer != null)
            player.func_70080_a(serverPlayer.func_226277_ct_(), serverPlayer.func_226278_cu_(), serverPlayer.func_226281_cx_(), serverPlayer.field_70177_z, serverPlayer.field_70125_A);
    }
}

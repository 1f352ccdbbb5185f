// The start: does the host's part for the mod and no more. It makes the game folder run/, loads the
// mod, starts a single player world with one player (an op) - or, with the argument "menu", opens
// the create-world screen instead - and reads lines from standard input:
//   /<command>    typed into chat by the player
//   key <name>    presses a key binding (the mod's is key.chunkpregen.open)
//   click <label> clicks the button with that label on the open screen
//   type <text>   types into the focused text field
//   screen        prints the open screen: its buttons and the text drawn in the last frame
//   quit          stops
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.CreateWorldScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import velrifen.ChunkVelrifen;

public class Start {
    public static void main(String[] args) throws Exception {
        File run = new File("run");
        run.mkdirs();
        // The mod's paths resolve under run/. This is set before the client and the mod are made.
        FMLPaths.GAMEDIR.set(run.toPath());
        Minecraft mc = new Minecraft(run);
        // The mod is made before the lifecycle events are posted, so whatever it registers on the
        // mod bus receives them.
        new ChunkVelrifen();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Client setup is posted first, then load complete.
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new FMLLoadCompleteEvent());
        // With "menu" the screen is opened through mc.execute. Otherwise a world starts at once
        // with a random seed.
        if (args.length > 0 && args[0].equals("menu")) mc.execute(() -> mc.func_147108_a(new CreateWorldScreen(new MainMenuScreen())));
        else mc.launchIntegratedServer("World", new Random().nextLong());
        mc.start();
        // Printed once the client has started, so whatever feeds the input can wait for it.
        System.out.println("Ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Input ends at end of stream or at "quit"; spaces around a line are ignored.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String input = line.trim();
            if (input.startsWith("/")) chat(mc, input);
            else if (input.startsWith("key ")) mc.execute(() -> System.out.println(KeyBinding.pressByName(input.substring(4)) ? "Pressed " + input.substring(4) : "No key " + input.substring(4)));
            else if (input.startsWith("click ")) mc.execute(() -> click(mc, input.substring(6)));
            else if (input.startsWith("type ")) mc.execute(() -> type(mc, input.substring(5)));
            else if (input.equals("screen")) mc.execute(() -> print(mc));
            else if (!input.isEmpty()) System.out.println("Unknown input: " + input);
        }
        mc.stop();
    }

    static void chat(Minecraft mc, String command) {
        MinecraftServer server = mc.field_71437_Z;
        // A command needs both a running integrated server and a client player.
        if (server == null || mc.field_71439_g == null) {
            System.out.println("No world is running");
            return;
        }
        // The command runs on the server thread, as the server's player found from the client
        // player.
        server.execute(() -> {
            ServerPlayerEntity player = server.func_184103_al().func_177451_a(mc.field_71439_g.func_110124_au());
            server.func_195571_aL().func_197059_a(player.func_195051_bN(), command);
        });
    }

    static void click(Minecraft mc, String label) {
        Screen screen = mc.field_71462_r;
        if (screen != null) {
            for (Widget widget : screen.children()) {
                // Only visible widgets whose message equals the label exactly are matched. The
                // first match is clicked.
                if (widget.visible && label.equals(widget.getMessage())) {
                    // Press, then release, at the widget's centre with button 0, as a real click
                    // does.
                    screen.mouseClicked(widget.x + widget.width / 2D, widget.y + widget.height / 2D, 0);
                    screen.mouseReleased(widget.x + widget.width / 2D, widget.y + widget.height / 2D, 0);
                    return;
                }
            }
        }
        // Also printed when no screen is open.
        System.out.println("No button " + label);
    }

    static void type(Minecraft mc, String text) {
        Screen screen = mc.field_71462_r;
        // Without a screen the text is dropped silently.
        if (screen == null) return;
        // As a player clicks into a text field before typing: the first one, when none has the focus.
        if (!(screen.getFocused() instanceof TextFieldWidget))
            for (Widget widget : screen.children())
                if (widget instanceof TextFieldWidget && screen.mouseClicked(widget.x + 1, widget.y + 1, 0)) break;
        // Each character goes to the screen, which passes it to the focused element; the 0 is the
        // modifier flags.
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    static void print(Minecraft mc) {
        Screen screen = mc.field_71462_r;
        System.out.println(screen == null ? "Screen: none" : "Screen: " + screen.getTitle().getString());
        if (screen != null)
            for (Widget widget : screen.children()) System.out.println("  [" + widget.getMessage() + "]" + (widget.active ? "" : " inactive") + (widget.visible ? "" : " hidden"));
        // The drawn text is printed even when no screen is open.
        for (String text : mc.field_71466_p.getDrawnText()) System.out.println("  " + text);
    }
}

// Stand-in for Forge's SimpleChannel, within one JVM: a message is encoded with its registered
// encoder, decoded on the other side and handled there. The client side is the local game
// (Minecraft), the server side the running server.
package net.minecraftforge.fml.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private static class Codec<MSG> {
        final BiConsumer<MSG, PacketBuffer> encoder;
        final Function<PacketBuffer, MSG> decoder;
        final BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        Codec(BiConsumer<MSG, PacketBuffer> encoder, Function<PacketBuffer, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }

        @SuppressWarnings("unchecked")
        void deliver(Object message, NetworkEvent.Context context) {
            PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
            encoder.accept((MSG) message, buffer);
            byte[] data = new byte[buffer.readableBytes()];
            buffer.readBytes(data);
            MSG decoded = decoder.apply(new PacketBuffer(Unpooled.wrappedBuffer(data)));
            // The handler runs at once on the sending thread, whereas Forge calls it on the
            // receiving side's network thread, which is why game work goes through enqueueWork.
            handler.accept(decoded, () -> context);
        }
    }

    public <MSG> void registerMessage(int index, Class<MSG> type, BiConsumer<MSG, PacketBuffer> encoder, Function<PacketBuffer, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored and messages are keyed by class alone, so registering a class twice
        // keeps only the last codec; Forge writes the index as the packet's discriminator.
        codecs.put(type, new Codec<>(encoder, decoder, handler));
    }

    /** Delivers a message to the server, to the local game's player, or to all (the local game). */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Codec<?> codec = codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        Minecraft game = Minecraft.func_71410_x();
        if (target.distributor == PacketDistributor.SERVER) {
            if (server == null || game == null || game.field_71439_g == null) return;
            ServerPlayerEntity sender = server.func_184103_al().func_177451_a(game.field_71439_g.func_110124_au());
            if (sender == null) return;
            server.countPacket();
            codec.deliver(message, new NetworkEvent.Context(sender, server));
            return;
        }
        if (game == null || game.field_71439_g == null) return;
        if (target.distributor == PacketDistributor.PLAYER && !((ServerPlayerEntity) target.target).func_110124_au().equals(game.field_71439_g.func_110124_au())) return;
        if (server != null) server.countPacket();
        codec.deliver(message, new NetworkEvent.Context(null, game));
    }
}

// Stand-in for Forge's NetworkEvent: only the context a message handler gets.
package net.minecraftforge.fml.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.entity.player.ServerPlayerEntity;

public class NetworkEvent {
    /** The sending player on the server, null on the client; work is queued on the receiving side. */
    public static class Context {
        private final ServerPlayerEntity sender;
        private final Executor receiver;
        private boolean handled;

        public Context(ServerPlayerEntity sender, Executor receiver) {
            this.sender = sender;
            this.receiver = receiver;
        }

        public ServerPlayerEntity getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, receiver);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }
    }
}

// Stand-in for Minecraft's ChainedChunkStatusListener: hands what it hears on to another listener
// through an executor. Nothing reports to it here.
package net.minecraft.world.chunk.listener;

import java.util.concurrent.Executor;

public class ChainedChunkStatusListener implements IChunkStatusListener {
    private final IChunkStatusListener delegate;
    private final Executor executor;

    public ChainedChunkStatusListener(IChunkStatusListener delegate, Executor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }
}

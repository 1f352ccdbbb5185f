// Stand-in for Minecraft's ITaskExecutor: something that takes tasks to run.
package net.minecraft.util.concurrent;

public interface ITaskExecutor<Msg> {
    void func_212871_a_(Msg message);
}

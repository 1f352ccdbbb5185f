// Stand-in for Minecraft's Fluid: a fluid with its one state.
package net.minecraft.fluid;

public class Fluid {
    private final IFluidState state = () -> this;

    public IFluidState func_207188_f() {
        return state;
    }
}

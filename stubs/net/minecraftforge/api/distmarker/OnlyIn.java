// Stand-in for Forge's OnlyIn: marks code for one side; here it does nothing.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}

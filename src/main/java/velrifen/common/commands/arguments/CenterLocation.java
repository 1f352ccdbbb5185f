/*
 * Holds the two parsed coordinates of a center argument and resolves them into a position. Both
 * resolutions ask xCoord with isX true and zCoord with isX false and put 0 in y, so the result
 * lies in the horizontal plane and carries the chunk-based ints from ICoordinate. The remaining
 * overrides return fixed values.
 */
package velrifen.common.commands.arguments;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec2f;
import net.minecraft.util.math.Vec3d;

public class CenterLocation implements ILocationArgument {
    ICoordinate xCoord;
    ICoordinate zCoord;

    public CenterLocation(ICoordinate xPos, ICoordinate zPos) {
        this.xCoord = xPos;
        this.zCoord = zPos;
    }

    @Override
    public Vec3d func_197281_a(CommandSource source) {
        // The int chunk values become doubles unchanged, e.g. x 3 and z -2 give (3.0, 0.0, -2.0).
        return new Vec3d(xCoord.getPosition(source,true),0,zCoord.getPosition(source,false));
    }

    @Override
    public BlockPos func_197280_c(CommandSource source) {
        return new BlockPos(xCoord.getPosition(source,true),0,zCoord.getPosition(source,false));
    }

    @Override
    public Vec2f func_197282_b(CommandSource sender) {
        return Vec2f.field_189974_a;
    }

    @Override
    public boolean func_200380_a() {
        return false;
    }

    @Override
    public boolean func_200381_b() {
        return false;
    }

    @Override
    public boolean func_200382_c() {
        return false;
    }

}

// Stand-in for Forge's FMLPaths: the game folder, set by the host's start (default: the working directory).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR;

    private volatile Path path = Paths.get(".");

    public Path get() { return path; }

    public void set(Path path) { this.path = path; }
}

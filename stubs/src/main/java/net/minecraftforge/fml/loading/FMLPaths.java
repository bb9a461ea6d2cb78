// Stand-in for Forge 47 (net.minecraftforge.fml.loading): the game folders; the game folder is the
// system property host.gameDir (default "run").
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return Paths.get(System.getProperty("host.gameDir", "run")).resolve(relative).toAbsolutePath(); }
}

// Stand-in for Minecraft's DimensionSavedDataManager: a dimension's saved data in data/<name>.dat
// (gzipped NBT with the data under "data"), read on first request and written on save when dirty.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;

public class DimensionSavedDataManager {
    private final Map<String, WorldSavedData> data = new LinkedHashMap<>();
    private final File folder;

    public DimensionSavedDataManager(File folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends WorldSavedData> T func_215752_a(Supplier<T> factory, String name) {
        WorldSavedData saved = data.get(name);
        if (saved == null) {
            saved = factory.get();
            File file = new File(folder, name + ".dat");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    // The data is read without data fixing here, unlike Minecraft, which upgrades
                    // older saved data before passing it on.
                    saved.func_76184_a(CompressedStreamTools.func_74796_a(in).func_74775_l("data"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            data.put(name, saved);
        }
        return (T) saved;
    }

    public synchronized void func_215755_a() {
        for (WorldSavedData saved : data.values()) {
            if (!saved.func_76188_b()) continue;
            CompoundNBT nbt = new CompoundNBT();
            // This stub writes no DataVersion tag beside "data", unlike Minecraft.
            nbt.func_218657_a("data", saved.func_189551_b(new CompoundNBT()));
            folder.mkdirs();
            try {
                CompressedStreamTools.func_74799_a(nbt, new FileOutputStream(new File(folder, saved.field_76190_i + ".dat")));
                saved.func_76186_a(false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

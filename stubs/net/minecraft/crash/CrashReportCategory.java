// Stand-in for Minecraft's CrashReportCategory: named details of a crash report.
package net.minecraft.crash;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps named details; a repeated key overwrites its value here, unlike Minecraft, which keeps
 * both.
 */
public class CrashReportCategory {
    private final String name;
    private final Map<String, Object> details = new LinkedHashMap<>();

    CrashReportCategory(String name) {
        this.name = name;
    }

    public CrashReportCategory func_71507_a(String key, Object value) {
        details.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "-- " + name + " -- " + details;
    }
}

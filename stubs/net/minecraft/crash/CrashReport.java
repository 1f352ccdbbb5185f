// Stand-in for Minecraft's CrashReport: a description, the cause and categories of details.
package net.minecraft.crash;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a description, cause and categories; func_85055_a always makes a new report, where
 * Minecraft reuses the report a ReportedException carries.
 */
public class CrashReport {
    private final String description;
    private final Throwable cause;
    private final List<CrashReportCategory> categories = new ArrayList<>();

    public CrashReport(String description, Throwable cause) {
        this.description = description;
        this.cause = cause;
    }

    public static CrashReport func_85055_a(Throwable cause, String description) {
        return new CrashReport(description, cause);
    }

    public CrashReportCategory func_85058_a(String name) {
        CrashReportCategory category = new CrashReportCategory(name);
        categories.add(category);
        return category;
    }

    public Throwable func_71505_b() {
        return cause;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(description);
        for (CrashReportCategory category : categories) text.append('\n').append(category);
        return text.toString();
    }
}

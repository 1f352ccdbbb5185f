// Stand-in for Minecraft's ReportedException: an exception carrying a crash report.
package net.minecraft.crash;

public class ReportedException extends RuntimeException {
    public ReportedException(CrashReport report) {
        super(report.toString(), report.func_71505_b());
    }
}

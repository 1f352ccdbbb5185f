// Stand-in for Minecraft's ReportedException: an exception carrying a crash report.
package net.minecraft.crash;

public class ReportedException extends RuntimeException {
    private final CrashReport report;

    public ReportedException(CrashReport report) {
        super(report.toString(), report.func_71505_b());
        this.report = report;
    }

    public CrashReport func_71575_a() {
        return report;
    }
}

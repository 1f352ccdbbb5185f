// Stand-in for blaze3d's GlStateManager: the GL state calls the mod makes. There is no GPU
// context here, so each one changes nothing.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public static void func_227731_j_() {
    }

    public static void func_227672_b_(float x, float y, float z) {
    }

    public static void func_227670_b_(double x, double y, double z) {
    }

    public static void func_227688_c_(float x, float y, float z) {
    }

    public static void func_227626_N_() {
    }

    public static void func_227627_O_() {
    }

    public static void func_227619_H_() {
    }

    public static void func_227621_I_() {
    }

    public static void func_227700_d_() {
    }

    public static void func_227709_e_() {
    }

    public static void func_227737_l_() {
    }

    public static void func_227740_m_() {
    }

    public static void func_227760_t_(int textureId) {
    }

    public static void func_227762_u_(int shadeModel) {
    }

    public enum SourceFactor {
        ONE, SRC_ALPHA
    }

    public enum DestFactor {
        ZERO, ONE_MINUS_SRC_ALPHA
    }
}

/*
 * Client-only drawing contract: an init step, anchored text, plain areas, and progress bars
 * showing a progress fraction with a message.
 */
package velrifen.base.api;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public interface IRenderHelper {

    void init();

    void drawText(float xOff, float yOff, Align anchor, String text);

    void drawArea(int xOff, int yOff, int width, int height);

    void drawProgressBar(int xOff, int yOff, int width, int height, float progress, String message);

}

/*
 * Navigation screen: each button replaces the current screen through func_147108_a. TileEntities
 * and Entities open the same WorldEntityScreen with list kind 0 or 1 and a title. Chunks and
 * Retrogen open their own screens, and Back returns to PregenScreen.
 */
package velrifen.client.gui;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import velrifen.base.impl.BasePregenScreen;

public class WorldScreen extends BasePregenScreen {

	public WorldScreen() {
		super(new StringTextComponent("World Screen"));
	}

	@Override
	protected void init() {
		super.init();
		this.registerButton(-40, 40, 80, 20, "Back",this::openBack);
		this.registerButton(-140, -20, 80, 20, "TileEntities", this::openTileEntities);
		this.registerButton(60, -20, 80, 20, "Entities",this::openEntities);
		this.registerButton(-40, -20, 80, 20, "Chunks",this::openChunks);
		this.registerButton(-40, 10, 80, 20, "Retrogen",this::openRetrogen);
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		this.renderBackground();
		super.render(mouseX, mouseY, partialTicks);
	}

	private void openBack(Button button) {
		this.getMinecraft().func_147108_a(new PregenScreen());
	}

	private void openTileEntities(Button button) {
		// Kind 0 is sent with this screen's requests and matched against sync replies.
		this.getMinecraft().func_147108_a(new WorldEntityScreen(0, "TileEntity Types"));
	}

	private void openEntities(Button button) {
		this.getMinecraft().func_147108_a(new WorldEntityScreen(1, "Entity Types"));
	}

	private void openChunks(Button button) {
		this.getMinecraft().func_147108_a(new ChunkScreen());
	}

	private void openRetrogen(Button button) {
		this.getMinecraft().func_147108_a(new RetrogenScreen());
	}
}

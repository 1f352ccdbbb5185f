/*
 * A client screen that previews world generation for a typed seed before the world is kept. On a
 * single-thread executor it starts a private server, runs square or circle generation tasks for
 * the chosen dimension, and paints each dimension's WorldData into one shared, pannable and
 * zoomable texture on every tick. The tick method enables or disables controls from the
 * ServerManager state. Overlays, tooltips and screenshot jobs read the same per-dimension data.
 * Teardown and the Back, Keep World and Apply Seed actions first wait for server creation, then
 * destroy the server, then continue on the client thread.
 */
package velrifen.client.preview;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectIterators;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.awt.Color;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.MainWindow;
import net.minecraft.client.gui.screen.ConfirmOpenLinkScreen;
import net.minecraft.client.gui.screen.CreateWorldScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.util.InputMappings;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Util;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import org.lwjgl.opengl.GL11;

import velrifen.ChunkVelrifen;
import velrifen.base.impl.BasePregenScreen;
import velrifen.base.impl.PregenSlider;
import velrifen.client.gui.PatreonImage;
import velrifen.client.preview.data.ChunkData;
import velrifen.client.preview.data.EventManager;
import velrifen.client.preview.data.MapDataManager;
import velrifen.client.preview.data.tasks.CreateScreenshotTask;
import velrifen.client.preview.texture.MoveableTexture;
import velrifen.client.preview.world.ChunkCache;
import velrifen.client.preview.world.CustomServer;
import velrifen.client.preview.world.IFileProvider;
import velrifen.client.preview.world.WorldData;
import velrifen.client.preview.world.WorldSeed;
import velrifen.common.base.ProcessListener;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.structures.StructureRef;

/**
 * The field blockUnload must be set before any child screen replaces this one, because removed()
 * would otherwise shut down both executors and drop the texture and data that the screen still
 * needs when it comes back.
 */
public class PreviewScreen extends BasePregenScreen
{
	public static final int SLIME_COLOR = new Color(0, 255, 255, 128).getRGB();
	public static final DecimalFormat FORMAT = new DecimalFormat("###,###");
	WorldSeed seed;
	volatile CustomServer server;
	volatile Future<CustomServer> awaitedServer;
	MapDataManager manager = new MapDataManager();
	/**
	 * The pool has one thread per core. With the 1 ms keep-alive and core time-out set in the
	 * constructor, idle threads exit quickly, so getActiveCount() falls to zero once the
	 * screenshot jobs finish, and tick uses that to gate several buttons.
	 */
	ThreadPoolExecutor screenShotService = (ThreadPoolExecutor)Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	/**
	 * There is one worker thread, so server creation, server removal and the WorldData.update work
	 * run one after another and never overlap.
	 */
	ExecutorService processor = Executors.newFixedThreadPool(1);
	/**
	 * Keyed by dimension registry name. An entry exists only after createData ran for that
	 * dimension, so lookups can return null.
	 */
	Map<ResourceLocation, WorldData> genData = new ConcurrentHashMap<>();
	EventManager events = new EventManager(genData);
	List<ResourceLocation> dimensions = new ObjectArrayList<>();
	/**
	 * -1 means init has not yet chosen a dimension. Later re-inits keep the user's choice.
	 */
	int dimensionIndex = -1;
	List<String> names = new ObjectArrayList<>(new String[] {"Map View: Blocks", "Map View: Biome (Grass)", "Map View: Biome (Foliage)"});
	// Lower values select the map view, bit 4 toggles the progress view
	int view;
	boolean slime = false;
	boolean structures = false;
	float scale = 0.2F;
	ChunkPos dragAnchor = null;
	boolean square = true;
	boolean blockUnload = false;
	/**
	 * The starting width of 3200 matches the slider's default radius of 100 chunks times 32 blocks
	 * (the radius on both sides, 16 blocks per chunk).
	 */
	MoveableTexture renderTexture = new MoveableTexture(100*32);
	TextFieldWidget seedField;
	PregenSlider radiusField;
	Button[] buttons = new Button[15];
	
	public PreviewScreen(CreateWorldScreen original)
	{
		super(new StringTextComponent("Preview Screen"));
		seed = new WorldSeed(original);
		// Together with the next line, this lets the pool's core threads die when idle instead of
		// staying alive for the life of the screen.
		screenShotService.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
		screenShotService.allowCoreThreadTimeOut(true);
		// Deletes any leftover preview folder so that a new preview starts from an empty world.
		WorldSeed.remove(WorldSeed.getPreviewFolder(), true);
	}
	
	@Override
	protected void init()
	{
		super.init();
		// This listener is unregistered only in removed(), so it stays registered while child
		// screens with blockUnload set are shown.
		MinecraftForge.EVENT_BUS.register(events);
		dimensions.clear();
		ObjectList<DimensionType> list = ObjectIterators.pour(DimensionType.func_212681_b().iterator());
		// Sorts the types by the int from func_186068_a, so the cycling order of the dimension
		// button is stable.
		list.sort((a, b) -> Integer.compare(a.func_186068_a(), b.func_186068_a()));
		for(DimensionType type : list)
		{
			dimensions.add(type.getRegistryName());
		}
		// Falls back to index 0 when that type is not in the list, since indexOf returns -1. A
		// re-run keeps the dimension shown.
		if(dimensionIndex < 0)
			dimensionIndex = Math.max(0, dimensions.indexOf(DimensionType.field_223227_a_.getRegistryName()));
		WorldData data = getCurrentData();
		registerSimpleButton(width - 220 + 18, 16, 20, 13, "GC", b -> System.gc());
		seedField = registerSimpleText(30, 35, 160, 10, seed.getSeedString());
		buttons[0] = registerSimpleButton(29, 47, 80, 14, "Ramdomize", b -> seedField.func_146180_a(Long.toString(new Random().nextLong())));
		buttons[1] = registerSimpleButton(111, 47, 80, 14, "Apply Seed", this::setSeed);
		// The slider defaults to the focused data's radius, or to 100 when nothing has been
		// generated yet.
		radiusField = registerSimpleSlider(44, 75, 132, 14, "Radius: ", " Chunks", 1, 1000, data == null ? 100 : data.getRadius(), v -> {}).setScrollEffect(1);
		buttons[2] = registerSimpleButton(29, 75, 14, 14, "<", b -> offset(-1));
		buttons[3] = registerSimpleButton(177, 75, 14, 14, ">", b -> offset(1));
		buttons[4] = registerSimpleButton(29, 91, 70, 14, "Apply Size", this::resizeTexture);
		buttons[5] = registerSimpleButton(101, 91, 90, 14, "Shape: " + ((data == null ? square : data.isSquare()) ? "Square" : "Circle"), this::toggleShape);
		buttons[8] = registerSimpleButton(29, 106, 162, 14, getDimensionName(), this::dim);
		buttons[9] = registerSimpleButton(29, 121, 80, 14, "Start", this::start);
		buttons[10] = registerSimpleButton(111, 121, 80, 14, "Stop", this::stop);
		registerSimpleButton(29, 146, 162, 14, getMapView(), this::toggleView);
		registerSimpleButton(29, 161, 80, 14, "Slime Chunks", this::toggleChunks);
		registerSimpleButton(111, 161, 80, 14, "Structures", this::toggleStructures);
		registerSimpleButton(29, 176, 80, 14, "Progress View", this::toggleProgress);
		buttons[13] = registerSimpleButton(111, 176, 80, 14, "Screenshot", this::createScreenshot);
		buttons[11] = registerSimpleButton(29, height - 29, 80, 14, "Back", this::back);
		buttons[12] = registerSimpleButton(111, height - 29, 80, 14, "Keep World", this::keepWorld);
		buttons[14] = registerSimpleButton(199, 15, 18, 18, "", this::togglePatreon);
		// Server creation is submitted once. Re-running init after a child screen does not start a
		// second server while one exists or is still loading.
		if(server == null && awaitedServer == null)
			awaitedServer = processor.submit(seed::createServer);
	}
	
	@Override
	public void removed()
	{
		// While a child screen is open, teardown is skipped entirely, so the executors, texture
		// and event registration outlive the temporary switch.
		if(blockUnload) return;
		processor.shutdownNow();
		screenShotService.shutdownNow();
		renderTexture.removeTexture();
		manager.kill();
		MinecraftForge.EVENT_BUS.unregister(events);
		super.removed();
	}
	
	@Override
	public void tick()
	{
		// This local shadows the map data field of the same name inside this method.
		ServerManager manager = ServerManager.INSTANCE;
		boolean globalRunning = manager.isRunning();
		boolean dimensionRunning = manager.isRunning(getType());
		// The server counts as running only when its future has been collected and func_71200_ad()
		// holds, so Start stays disabled while the server loads.
		boolean serverRunning = awaitedServer == null && server != null && server.func_71200_ad();
		buttons[0].active = !globalRunning;
		// Apply Seed is active only when the typed text turns into a seed different from the
		// current one.
		buttons[1].active = !globalRunning && WorldSeed.makeSeed(seedField.func_146179_b()) != seed.getSeed();
		seedField.func_146184_c(!globalRunning);
		radiusField.active = !globalRunning;
		buttons[2].active = !dimensionRunning;
		buttons[3].active = !dimensionRunning;
		// For example, a radius of 150 gives 4800, so Apply Size becomes active while the texture
		// is still 3200 wide and turns off again once it is resized.
		buttons[4].active = !dimensionRunning && (int)renderTexture.getWidth() != radiusField.getValueInt()*32;
		buttons[5].active = !dimensionRunning;
		buttons[9].active = !dimensionRunning && serverRunning && manager.hasProcessorsLeft();
		buttons[10].active = dimensionRunning && server != null;
		// The button labels "Stopping" and "Processing" serve as flags here: once Back or Keep
		// World has started tearing down, both buttons stay disabled. This line and the next share
		// the same condition.
		buttons[11].active = !globalRunning && screenShotService.getActiveCount() <= 0 && !buttons[11].getMessage().equals("Stopping") && !buttons[12].getMessage().equals("Processing");
		buttons[12].active = !globalRunning && screenShotService.getActiveCount() <= 0 && !buttons[11].getMessage().equals("Stopping") && !buttons[12].getMessage().equals("Processing");
		buttons[13].active = screenShotService.getActiveCount() <= 0;
		buttons[13].setMessage(buttons[13].active ? "Screenshot" : "Processing");
		buttons[9].setMessage(serverRunning ? (manager.hasProcessorsLeft() ? "Start" : "Max Tasks") : "Loading");
		// The future is polled each tick rather than joined, so the render thread never blocks. If
		// get throws, the trace is printed, server keeps its previous value, and the future is
		// still cleared.
		if(awaitedServer != null && awaitedServer.isDone())
		{
			try
			{
				server = awaitedServer.get();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			awaitedServer = null;
		}
		super.tick();
		// Every dimension's data is updated with the current view on the processor thread. Only
		// the focused one paints into the shared texture, because all dimensions share that one
		// texture.
		for(WorldData data : this.genData.values())
		{
			data.update(view, processor);
			if(data.isFocused()) data.render(renderTexture);
		}
	}
	
	@Override
	public boolean shouldCloseOnEsc()
	{
		return false;
	}
	
	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double effect)
	{
		if(effect != 0 && isInFrame(mouseX, mouseY))
		{
			// A scroll step of 1 gives a factor of 1.1 (3.0 with Control held), so a scale of 0.2
			// becomes 0.22. The result is then kept within 0.01 to 60.
			float factor = 1.0F + (hasControlDown() ? 2.0F : 0.1F) * (float)effect;
			scale *= factor;
			if(scale < 0.01F) scale = 0.01F;
			else if(scale > 60F) scale = 60F;
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, effect);
	}
	
	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button)
	{
		if(button == 0 && isInFrame(mouseX, mouseY))
		{
			// The anchor holds raw screen coordinates in a ChunkPos pair. Render compares it
			// against the current mouse each frame.
			dragAnchor = new ChunkPos((int)mouseX, (int)mouseY);
			return true;
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}
	
	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button)
	{
		if(dragAnchor != null)
		{
			dragAnchor = null;
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}
	
	@Override
	public void render(int mouseX, int mouseY, float partialTicks)
	{
		long window = getMinecraft().func_228018_at_().func_198092_i();
		if(dragAnchor != null)
		{
			// The mouse movement since the last frame, divided by scale, gives the shift in
			// texture units. For example, an anchor x of 100, a mouse x of 110 and a scale of 0.5
			// move the texture by 20. The anchor is then reset so that the next frame only applies
			// the new movement.
			renderTexture.moveTexture(-((dragAnchor.field_77276_a - mouseX) / scale), (-((dragAnchor.field_77275_b - mouseY) / scale)));
			dragAnchor = new ChunkPos(mouseX, mouseY);
		}
		else if(!seedField.isFocused())
		{
			// Each held key adds plus or minus 1, so opposite keys cancel out. Dividing by scale
			// keeps the on-screen speed the same at any zoom level.
			float xMove = (InputMappings.func_216506_a(window, 65) ? 1 : 0) + (InputMappings.func_216506_a(window, 68) ? -1 : 0);
			float yMove = (InputMappings.func_216506_a(window, 87) ? 1 : 0) + (InputMappings.func_216506_a(window, 83) ? -1 : 0);
			if(xMove != 0 || yMove != 0)
			{
				renderTexture.moveTexture(xMove / scale, yMove / scale);
			}
		}
		renderBackground();
		long[] ram = getRamInfo();
		long[] progressBars = ServerManager.INSTANCE.getData(getType());
		drawFrame(ram, progressBars);
		super.render(mouseX, mouseY, partialTicks);
		GlStateManager.func_227760_t_(PatreonImage.PATREON_PIC.func_110552_b());
		renderTexture(202, 17, 13, 13);
		MainWindow mainWindow = getMinecraft().func_228018_at_();
		double scaleW = mainWindow.func_198109_k() / (mainWindow.func_198109_k() / mainWindow.func_198100_s()), scaleH = mainWindow.func_198091_l() / (mainWindow.func_198091_l() / mainWindow.func_198100_s());
		// GL scissor coordinates are in framebuffer pixels with the origin at the bottom left.
		// This clips to the map frame, with 200 on the left, 40 on the right, 50 at the bottom and
		// 35 at the top in GUI units.
		startScissors((int)(200 * scaleW), (int)(50 * scaleH), (int)(mainWindow.func_198105_m() - 240 * scaleW), (int)(mainWindow.func_198083_n() - 85 * scaleH));
		GlStateManager.func_227626_N_();
		// The texture and the overlays are drawn in a matrix translated by centerX + 70, centerY
		// and then scaled. getMousePosition undoes this translation by using (width + 140) / 2.
		GlStateManager.func_227688_c_(centerX + 70, centerY, 0);
		GlStateManager.func_227672_b_(scale, scale, 1.0F);
		renderTexture.render(this::renderTextureWithOffset);
		drawExtras();
		GlStateManager.func_227627_O_();
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
		drawPostFrame(ram, progressBars);
		// Outside the map frame, only widget tooltips are shown. Inside it, the code below builds
		// a tooltip for the block under the cursor and returns early when there is no data, no
		// position or no chunk.
		if(!isInFrame(mouseX, mouseY))
		{
			List<String> tooltips = new ObjectArrayList<>();
			if(buttons[13].isMouseOver(mouseX, mouseY))
			{
				tooltips.add("Creates a Screenshot of the Current MapView without UI Elements");
				tooltips.add("Press Shift while pressing to get into a Selection View");
				tooltips.add("Press Shift while confirming settings to include Mineshafts if structures are selected");
			}
			if(radiusField.isMouseOver(mouseX, mouseY))
			{
				int worldSize = radiusField.getValueInt() * 32;
				// The chunk count is (2r)^2. For r = 100 that is 40,000 chunks: GPU
				// 40,000 * 1024 >> 20 = 39 MB, world 40,000 * 8192 >> 20 = 312 MB.
				long chunkCount = (int)Math.pow(radiusField.getValueInt() * 2, 2);
				tooltips.add("WorldSize: " + FORMAT.format(worldSize) + "x" + FORMAT.format(worldSize) + " Blocks");
				tooltips.add("");
				tooltips.add("Expected Memory Usage");
				tooltips.add("GPU Usage: " + FORMAT.format((chunkCount * (64 * 16) >> 20)) + " MB");
				tooltips.add("");
				tooltips.add("Harddrive Usage: (Accumulated per dimension)");
				tooltips.add("World Usage: " + FORMAT.format((chunkCount * 8192 >> 20)) + " MB");
				tooltips.add("Preview Data: " + FORMAT.format(((chunkCount * IFileProvider.FileType.CHUNK_DATA.getRecordSize() + chunkCount * IFileProvider.FileType.HEIGHT_DATA.getRecordSize()) >> 20)) + " MB (Temporary)");
			}
			if(buttons[8].isMouseOver(mouseX, mouseY))
				tooltips.add(ChunkLogger.toPascalCase(dimensions.get(dimensionIndex).func_110624_b()));
			if(buttons[14].isMouseOver(mouseX, mouseY))
				tooltips.add("Support ExampleDev on Patreon");
			if(tooltips.size() > 0)
				renderTooltip(tooltips, mouseX, mouseY);
			return;
		}
		WorldData data = getCurrentData();
		if(data == null) return;
		ChunkPos pos = getMousePosition(data.getRadius()*16, mouseX, mouseY);
		if(pos == null) return;
		// Shifting a block coordinate right by 4 gives its chunk, and & 15 gives its offset inside
		// the chunk. For example, x = -17 lies in chunk -2 at local x 15, and z * 16 + x indexes
		// the chunk's 256-entry column arrays.
		ChunkData chunk = data.getData(pos.field_77276_a >> 4, pos.field_77275_b >> 4);
		if(chunk == null) return;
		List<String> tooltips = new ObjectArrayList<>();
		int x = pos.field_77276_a & 15, z = pos.field_77275_b & 15, index = z * 16 + x;
		tooltips.add("Position: [X=" + pos.field_77276_a + ", Y=" + chunk.getHeights()[index] + ", Z=" + pos.field_77275_b + "]");
		tooltips.add("Chunk: [X=" +(pos.field_77276_a >> 4)+", Z=" + (pos.field_77275_b >> 4) + "]");
		ResourceLocation biome = chunk.getBiome(index).getRegistryName();
		tooltips.add("Biome: [" + ChunkLogger.toPascalCase(biome.func_110623_a()) + " (" + ChunkLogger.toPascalCase(biome.func_110624_b()) + ")]");
		if(chunk.isSlimeChunk())
			tooltips.add("SlimeChunk");
		List<StructureRef> references = data.getStructures();
		for(int i = 0,m=references.size();i<m;i++)
		{
			StructureRef ref = references.get(i);
			int[] bounds = ref.getBounds();
			// Structures with a size of 4 or less are widened by 20 blocks on every side, both
			// here and in drawExtras, so small ones can still be seen and hovered. Bounds entries
			// 0 and 3 are checked against x, and 2 and 5 against z.
			int growth = ref.getSize() <= 4 ? 20 : 0;
			if(!(pos.field_77276_a >= bounds[0]-growth && pos.field_77276_a <= bounds[3]+growth) || !(pos.field_77275_b >= bounds[2]-growth && pos.field_77275_b <= bounds[5]+growth)) continue;
			tooltips.add(ref.getDisplayName());
		}
		if(!chunk.isDone()) tooltips.add("Chunk needs Lighting");
		renderTooltip(tooltips, mouseX, mouseY);
	}
	
	public ChunkPos getMousePosition(int radius, int mouseX, int mouseY)
	{
		// Turns the mouse position into texture space by undoing the scale and adding the
		// texture's offset. A point lies on the map only when both values are in (-2r, 0].
		// Negating and subtracting r maps them to blocks -r..r-1: with r = 1600, -1600 gives 0, 0
		// gives -1600 and -3199 gives 1599.
		int posX = (int)(renderTexture.getX() - ((mouseX - ((width + 140) /2)) /scale-centerX)), posZ = (int)(renderTexture.getY() - ((mouseY - (height/2)) /scale-centerY));
		if(posX <= 0 && posZ <= 0 && posX > -2*radius && posZ > -2*radius)
			return new ChunkPos(Math.abs(posX)-radius, Math.abs(posZ)-radius);
		return null;
	}
	
	/**
	 * Runs inside render's scaled matrix, so the overlay coordinates are block positions plus the
	 * texture offset x and y, the same space the texture is drawn in.
	 */
	public void drawExtras()
	{
		WorldData data = getCurrentData();
		if(data == null) return;
		GlStateManager.func_227670_b_(centerX, centerY, 0D);
		GlStateManager.func_227688_c_(renderTexture.getWidth() /2F, renderTexture.getHeight() /2F, 0);
		float x = renderTexture.getX(), y = renderTexture.getY();
		if(slime)
		{
			Tessellator tes = Tessellator.func_178181_a();
			BufferBuilder builder = tes.func_178180_c();
			GlStateManager.func_227740_m_();
			GlStateManager.func_227621_I_();
			RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
			builder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
			// Slime chunks are stored as packed longs. Each one is unpacked to chunk x and z,
			// multiplied by 16 to get blocks, and drawn as one 16x16 quad, and all quads go into a
			// single batch drawn once.
			for(LongIterator iterator = data.getSlimeChunks().iterator();iterator.hasNext();)
			{
				long pos = iterator.nextLong();
				float minX = (ChunkPos.func_212578_a(pos) * 16) + x, minY = (ChunkPos.func_212579_b(pos) * 16) + y;
				drawQuadArea(minX, minY, minX + 16, minY + 16, builder, SLIME_COLOR);
			}
			tes.func_78381_a();
			GlStateManager.func_227619_H_();
			GlStateManager.func_227737_l_();
		}
		if(structures) 
		{
			int radius = data.getRadius()*16;
			List<StructureRef> references = data.getStructures();
			for(int i = 0,m=references.size();i<m;i++)
			{
				StructureRef ref = references.get(i);
				String name = ref.getName();
				boolean mineshaft = name.equalsIgnoreCase("minecraft:mineshaft");
				// Mineshafts are drawn only while Shift is held. The same check in the screenshot
				// settings callback lets mineshafts be included there.
				if(mineshaft && !Screen.hasShiftDown()) continue;
				int growth = ref.getSize() <= 4 ? 20 : 0;
				// Alpha 0x80 makes every box half-transparent, and mineshafts are always red. For
				// other structures, masking the name hash with 0xAA per channel and adding 0x44
				// keeps each channel between 68 and 238 with no carry, so the same name always
				// gives the same color.
				int color = 0x80000000 | (mineshaft ? 0xFF0000 : (((name.hashCode() & 0xAAAAAA)+ 0x444444) & 0x00FFFFFF));
				int[] bounds = ref.getBounds();
				// A box is drawn only if it overlaps the generated square from -radius to radius
				// blocks on both axes.
				if(bounds[3] > -radius && bounds[0] < radius && bounds[5] > -radius && bounds[2] < radius)
					fill(bounds[0]+x-growth, bounds[2]+y-growth, bounds[3]+x+growth, bounds[5]+y+growth, color);
			}
		}
	}
	
	public void drawFrame(long[] ram, long[] progressBars)
	{
		drawSimpleRect(20, 15, width-20, height-13, 0xFFC6C6C6, false);
		drawSimpleRect(200, 35, width-40, height-50, 0xFF8B8B8B, true);
		drawSimpleRect(width-180, 17, width-40, 28, 0xFF8B8B8B, true);
		drawSimpleRect(200, height-28, width-40, height-15, 0xFF8B8B8B, true);
		drawSimpleRect(200, height-45, width-40, height-32, 0xFF8B8B8B, true);
		
		// Used memory is compared with the maximum heap. For example, 1 GB used of 4 GB fills 35
		// of the bar's 140 pixels.
		double value = ram[0] / (double)ram[2];
		fill(width-180, 17, width-40 - (int)(140-140*value), 28, Color.GREEN.getRGB());
		// Entries 0 to 2 hold the total, generated and lit chunk counts for all tasks, and entries
		// 3 to 5 hold the same counts for this dimension. The check for a total above zero avoids
		// dividing by zero, and the green lit bar is painted over the red generated bar.
		if(progressBars[0] > 0)
		{
			int pixels = width-200-40;
			
			value = (progressBars[1] / (double)progressBars[0]);
			fill(200, height-28, width-40 - (int)(pixels-pixels*value), height-15, Color.RED.darker().getRGB());
			value = (progressBars[2] / (double)progressBars[0]);
			fill(200, height-28, width-40 - (int)(pixels-pixels*value), height-15, Color.GREEN.getRGB());
		}
		if(progressBars[3] > 0)
		{
			int pixels = width-200-40;
			value = (progressBars[4] / (double)progressBars[3]);
			fill(200, height-45, width-40 - (int)(pixels-pixels*value), height-32, Color.RED.darker().getRGB());
			value = (progressBars[5] / (double)progressBars[3]);
			fill(200, height-45, width-40 - (int)(pixels-pixels*value), height-32, Color.GREEN.getRGB());
		}
	}
	
	public void drawPostFrame(long[] ram, long[] progressBars)
	{
		drawSimpleText("Seed: ", 30, 25, 0x404040);
		drawSimpleText("Generation Settings:", 30, 66, 0x404040);
		drawSimpleText("Overlays: ", 30, 137, 0x404040);
		drawSimpleText("RAM: " + (ram[0] >> 20) + " MB / " + (ram[2] >> 20) + " MB", width-178, 19, 0x404040);
		long totalGen = progressBars[0], dimGen = progressBars[3];
		// Lit counts are shown once generation has reached the total, or while Shift is held.
		// Otherwise the generated count is shown.
		if(Screen.hasShiftDown() || progressBars[1] == totalGen)
			drawSimpleText(progressBars[2] + " / " + totalGen + " Light-Chunks", 201, height - 25, 0x404040);
		else
			drawSimpleText(progressBars[1] + " / " + totalGen + " Gen-Chunks", 201, height - 25, 0x404040);
		if(Screen.hasShiftDown() || progressBars[4] == dimGen)
			drawSimpleText("Dim: " + progressBars[5] + " / " + dimGen + " Light-Chunks", 201, height - 42, 0x404040);
		else
			drawSimpleText("Dim: " + progressBars[4] + " / " + dimGen + " Gen-Chunks", 201, height - 42, 0x404040);
	}
	
	private long[] getRamInfo()
	{
		long total = Runtime.getRuntime().totalMemory(), free = Runtime.getRuntime().freeMemory(), max = Runtime.getRuntime().maxMemory();
		// Returns used, total and max heap, in that order. drawFrame and drawPostFrame read
		// indexes 0 and 2.
		return new long[] {total - free, total, max};
	}
	
	public String getDimensionName()
	{
		return "Dim: "+ChunkLogger.toPascalCase(dimensions.get(dimensionIndex).func_110623_a());
	}
	
	public DimensionType getType()
	{
		return DimensionType.func_193417_a(dimensions.get(dimensionIndex));
	}
	
	public WorldData getCurrentData()
	{
		return genData.get(dimensions.get(dimensionIndex));
	}
	
	/**
	 * Creates the data for the current dimension lazily. Only on first creation does it take the
	 * slider radius and the shape default, and resize and center the shared texture. Later calls
	 * return the existing entry unchanged.
	 */
	public WorldData createData()
	{
		ResourceLocation dim = dimensions.get(dimensionIndex);
		WorldData data = genData.get(dim);
		if(data == null)
		{
			data = new WorldData(dim, manager.generateForDimension(dim), seed.getSeed(), ServerLifecycleHooks.getCurrentServer().func_71218_a(getType()).func_201675_m().func_177495_o(), square);
			data.setRadius(radiusField.getValueInt());
			genData.put(dim, data);
			renderTexture.resizeTexture(radiusField.getValueInt() * (2 * 16));
			renderTexture.centerTexture();
		}
		return data;
	}
	
	public void reloadTextureData()
	{
		WorldData data = getCurrentData();
		if(data != null) data.reload(view);
	}
	
	/**
	 * blockUnload is set before the screen is replaced, and the callback reopens this same
	 * instance so that its state and executors survive.
	 */
	private void togglePatreon(Button button)
	{
		blockUnload = true;
		String link = "https://www.patreon.com/ExampleDev";
		minecraft.func_147108_a(new ConfirmOpenLinkScreen((confirmed) -> {
			if (confirmed) {
				Util.func_110647_a().func_195640_a(link);
			}
			blockUnload = false;
			minecraft.func_147108_a(this);
		}, link, true));
	}
	
	public void createScreenshot(Button button)
	{
		if(Screen.hasShiftDown())
		{
			blockUnload = true;
			// The chosen settings arrive as an int array, and this screen is reopened afterwards
			// whether or not the user accepted.
			minecraft.func_147108_a(new ScreenshotScreen((accept, settings) -> {
				// settings[0] > 0 means every dimension, settings[1] is the view bitmask and
				// settings[2] the overlays.
				if(accept) createScreenShot(settings[0] > 0, settings[1], settings[2]);
				minecraft.func_147108_a(this);
				blockUnload = false;
			}));
		}
		else
			createScreenShot(false, -1, 0);
	}
	
	private void createScreenShot(boolean allMaps, int viewMask, int overlays)
	{
		// Screenshots go into a folder named after the numeric seed, so each seed gets its own
		// folder.
		File file = new File(minecraft.field_71412_D, "screenshots/preview/" + Long.toString(seed.getSeed()));
		if(!file.exists()) try { file.mkdirs(); }catch(Exception e) {e.printStackTrace();}
		// A negative viewMask is the quick path: the current dimension's current map view only.
		if(viewMask < 0)
		{
			WorldData data = getCurrentData();
			if(data != null)
				screenShotService.execute(new CreateScreenshotTask(data, file, IntArrayList.wrap(new int[] {view & ~4}), overlays));
		}
		else
		{
			if(allMaps)
			{
				for(WorldData data : genData.values())
				{
					IntList list = new IntArrayList();
					// Bits 0 to 2 of the mask pick the map views. For example, a mask of 5 queues
					// views 0 and 2 for this data.
					for(int i = 0;i<3;i++)
					{ 
						if((viewMask & (1<<i)) != 0) list.add(i);
					}
					screenShotService.execute(new CreateScreenshotTask(data, file, list, overlays));
				}
			}
			else
			{
				WorldData data = getCurrentData();
				if(data == null) return;
				IntList list = new IntArrayList();
				for(int i = 0;i<3;i++)
				{ 
					if((viewMask & (1<<i)) != 0) list.add(i);
				}
				screenShotService.execute(new CreateScreenshotTask(data, file, list, overlays));
			}
		}
	}
	
	public String getMapView()
	{
		// The names list has three entries, so view without bit 4 must stay in the range 0 to 2.
		return names.get(view & ~4);
	}
	
	public void setDimension(int index)
	{
		// The modulo wraps the index, so dim() passing index + 1 cycles through the dimensions
		// back to the first.
		dimensionIndex = index % dimensions.size();
		// Every data entry is told which dimension is now focused. tick then lets only the
		// matching one render into the texture.
		for(WorldData data : genData.values())
			data.setFocus(dimensions.get(dimensionIndex), view);
		WorldData data = getCurrentData();
		if(data != null)
		{
			radiusField.setValue(data.getRadius());
			radiusField.updateSlider();
		}
		// The texture is sized from the slider. If the new dimension has no data yet, the radius
		// last shown on the slider is kept.
		renderTexture.resizeTexture(radiusField.getValueInt() * (2 * 16));
		renderTexture.centerTexture();
		reloadTextureData();
	}
	
	private void start(Button button)
	{
		// createData runs first so that the following lookup cannot return null.
		createData();
		WorldData data = getCurrentData();
		// The task name is "Preview_" plus the dimension id. stop() removes the task by that same
		// name, so both must stay in sync.
		ServerManager.INSTANCE.startTask((data.isSquare() ?  
				new SquareTask("Preview_"+getType().getRegistryName().toString(), getType(), GenerationType.FAST_CHECK_GEN.getIndex(), new ChunkPos(0, 0), radiusField.getValueInt()) :
				new CircleTask("Preview_"+getType().getRegistryName().toString(), getType(), GenerationType.FAST_CHECK_GEN.getIndex(), new ChunkPos(0, 0), radiusField.getValueInt())).setThrowEvents(), ProcessListener.PREVIEW.getOwner(), i -> {});
	}
	
	private void stop(Button button)
	{
		// Removal is handed to the server's own executor rather than run on the client thread.
		server.execute(() -> ServerManager.INSTANCE.removeTask("Preview_"+getType().getRegistryName().toString(), i -> {}));
	}
	
	private void toggleChunks(Button button)
	{
		slime = !slime;
	}
	
	private void toggleStructures(Button button)
	{
		structures = !structures;
	}
	
	private void toggleProgress(Button button)
	{
		// The XOR flips only the progress flag and leaves the map view index in the lower bits as
		// it was.
		view ^= 4;
		WorldData data = getCurrentData();
		if(data != null) data.reload(view);
	}
	
	private void toggleView(Button button)
	{
		boolean progress = (view & 4) != 0;
		// Cycles the map view 0, 1, 2, 0 while keeping the progress flag. Texture data is reloaded
		// only when the map view is visible, because the progress view does not show it.
		view = ((view & ~4) + 1) % 3;
		if(!progress)
		{
			WorldData data = getCurrentData();
			if(data != null) data.reload(view);
		}
		else view |= 4;
		button.setMessage(getMapView());
	}
	
	/**
	 * A new seed tears down the running server first. Only after that does the callback clear the
	 * dimension data, the preview folder and the texture, and then submit creation of a server for
	 * the new seed.
	 */
	private void setSeed(Button button)
	{
		long newSeed = WorldSeed.makeSeed(seedField.func_146179_b());
		if(newSeed != seed.getSeed())
		{
			seed.setSeed(seedField.func_146179_b());
			removeServer(() -> {
				manager.clearDimensions();
				WorldSeed.removePreview();
				renderTexture.centerTexture();
				renderTexture.clearTexture();
				reloadTextureData();
				awaitedServer = processor.submit(seed::createServer);
			});
		}
	}
	
	/**
	 * With data present, the shape of that dimension's data is toggled. Without data, only the
	 * default that createData will use next is changed.
	 */
	private void toggleShape(Button button)
	{
		WorldData data = getCurrentData();
		if(data != null)
		{
			button.setMessage("Shape: " + (data.toggleSquare() ? "Square" : "Circle"));
			return;
		}
		square = !square;
		button.setMessage("Shape: " + (square ? "Square" : "Circle"));
	}
	
	private void dim(Button button)
	{
		setDimension(dimensionIndex + 1);
		button.setMessage(getDimensionName());
	}
	
	private void resizeTexture(Button button)
	{
		// The same radius goes to the texture (times 32 blocks) and to the focused data, so the
		// view and the generation extent agree.
		int radius = radiusField.getValueInt();
		renderTexture.resizeTexture(radius * (2 * 16));
		renderTexture.centerTexture();
		WorldData data = getCurrentData();
		if(data != null) 
			data.setRadius(radius);
		reloadTextureData();
	}
	
	private void back(Button button)
	{
		button.setMessage("Stopping");
		button.active = false;
		// The button is relabelled before teardown begins, which keeps both exit buttons disabled
		// in tick until the server is gone.
		removeServer(this::back);
	}
	
	/**
	 * Runs after the server has been destroyed, so the preview folder is no longer in use when it
	 * is deleted.
	 */
	void back()
	{
		getMinecraft().func_147108_a(seed.getPrevScreen());
		WorldSeed.remove(WorldSeed.getPreviewFolder(), true);
	}
	
	private void keepWorld(Button button)
	{
		// Records the number of unlit chunks per dimension. A dimension is listed only if its
		// cache is not fully finished.
		Object2IntMap<ResourceLocation> toLight = new Object2IntLinkedOpenHashMap<>();
		for(WorldData data : genData.values())
		{
			ChunkCache cache = data.getCache();
			if(!cache.isFullyFinished())
				toLight.put(data.getDimension(), cache.getChunksToLight());
		}
		// If every dimension is fully lit, the world is kept at once. Otherwise a confirm screen
		// lists the unlit counts before continuing.
		if(toLight.isEmpty()) 
		{
			button.active = false;
			button.setMessage("Processing");
			removeServer(this::finishFolder);
		}
		else
		{
			blockUnload = true;
			getMinecraft().func_147108_a(new ConfirmScreen(confirmed -> {
				getMinecraft().func_147108_a(this);
				blockUnload = false;
				if(confirmed)
				{
					buttons[12].active = false;
					buttons[12].setMessage("Processing");
					removeServer(this::finishFolder);
				}
			}, toLight));
		}
	}
	
	private void finishFolder()
	{
		// Clears the target map folder, then moves the preview folder into saves under the map
		// name. If the move fails the screen stays and Keep World can be pressed again.
		WorldSeed.remove(WorldSeed.getMapFolder(), true);
		if(!WorldSeed.getPreviewFolder().renameTo(new File(getMinecraft().field_71412_D, "saves/" + seed.getMapName())))
		{
			buttons[12].setMessage("Keep World");
			return;
		}
		getMinecraft().func_147108_a(new MainMenuScreen());
	}
	
	private void offset(int value)
	{
		// Clamped to 1 to 1000, the same range the slider was created with.
		radiusField.setValue(MathHelper.func_76125_a(radiusField.getValueInt() + value, 1, 1000));
		radiusField.updateSlider();
	}
	
	public boolean isInFrame(double mouseX, double mouseY)
	{
		// The hit area for scrolling, dragging and tooltips. It reaches 5 pixels further right
		// than the scissor region.
		return mouseX >= 200 && mouseX <= width-35 && mouseY >= 40 && mouseY <= height - 50;
	}
	
	public void startScissors(int x, int y, int width, int height)
	{
		// A negative size, which a very small window can produce, skips the scissor entirely, so
		// nothing is clipped.
		if (width >= 0 && height >= 0)
		{
			GL11.glEnable(GL11.GL_SCISSOR_TEST);
			GL11.glScissor(x, y, width, height);
		}
	}
	
	private void removeServer(Runnable runnable)
	{
		// Queued on the single processor thread, so removal runs after any pending server
		// creation. If creation is still in flight, its result is awaited first so that the new
		// server is destroyed too.
		processor.execute(() -> {
			if(awaitedServer != null)
				try { server = awaitedServer.get(); } catch(Exception e) {e.printStackTrace();}
			ChunkVelrifen.LOGGER.info("Removing Server: "+(server != null));
			if(server != null)
			{
				seed.destroyServer(server);
				server = null;
			}
			// The follow-up step is passed to getMinecraft() instead of being run on the processor
			// thread, since it changes screens and the texture.
			if(runnable != null)
				getMinecraft().func_213167_f(runnable);
		});
	}
}

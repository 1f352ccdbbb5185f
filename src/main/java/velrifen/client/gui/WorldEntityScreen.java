/*
 * Shows the server's per-dimension type counts for one list kind (0 or 1, as passed by
 * WorldScreen), nine rows at a time, with paging, sorting, dimension cycling and per-row removal.
 * init asks the server for dimensions, and onDimensionSync keeps or picks a selection.
 * setDimension and requestData then send a TypeInfoRequest, whose reply arrives in onTypesSynced
 * and fills and sorts the entity list. tick repeats both requests, every 40 ticks for types and
 * every 1000 for dimensions. The fields dimensions, dimensionIndex, entities and offset are shared
 * by all handlers, and render reads them each frame.
 */
package velrifen.client.gui;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BasePregenScreen;
import velrifen.client.helpers.IDimensionAcceptor;
import velrifen.client.helpers.ITypeAcceptor;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.networking.dimrequests.DimensionInfoRequest;
import velrifen.common.networking.typeRequest.TypeInfoRequest;
import velrifen.common.networking.typeRequest.TypeRemovalRequest;
import velrifen.common.tracker.TypeEntry;

public class WorldEntityScreen extends BasePregenScreen implements IDimensionAcceptor, ITypeAcceptor {
	List<ResourceLocation> dimensions = new ObjectArrayList<>();
	/**
	 * -1 means no dimension is selected yet; getDimensionName then returns "Loading" and
	 * requestData sends nothing.
	 */
	int dimensionIndex = -1;
	List<TypeEntry> entities = new ObjectArrayList<>();
	/**
	 * Position in entities of the first visible row, kept in the range 0 to size minus 9 by move
	 * and mouseScrolled.
	 */
	int offset = 0;
	/**
	 * List kind sent with every TypeInfoRequest and TypeRemovalRequest and compared in
	 * onTypesSynced so replies for the other kind are ignored.
	 */
	int index;
	boolean byName = true;
	/**
	 * Slots 0 to 8 hold the per-row Remove buttons and slot 9 holds the dimension button, which
	 * setDimension relabels.
	 */
	Button[] buttonArray = new Button[10];
	String name;

	public WorldEntityScreen(int index, String name) {
		super(new StringTextComponent("Entity Screen"));
		this.index = index;
		this.name = name;
	}

	@Override
	protected void init() {
		super.init();
		sendToServer(new DimensionInfoRequest());
		registerButton(-30, 82, 60, 14, "Back", button -> back());
		registerButton(116, -91, 14, 14, "-", button -> move(-1));
		registerButton(131, -91, 14, 14, "+", button -> move(1));
		registerButton(-146, 82, 70, 14, "Sort: Name", this::sort);
		buttonArray[9] = registerButton(-146, -91, 120, 14, "Dim: " + getDimensionName(), button -> toggleDimension());
		int yOffset = -75;
		for (int i = 0; i < 9; i++){
			// A final copy lets each lambda capture its own row number instead of the loop
			// variable.
			final int index = i;
			// Rows are 17 pixels apart starting at -75, which lines up with the text rows drawn
			// from -71 in render.
			buttonArray[i] = registerButton(95, yOffset, 50, 16, "Remove", button -> trigger(index));
			yOffset+=17;
		}
	}

	private void sort(Button button) {
		byName = !byName;
		button.setMessage(byName?"Sort: Name":"Sort: Count");
		sortList();
	}

	private void trigger(int index) {
		// Turns the visible row into a list position; for example, offset 3 and row 2 give entry
		// 5.
		index+=offset;
		// Only the request is sent; the local list changes when a later TypeInfoRequest reply
		// arrives.
		if (index >= 0 && index < entities.size())
			sendToServer(new TypeRemovalRequest(this.index, this.dimensions.get(this.dimensionIndex),entities.get(index).getLocation()));
	}

	public void sortList() {
		// Name mode compares the func_110623_a strings case-insensitively; count mode swaps the
		// arguments so higher counts come first.
		this.entities.sort((o1, o2) -> this.byName?String.CASE_INSENSITIVE_ORDER.compare(o1.getLocation().func_110623_a(),o2.getLocation().func_110623_a()):Integer.compareUnsigned(o2.getCount(), o1.getCount()));
	}

	private void toggleDimension() {
		if (this.dimensions.isEmpty())
			return;
		// Wraps round; with 3 dimensions, index 2 goes to 0.
		setDimension((this.dimensionIndex+1) %  this.dimensions.size());
	}

	private void move(int shift) {
		// With 12 entries the offset is clamped to 0..3, so the last page still fills all 9 rows.
		this.offset = MathHelper.func_76125_a(this.offset + shift, 0, Math.max(0, this.entities.size() - 9));
	}

	private void back() {
		this.getMinecraft().func_147108_a(new WorldScreen());
	}

	@Override
	public void tick() {
		super.tick();
		if (this.tick%1000==0)
			sendToServer(new DimensionInfoRequest());
		if (this.tick%40==0)
			this.requestData();
	}

	@Override
	public void render(int mouseX, int mouseY, float partialTicks) {
		// Hides Remove buttons on rows that have no entry, so trigger only fires for visible data.
		for (int i = 0; i < 9; i++)
			this.buttonArray[i].visible = offset + i < entities.size();
		this.buttonArray[9].active = dimensions.size() > 0;
		this.renderBackground();
		this.drawRectangle(150, 100, 0, 0, 0xFFC6C6C6, false);
		this.drawRectangle(145, 76, 0,1,0xFF8B8B8B,true);
		// Eight separators fall between the nine 17-pixel rows.
		for (int i = 0; i < 8; i++)
			this.hLine(centerX-145,centerX+144,-59+17*i+centerY,0xFF373737);

		super.render(mouseX, mouseY, partialTicks);
		this.drawCenterText(this.name, 4, -99, 0x404040);
		// Shows the current offset over the largest allowed offset.
		this.drawLeftText(this.offset + "/" + Math.max(0, this.entities.size() - 9), 114, -85, 0x404040);
		int startY = -71;
		for (int i = 0; i + this.offset < this.entities.size() && i < 9; i++){
			TypeEntry entry = this.entities.get(this.offset+i);
			this.drawText(TextFormatting.GOLD + ChunkLogger.toPascalCase(entry.getLocation().func_110623_a()) + TextFormatting.RESET + " (" + TextFormatting.BLUE + ChunkLogger.toPascalCase(entry.getLocation().func_110624_b()) + TextFormatting.RESET + "): " + entry.getCount(), -144,startY,0x404040);
			startY+=17;
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
		// Casting drops fractional scroll values; positive scroll lowers the offset and moves the
		// list up.
		int scrolling = (int) scroll;
		if (scrolling != 0){
			this.offset = MathHelper.func_76125_a(this.offset - scrolling, 0, Math.max(0, this.entities.size() - 9));
			return true;
		}
		return false;
	}

	public String getDimensionName(){
		return this.dimensionIndex >= 0 && this.dimensionIndex <= this.dimensions.size() ? ChunkLogger.toPascalCase(this.dimensions.get(this.dimensionIndex).func_110623_a()):"Loading";
	}

	@Override
	public void onDimensionSync(List<ResourceLocation> location) {
		// Remembers the selected location so the selection can follow it if the new list reorders.
		ResourceLocation oldDim = this.dimensionIndex >= 0 && this.dimensionIndex < this.dimensions.size()?this.dimensions.get(this.dimensionIndex):null;
		this.dimensions.clear();
		this.dimensions.addAll(location);
		int newIndex= this.dimensions.indexOf(oldDim);
		// If the old dimension moved, the new position is adopted; if it vanished, newIndex is -1
		// and requestData clears the list, and the default is picked on the following sync.
		if (newIndex != this.dimensionIndex){
			this.dimensionIndex = newIndex;
			this.requestData();
		} else if(this.dimensionIndex == -1){
			// Math.max falls back to the first entry when the DimensionType.field_223227_a_
			// registry name is absent; setDimension ignores it if the list is empty.
			this.setDimension(Math.max(0, this.dimensions.indexOf(DimensionType.field_223227_a_.getRegistryName())));
		}
	}

	@Override
	public void onTypesSynced(int index, List<TypeEntry> types) {
		if (index != this.index)
			return;
		this.entities.clear();
		this.entities.addAll(types);
		sortList();
	}

	public void setDimension(int index){
		// Choosing the current dimension again only refreshes the data, keeping the shown rows and
		// label.
		if (this.dimensionIndex == index) {
			this.requestData();
			return;
		}
		if (index < 0 || index >= this.dimensions.size())
			return;
		this.dimensionIndex = index;
		buttonArray[9].setMessage("Dim: " + getDimensionName());
		// Drops the previous dimension's rows so they are not shown under the new label while the
		// reply is pending.
		this.entities.clear();
		this.requestData();
	}

	public void requestData(){
		// An out-of-range selection clears the list instead of sending a request.
		if (this.dimensionIndex >= 0 && this.dimensionIndex < this.dimensions.size())
			sendToServer(new TypeInfoRequest(index, this.dimensions.get(this.dimensionIndex)));
		else
			this.entities.clear();
	}
}

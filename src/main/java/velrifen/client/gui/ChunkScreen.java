/*
 * Lists the tracked chunks of one dimension four to a page, with per-chunk entity, tile entity and
 * ticking counts, and lets the user sort them, teleport to one, or open its entity, tile entity or
 * biome types in ChunkEntityScreen. init asks the server for the dimension list, and
 * onDimensionSync picks a dimension. That triggers a ChunkInfoRequest whose reply arrives as a
 * buffer in onChunkSynced. dimensionIndex, chunks and offset are shared by every handler, and row
 * actions check that both the row and the dimension are valid before use. Chunks are re-requested
 * every 500 ticks and dimensions every 1000.
 */
package velrifen.client.gui;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.text.DecimalFormat;
import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;

import velrifen.base.impl.BasePregenScreen;
import velrifen.client.helpers.IDimensionAcceptor;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.networking.chunk.ChunkInfoRequest;
import velrifen.common.networking.chunk.ChunkTPAction;
import velrifen.common.networking.dimrequests.DimensionInfoRequest;
import velrifen.common.tracker.ChunkEntry;
import velrifen.common.tracker.TypeEntry;

public class ChunkScreen extends BasePregenScreen implements IDimensionAcceptor {


    /**
     * Groups digits in threes, so a distance of 12345 shows as 12,345 with English separators.
     */
    static final DecimalFormat FORMAT = new DecimalFormat("###,###");

    List<ResourceLocation> dimensions = new ObjectArrayList<>();
    /**
     * -1 means no dimension is selected yet; the label then reads "Loading" and requestData sends
     * nothing.
     */
    int dimensionIndex = -1;
    List<ChunkEntry> chunks = new ObjectArrayList<>();
    int offset = 0;
    /**
     * Order matches the cases of the comparator sort(ChunkEntry, ChunkEntry), so index 0 is
     * distance and 4 is random updates.
     */
    List<String> sorterName = ObjectArrayList.wrap(new String[]{"Distance","EntityCount","TileCount","TickingTileCount","RandomUpdates"});
    int sorterIndex = 0;
    /**
     * Slots 0 to 15 hold four buttons per row (row i uses i*4 to i*4+3); slot 16 is the dimension
     * button, relabelled on each selection.
     */
    Button[] buttonArray = new Button[17];

    public ChunkScreen() {
        super(new StringTextComponent("Chunk Entry"));
    }

    @Override
    protected void init(){
        super.init();
        this.sendToServer(new DimensionInfoRequest());
        this.registerButton(86, 92, 60, 14, "Back", b-> this.back());
        this.registerButton(116, -101, 14, 14, "-", b-> this.move(-1));
        this.registerButton(131, -101, 14, 14, "+", b-> this.move(1));
        this.registerButton(-146, 92, 180, 14, "SortBy: "+this.sorterName.get(this.sorterIndex), this::sort);
        // The label is built once here, so before the first dimension sync it reads "Dim:
        // Loading"; later changes go through setMessage.
        buttonArray[16] = this.registerButton(-146, -101, 120, 14, "Dim: "+this.getDimensionName(), b-> this.toggleDimension());
        int yOffset = -84;
        for(int i = 0 ; i < 4 ; i++){
            int index = i;
            buttonArray[i*4] = this.registerButton(95, yOffset, 50, 20, "Entities", b-> this.entities(index));
            buttonArray[i*4+1] = this.registerButton(95, yOffset+20, 50, 20, "Tiles", b-> this.tileEntities(index));
            buttonArray[i*4+2] = this.registerButton(44, yOffset, 50, 20, "Teleport", b-> this.teleporter(index));
            buttonArray[i*4+3] = this.registerButton(44, yOffset+20, 50, 20, "Biomes", b-> this.biomes(index));
            // Rows of buttons start at -84, -42, 2 and 46: the first step is 42 and the others 44.
            yOffset+=43;
            if(i == 0) --yOffset;
            else ++yOffset;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if(this.tick % 1000 == 0) this.sendToServer(new DimensionInfoRequest());
        if(this.tick % 500 == 0)
            this.requestData();
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        for(int i = 0 ; i < 4 ; ++i){
            boolean visible = i+offset < chunks.size();
            buttonArray[i*4].visible = visible;
            buttonArray[i*4+1].visible = visible;
            buttonArray[i*4+2].visible = visible;
            buttonArray[i*4+3].visible = visible;
        }

        // The dimension button stays inactive until a non-empty dimension list arrives.
        buttonArray[16].active = dimensions.size() > 0;
        this.renderBackground();
        this.drawRectangle(150, 110, 0, 0, 0xFFC6C6C6, false);
        this.drawRectangle(145, 86, 0, 1, 0xFF8B8B8B, true);
        for(int i = 0 ; i < 3 ; ++i){
            this.hLine(this.centerX-145, this.centerX+144, -44+(44*i)+this.centerY, 0xFF373737);
        }
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText("Chunk View", 4, -105, 0x404040);
        this.drawLeftText(this.offset+"/"+Math.max(0, this.chunks.size() - 4), 114, -95, 0x404040);
        int startY = -84;
        // Holding Control switches every row to block coordinates and block distance.
        boolean isChunks = !Screen.hasControlDown();
        for(int i = 0 ; i + this.offset < this.chunks.size() && i < 4 ; ++i){
            ChunkEntry entry = this.chunks.get(i+this.offset);
            String[] data = this.createData(entry, isChunks);
            this.drawText(data[0], -144, startY, 0x404040);
            this.drawText(data[1], -144, startY+10, 0x404040);
            this.drawText(data[2], -144, startY+20, 0x404040);
            this.drawText(data[3], -144, startY+30, 0x404040);
            startY+=44;
        }
    }

    /**
     * Builds four coloured lines in one builder and splits them on the newline: position and
     * distance, entities, tile entities, ticking blocks. Block mode multiplies the chunk
     * coordinates by 16, so chunk X 3 shows as block X 48; the flag also goes to distance, and the
     * unit letter is C or B.
     */
    private String[] createData(ChunkEntry entry, boolean isChunk){
        StringBuilder builder = new StringBuilder();
        builder.append(TextFormatting.DARK_BLUE).append(isChunk ? "Chunk ":"Block ").append("X:").append(entry.xPos*(isChunk ? 1:16)).append(", ");
        builder.append("Z:").append(entry.zPos*(isChunk ? 1:16)).append(" ");
        builder.append("(Dist: ").append(FORMAT.format(entry.distance(this.getMinecraft().field_71439_g, isChunk))).append(isChunk ? "C":"B").append(TextFormatting.DARK_BLUE).append(")").append("\n");
        builder.append(TextFormatting.GREEN).append("Entities: ").append(entry.entities).append(" (Types: ").append(entry.entityCount.size()).append(")").append("\n");
        builder.append(TextFormatting.DARK_RED).append("TileEntities: ").append(entry.tileEntities).append(" (Types: ").append(entry.tileEntityCount.size()).append(", Ticking: ").append(entry.tickableTileEntities).append(")").append("\n");
        builder.append(TextFormatting.GOLD).append("Ticking Blocks: ").append(entry.randomBlockTicks);
        return builder.toString().split("\n");
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
        int scrolling = (int)scroll;
        if( scrolling != 0){
            // The bound keeps the last page full: with 10 chunks offset stays within 0 to 6.
            this.offset = MathHelper.func_76125_a(this.offset - scrolling, 0, Math.max(0, this.chunks.size() - 4));
            return true;
        }
        return false;
    }

    private void teleporter(int index){
        index+=this.offset;
        // Each row action adds offset to the row number and returns unless both chunk and
        // dimension exist, e.g. row 2 on offset 5 acts on chunk 7.
        if(index < 0 || index >= this.chunks.size() || this.dimensionIndex < 0 || this.dimensionIndex >= this.dimensions.size()) return;
        ChunkEntry entry = this.chunks.get(index);
        // Sends the selected dimension and the chunk position as the long from
        // ChunkPos.func_77272_a.
        this.sendToServer(new ChunkTPAction(this.dimensions.get(this.dimensionIndex), ChunkPos.func_77272_a(entry.xPos, entry.zPos)));
    }

    private void entities(int index){
        index+=this.offset;
        if(index < 0 || index >= this.chunks.size() || this.dimensionIndex < 0 || this.dimensionIndex >= this.dimensions.size()) return;
        ChunkEntry entry = this.chunks.get(index);
        // Mode 1 lists entity types; this screen becomes the parent, so Back in that screen
        // returns here with its state intact.
        this.getMinecraft().func_147108_a(new ChunkEntityScreen(1, "Entity Types",this,ChunkPos.func_77272_a(entry.xPos, entry.zPos),this.dimensions.get(this.dimensionIndex),TypeEntry.toList(entry.entityCount)));
    }

    private void tileEntities(int index){
        index+=this.offset;
        if(index < 0 || index >= this.chunks.size() || this.dimensionIndex < 0 || this.dimensionIndex >= this.dimensions.size()) return;
        ChunkEntry entry = this.chunks.get(index);
        // Mode 0 lists tile entity types; like mode 1 it allows Remove.
        this.getMinecraft().func_147108_a(new ChunkEntityScreen(0, "TileEntity Types", this,ChunkPos.func_77272_a(entry.xPos, entry.zPos),this.dimensions.get(this.dimensionIndex),TypeEntry.toList(entry.tileEntityCount)));
    }

    private void biomes(int index){
        index+=this.offset;
        if(index < 0 || index >= this.chunks.size() || this.dimensionIndex < 0 || this.dimensionIndex >= this.dimensions.size()) return;
        ChunkEntry entry = this.chunks.get(index);
        // Mode 2 lists biomes, shown without Remove buttons.
        this.getMinecraft().func_147108_a(new ChunkEntityScreen(2, "Biome Types", this,ChunkPos.func_77272_a(entry.xPos, entry.zPos),this.dimensions.get(this.dimensionIndex),TypeEntry.toList(entry.biomeCount)));
    }

    private void move(int shift){
        this.offset = MathHelper.func_76125_a(this.offset + shift, 0, Math.max(0, this.chunks.size() - 4));
    }

    private void sort(Button button){
        // Cycles through the five sorters: from 4 it wraps to 0.
        this.sorterIndex = (this.sorterIndex+1)%(this.sorterName.size());
        button.setMessage("SortBy: "+this.sorterName.get(this.sorterIndex));
        this.sortList();
    }

    public void sortList(){
        this.chunks.sort(this::sort);
    }

    /**
     * Distance sorts nearest first by chunk distance to field_71439_g; the other sorters put the
     * largest count first; any other index returns 0 and leaves the order as it is.
     */
    private int sort(ChunkEntry first, ChunkEntry second){
        switch (this.sorterIndex){
            case 0:
                return Integer.compare(first.distance(this.getMinecraft().field_71439_g, true), second.distance(this.getMinecraft().field_71439_g, true));
            case 1:
                return Integer.compare(second.entities, first.entities);
            case 2:
                return Integer.compare(second.tileEntities, first.tileEntities);
            case 3:
                return Integer.compare(second.tickableTileEntities, first.tickableTileEntities);
            case 4:
                return Integer.compare(second.randomBlockTicks, first.randomBlockTicks);
        }
        return 0;
    }

    private void back(){
        // Back always opens a new WorldScreen rather than a stored parent.
        this.getMinecraft().func_147108_a(new WorldScreen());
    }

    private void toggleDimension(){
        if(this.dimensions.isEmpty()) return;
        // Wraps to the first dimension after the last; setDimension then clears the chunks and
        // requests the new ones.
        this.setDimension((dimensionIndex+1)%this.dimensions.size());
    }

    public String getDimensionName(){
        // Shows "Loading" while dimensionIndex is -1.
        return this.dimensionIndex >= 0 && this.dimensionIndex <= this.dimensions.size() ? ChunkLogger.toPascalCase(this.dimensions.get(this.dimensionIndex).func_110623_a()) : "Loading";
    }

    @Override
    public void onDimensionSync(List<ResourceLocation> location) {
        // Remembers the selected location rather than its index, because the new list may order or
        // drop dimensions differently.
        ResourceLocation oldDim = this.dimensionIndex >= 0 && this.dimensionIndex < this.dimensions.size() ? this.dimensions.get(this.dimensionIndex) : null;
        this.dimensions.clear();
        this.dimensions.addAll(location);
        int newIndex = this.dimensions.indexOf(oldDim);
        // If the selected dimension moved, its new index is kept; if it vanished the index becomes
        // -1, the label reads Loading and requestData clears the chunks. On the next sync, as on
        // the first, the old location is null, indexOf gives -1 equal to dimensionIndex, and the
        // else branch picks the registry name of DimensionType.field_223227_a_, or index 0 when
        // that is absent.
        if(newIndex != this.dimensionIndex) {
            this.dimensionIndex = newIndex;
            this.buttonArray[16].setMessage("Dim: "+this.getDimensionName());
            this.requestData();
        }else if(this.dimensionIndex == -1)
            this.setDimension(Math.max(0, this.dimensions.indexOf(DimensionType.field_223227_a_.getRegistryName())));
    }

    public void onChunkSynced(PacketBuffer buffer){
        this.chunks.clear();
        // An empty buffer leaves the list cleared and the page at the start.
        if(buffer.readableBytes() <= 0) {
            this.offset = 0;
            return;
        }
        // The payload is a count read by func_150792_a followed by that many entries, each read by
        // ChunkEntry.fromBuffer.
        int size = buffer.func_150792_a();
        for(int i = 0 ; i < size ; ++i){
            this.chunks.add(ChunkEntry.fromBuffer(buffer));
        }
        this.sortList();
        // A shorter list (a refresh or another dimension) pulls the page back to its last one.
        this.move(0);
    }

    public void setDimension(int index){
        // Choosing the selected dimension again only re-requests its chunks, without clearing the
        // rows already shown.
        if(this.dimensionIndex == index) {
            this.requestData();
            return;
        }
        if(index < 0 || index >= this.dimensions.size()) return;
        this.dimensionIndex = index;
        this.buttonArray[16].setMessage("Dim: "+ this.getDimensionName());
        // Old rows are cleared at once so another dimension's chunks are not shown under the new
        // label while the reply is pending.
        this.chunks.clear();
        this.requestData();
    }

    public void requestData(){
        // Without a valid selection there is nothing to ask for, so the list is emptied instead.
        if(this.dimensionIndex < 0 || this.dimensionIndex >= this.dimensions.size()){
            this.chunks.clear();
            return;
        }
        this.sendToServer(new ChunkInfoRequest(this.dimensions.get(this.dimensionIndex)));
    }
}

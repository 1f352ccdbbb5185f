/*
 * Shows one chunk's per-type counts as a nine-row list with paging and sorting, and asks the
 * server for fresh counts every 40 ticks. The mode in index selects the kind of type: ChunkScreen
 * opens it with 0 for tile entities, 1 for entities and 2 for biomes. Modes 2 and above get no
 * Remove buttons and send no removal. Replies come back through onTypesSynced, which replaces and
 * resorts the list. The offset field is shared by the buttons, the scroll wheel and the row
 * drawing as the first shown row.
 */
package velrifen.client.gui;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import velrifen.base.impl.BasePregenScreen;
import velrifen.client.helpers.ITypeAcceptor;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.networking.chunk.ChunkTypeRemovalRequest;
import velrifen.common.networking.chunk.ChunkTypeRequest;
import velrifen.common.tracker.TypeEntry;

public class ChunkEntityScreen extends BasePregenScreen implements ITypeAcceptor{

    long position;
    ResourceLocation dimension;
    Screen parent;
    List<TypeEntry> entities = new ObjectArrayList<>();
    /**
     * First visible row; render shows entries offset to offset+8.
     */
    int offset = 0;
    int index;
    boolean byName = true;
    /**
     * One Remove button per visible row; button i acts on entry offset+i.
     */
    Button[] buttonArray = new Button[9];
    String name;

    public ChunkEntityScreen(int index, String name, Screen parent, long position, ResourceLocation dimension, List<TypeEntry> entries) {
        super(new StringTextComponent("Entity Screen"));
        this.index = index;
        this.name = name;
        this.parent = parent;
        this.position = position;
        this.dimension = dimension;
        // Entries are added to the screen's own list, so sorting here does not reorder the
        // caller's list.
        entities.addAll(entries);
        this.sortList();
    }

    @Override
    protected void init(){
        super.init();
        this.registerButton(-30, 82, 60, 14, "Back", b-> this.back());
        this.registerButton(116, -91, 14, 14, "-", b-> this.move(-1));
        this.registerButton(131, -91, 14, 14, "+", b-> this.move(1));
        this.registerButton(-146, 82, 70, 14, "Sort: Name", this::sort);
        int yOffset = -75;
        for(int i = 0 ; i < 9 ; i++){
            int index = i;
            buttonArray[i] = this.registerButton(95, yOffset, 50, 16, "Remove", b-> this.trigger(index));
            yOffset+=17;
        }
    }

    private void sort(Button button){
        this.byName = !this.byName;
        button.setMessage(this.byName ? "Sort: Name": "Sort: Count");
        this.sortList();
    }

    /**
     * Turns a row number into a list position by adding offset, so with offset 3 the second button
     * (1) removes entry 4; rows past the end and modes 2 and above are ignored.
     */
    private void trigger(int index){
        index+=this.offset;
        if(index < 0 || index >= this.entities.size() || this.index >= 2) return;
        this.sendToServer(new ChunkTypeRemovalRequest(this.index, this.dimension, position, entities.get(index).getLocation()));
    }

    public void sortList(){
        // Name sort compares func_110623_a of each location ignoring case; count sort puts the
        // largest count first and compares counts as unsigned.
        this.entities.sort((first, second)->{
            if(this.byName) return String.CASE_INSENSITIVE_ORDER.compare(first.getLocation().func_110623_a(), second.getLocation().func_110623_a());
            return Integer.compareUnsigned(second.getCount(), first.getCount());
        });
    }

    private void move(int shift){
        // The upper bound is the last offset that still fills nine rows: 12 entries give 3, and 5
        // entries give 0, so a short list cannot page.
        this.offset = MathHelper.func_76125_a(this.offset + shift, 0, Math.max(0, this.entities.size() - 9));
    }

    private void back(){
        this.getMinecraft().func_147108_a(this.parent);
    }

    @Override
    public void tick() {
        super.tick();
        // Only sends the request; the reply is applied by onTypesSynced.
        if(this.tick % 40 == 0)
            this.requestData();
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        for(int i = 0 ; i < 9 ; i++)
            this.buttonArray[i].visible = i+offset < entities.size() && this.index < 2;
        this.renderBackground();
        this.drawRectangle(150, 100, 0, 0, 0xFFC6C6C6, false);
        this.drawRectangle(145, 76, 0, 1, 0xFF8B8B8B, true);
        for(int i = 0 ; i < 8 ; ++i){
            this.hLine(this.centerX-145, this.centerX+144, -59+(17*i)+this.centerY, 0xFF373737);
        }
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText(this.name, 4, -95, 0x404040);
        // Shows the current offset over the largest allowed one, e.g. "2/3".
        this.drawLeftText(this.offset+"/"+Math.max(0, this.entities.size() - 9), 114, -85, 0x404040);
        int startY = -71;
        for(int i = 0 ; i + this.offset < this.entities.size() && i < 9 ; ++i){
            TypeEntry entry = this.entities.get(this.offset+i);
            // Each row reads func_110623_a, then func_110624_b in brackets, both through
            // toPascalCase, then the count.
            this.drawText(TextFormatting.GOLD+ ChunkLogger.toPascalCase(entry.getLocation().func_110623_a())+TextFormatting.RESET+" ("+TextFormatting.BLUE+ChunkLogger.toPascalCase(entry.getLocation().func_110624_b())+TextFormatting.RESET+"): "+entry.getCount(), -144, startY, 0x404040);
            startY+=17;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scroll) {
        // The wheel amount is truncated, so values between -1 and 1 do nothing and are reported
        // unhandled; a positive amount moves toward the top.
        int scrolling = (int)scroll;
        if( scrolling != 0){
            this.offset = MathHelper.func_76125_a(this.offset - scrolling, 0, Math.max(0, this.entities.size() - 9));
            return true;
        }
        return false;
    }

    @Override
    public void onTypesSynced(int index, List<TypeEntry> types) {
        // Replies for another mode are dropped so, for example, a tile entity list never
        // overwrites an entity list.
        if(index != this.index) return;
        this.entities.clear();
        this.entities.addAll(types);
        this.sortList();
    }

    public void requestData(){
        this.sendToServer(new ChunkTypeRequest(this.index, this.dimension, this.position));
    }
}

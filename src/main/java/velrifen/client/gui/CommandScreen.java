/*
 * Main command menu: opens the screens for simple and expansion pregeneration and deletion and the
 * two task lists, and sends stop, clear and continue actions to the server. The three action
 * buttons start inactive and are switched only by onSync. onSync answers the SyncRequestPacket
 * sent on init and every 40 ticks.
 */
package velrifen.client.gui;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;

import velrifen.base.impl.BasePregenScreen;
import velrifen.client.gui.commands.ExpansionDeletionScreen;
import velrifen.client.gui.commands.ExpansionGenScreen;
import velrifen.client.gui.commands.SimpleDeletionScreen;
import velrifen.client.gui.commands.SimpleGenScreen;
import velrifen.client.gui.commands.TaskListScreen;
import velrifen.common.networking.command.ActionPacket;
import velrifen.common.networking.command.SyncRequestPacket;

public class CommandScreen extends BasePregenScreen {

    /**
     * Holds the Stop, Delete Task List and Continue buttons in that order, the ones onSync
     * switches.
     */
    Button[] button = new Button[3];

    public CommandScreen() {
        super(new StringTextComponent("Commands"));
    }

    @Override
    protected void init(){
        super.init();
        this.registerButton(-40, 90, 80, 20, "Back", this::back);
        this.registerButton(-140, -80, 80, 20, "Simple Pregen", this::simpleGen);
        this.registerButton(-50, -80, 100, 20, "Pregen Expansion", this::expansionGen);
        this.registerButton(60, -80, 80, 20, "Pregen Tasks", this::genTasks);
        this.registerButton(-140,-50,80,20,"Simple Deletion",this::simpleDeletion);
        this.registerButton(-50,-50,100,20,"Expansion Deletion",this::expansionDeletion);
        this.registerButton(60,-50,80,20,"Delete Tasks",this::deletionTasks);
        this.button[0] = this.registerButton(-140, -20, 80, 20, "Stop Tasks", this::stopTasks);
        this.button[1] = this.registerButton(-50, -20, 100, 20, "Delete Task List", this::clearTasks);
        this.button[2] = this.registerButton(60, -20, 80, 20, "Continue Tasks", this::continueTasks);

        // Inactive until the first sync, so no action can be sent before the server state is
        // known.
        this.button[0].active = false;
        this.button[1].active = false;
        this.button[2].active = false;

        this.sendToServer(new SyncRequestPacket());
    }

    @Override
    public void tick() {
        super.tick();
        if(this.tick % 40 == 0)
            this.sendToServer(new SyncRequestPacket());
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {

        this.renderBackground();
        super.render(mouseX, mouseY, partialTicks);
        this.drawCenterText("Pregen Command", 0, -99, 0xFFFFFFFF);

    }

    public void onSync(boolean running, boolean hasTasks){
        this.button[0].active = running;
        this.button[1].active = hasTasks;
        // Continue is offered only for a stopped queue that still has tasks: running false and
        // hasTasks true enables Delete and Continue but not Stop.
        this.button[2].active = !running && hasTasks;
    }

    private void stopTasks(Button button){
        // Action codes: 0 stops, 1 clears and 2 continues the tasks, one per button.
        this.sendToServer(new ActionPacket(0));
    }

    private void clearTasks(Button button){
        this.sendToServer(new ActionPacket(1));
    }

    private void continueTasks(Button button){
        this.sendToServer(new ActionPacket(2));
    }

    private void back(Button button){
        // Back opens a new PregenScreen rather than a stored parent.
        this.getMinecraft().func_147108_a(new PregenScreen());
    }

    private void simpleGen(Button button){
        this.getMinecraft().func_147108_a(new SimpleGenScreen());
    }

    private void expansionGen(Button button){
        this.getMinecraft().func_147108_a(new ExpansionGenScreen());
    }

    private void genTasks(Button button){
        // The same TaskListScreen serves both lists; 0 selects the pregen list and 1 the deletion
        // list.
        this.getMinecraft().func_147108_a(new TaskListScreen(0, "Pregen Task List"));
    }

    private void simpleDeletion(Button button){
        this.getMinecraft().func_147108_a(new SimpleDeletionScreen());
    }

    private void expansionDeletion(Button button){
        this.getMinecraft().func_147108_a(new ExpansionDeletionScreen());
    }

    private void deletionTasks(Button button){
        this.getMinecraft().func_147108_a(new TaskListScreen(1, "Deletion Task List"));
    }
}

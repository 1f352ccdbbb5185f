/*
 * Shows the task list the server sends for one index, with a remove button for each visible row,
 * sorting by name or size, and scrolling. init sends the first TaskListRequest, and tick repeats
 * it whenever the inherited tick counter is a multiple of 100. Each reply goes through
 * onTasksReceived, which replaces the list and re-sorts it. render then wraps the rows, lays them
 * out and places the buttons starting from offset, the one position that scrolling, the +/-
 * buttons and remove all share.
 */
package velrifen.client.gui.commands;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import velrifen.base.impl.BasePregenScreen;
import velrifen.client.gui.CommandScreen;
import velrifen.common.base.IBaseTask;
import velrifen.common.networking.command.RemoveTaskPacket;
import velrifen.common.networking.command.TaskListRequest;

public class TaskListScreen extends BasePregenScreen
{
	final static String ACTIVE = TextFormatting.GOLD + " [Active]"+TextFormatting.RESET;
	/**
	 * Index this screen asks about; onTasksReceived drops replies carrying any other index.
	 */
	int index;
	String name;
	List<IBaseTask<?>> tasks = new ObjectArrayList<>();
	Set<String> activeTasks = new ObjectOpenHashSet<>();
	/**
	 * Position in tasks of the first shown row, held between 0 and size-1 by mouseScrolled and
	 * move.
	 */
	int offset = 0;
	/**
	 * One remove button per row slot; render sets their y and visibility every frame, so init can
	 * create them all at y 0.
	 */
	Button[] buttons = new Button[7];
	boolean byName = true;
	public TaskListScreen(int index, String name)
	{
		super(new StringTextComponent("Gen Task List"));
		this.index = index;
		this.name = name;
	}
	
	@Override
	protected void init()
	{
		super.init();
		for(int i = 0;i < 7;i++)
		{
			// Copy of the slot number for the lambda, since the loop variable is not effectively
			// final.
			final int index = i;
			this.buttons[i] = this.registerButton(146, 0, 43, 14, "Remove", press -> this.remove(index));
		}
		this.registerButton(-30, 90, 60, 14,"Back", this::back);
		this.registerButton(117, -95, 14, 14,"-", press -> this.move(-1));
		this.registerButton(132, -95, 14, 14,"+", press -> this.move(1));
		// The label is built from byName when init runs; sort rewrites it on each toggle.
		this.registerButton(-146, -95, 100,14,"Sort: "+(byName ? "Task Name" : "Task Size"), this::sort);
		// Asks at once so the list does not wait for the first periodic refresh.
		this.sendToServer(new TaskListRequest(this.index));
	}
	
	@Override
	public void tick()
	{
		super.tick();
		if(tick%100 == 0)
			this.sendToServer(new TaskListRequest(this.index));
	}
	
	@Override
	public void render(int mouseX, int mouseY, float partialTicks)
	{
		this.renderBackground();
		this.drawRectangle(170, 105, 20, 0, 0xFFC6C6C6, false);
		this.drawRectangle(145, 84, 0, 5, 0xFF8B8B8B, true);
		int totalHeight = 168;
		List<List<String>> textDisplay = new ObjectArrayList<>();
		
		// Rows are wrapped to 290 pixels at 12 per line and filled into 168 pixels; e.g. three
		// two-line tasks use 72, leaving 96. A task that does not fit stops the list, so later
		// ones are not shown; so does an eighth row, which has no remove button.
		for(int i = 0; i+this.offset < this.tasks.size() && i < this.buttons.length; i++)
		{
			StringBuilder builder = new StringBuilder();
			builder.append(this.tasks.get(i+this.offset).getTaskDescription().func_150254_d().replace("[", "").replace("]", ""));
			if(this.activeTasks.contains(this.tasks.get(i+this.offset).getName()))
				builder.append(ACTIVE);
			List<String> list = this.font.func_78271_c(builder.toString(), 290);
			int height = list.size()*12;
			if(height > totalHeight)
				break;
			textDisplay.add(list);
			totalHeight -= height;
		}
		// Separators use a 150 pixel budget: one under each row but the last, then lines every 24
		// pixels while 20 or more is left. E.g. two two-line rows draw one line at -57, leave 126,
		// and add five lines from -33 to 63.
		totalHeight = 150;
		int yOffset = -81;
		int lastIndex = textDisplay.size()-1;
		for(int i = 0; i < lastIndex; i++)
		{
			int height = textDisplay.get(i).size()*12;
			this.hLine(this.centerX-145,this.centerX+144, yOffset+height+this.centerY, 0xFF373737);
			yOffset+=height;
			totalHeight -= height;
		}
		
		while(totalHeight >= 20)
		{
			this.hLine(this.centerX-145,this.centerX+144, yOffset+24+this.centerY, 0xFF373737);
			totalHeight -=24;
			yOffset+=24;
		}
		
		super.render(mouseX, mouseY, partialTicks);
		this.drawCenterText(this.name,4,-99,0x404040);
		// Shows offset over the last valid offset, e.g. "0/4" for five tasks.
		this.drawLeftText(this.offset+"/"+Math.max(0, this.tasks.size()-1), 114, -88, 0x404040);
		int yLevel = -77;
		for(int i = 0; i < textDisplay.size(); i++)
		{
			List<String> list = textDisplay.get(i);
			for(int y = 0; y < list.size();y++)
				this.drawText(list.get(y),-144, yLevel+(y*10), -1);
			// Buttons sit at the row top and move down 2 pixels per line for rows taller than two
			// lines, e.g. 8 for four lines.
			this.buttons[i].y = this.centerY+yLevel+(list.size() > 2 ? list.size()*2 : 0);
			this.buttons[i].visible = true;
			yLevel += list.size()*12;
		}
		for(int i = textDisplay.size(); i < this.buttons.length; i++)
			this.buttons[i].visible = false;
	}
	
	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scroll)
	{
		// The cast drops fractions, so a scroll smaller than 1 is not handled; a positive scroll
		// lowers offset and moves up the list.
		int scrolling = (int) scroll;
		if(scrolling != 0)
		{
			this.offset = MathHelper.func_76125_a(this.offset-scrolling, 0, Math.max(0, this.tasks.size()-1));
			return true;
		}
		return false;
	}

	public void onTasksReceived(int index, List<IBaseTask<?>> newTasks, Set<String> active)
	{
		if(this.index != index)
			return;
		this.tasks.clear();
		this.tasks.addAll(newTasks);
		this.activeTasks.clear();
		this.activeTasks.addAll(active);
		// Sorting here keeps the chosen order after each refresh.
		this.sortList();
	}
	
	private void sort(Button button)
	{
		this.byName = !this.byName;
		button.setMessage(this.byName ? "Sort: Task Name" : "Sort: Task Size");
		sortList();
	}

	public void sortList()
	{
		// By name sorts ascending and ignores case; by size sorts descending, since second is
		// compared to first.
		this.tasks.sort((first , second) -> this.byName ? first.getName().compareToIgnoreCase(second.getName()) : Long.compare(second.getTaskSize(), first.getTaskSize()));
	}

	private void remove(int index)
	{
		// Slot plus offset gives the list index, e.g. offset 3 and slot 2 pick task 5. The bounds
		// check covers a list that changed since the last render; remove only sends a packet and
		// leaves the local list as it is.
		index += this.offset;
		if(index < 0 || index >= this.tasks.size()) return;
		this.sendToServer(new RemoveTaskPacket(this.tasks.get(index).getName()));
	}

	private void back(Button button)
	{
		this.getMinecraft().func_147108_a(new CommandScreen());
	}
	private void move(int amount)
	{
		// Same clamp as scrolling; "+" passes 1 and so moves down the list, like the other lists.
		this.offset = MathHelper.func_76125_a(this.offset+amount, 0, Math.max(0, this.tasks.size()-1));
	}
}

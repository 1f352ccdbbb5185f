/*
 * Builds the colored lines of a generation processor's progress report. Each constant reads one
 * group of values from a ChunkProcessor, its queues, unloader and process, and turns them into
 * text. append then colors that text with the constant's color, puts it in brackets and adds it to
 * a parent component. Report code calls append once per constant on the same parent, so constants
 * show in declaration order.
 */
package velrifen.common.generator;

import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import velrifen.common.manager.IProcess;

/**
 * One line each of the progress report a generation processor sends every 20 ticks, in report
 * order. RamUsage stays the last line.
 */
public enum ChunkLogger
{
	TaskName(TextFormatting.RED)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			return "Task Name: " + processor.getTaskName();
		}
	},
	World(TextFormatting.GREEN)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			// The dimension's name goes through toPascalCase, so underscores and spaces are
			// dropped and each word starts upper case.
			return "World: " + toPascalCase(processor.task.getDimension().getRegistryName().func_110623_a());
		}
	},
	Time(TextFormatting.GOLD)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			return "Running Time: " + processor.getTime();
		}
	},
	Terrain(TextFormatting.BLUE)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			// Counts are grouped by IProcess.FORMAT, so 12345 prints as "12,345". Terrain and
			// Light share getTotal as their total, and each shows its own speed average per tick.
			return "Terrain, Done / Total: " + IProcess.FORMAT.format(processor.getGenDone()) + " / " + IProcess.FORMAT.format(processor.getTotal()) + " (" + ItemStack.field_111284_a.format(processor.gen_speed.getAverage()) + " Chunks/t)";
		}
	},
	Light(TextFormatting.YELLOW)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			return "Light, Done / Total: " + IProcess.FORMAT.format(processor.getLightDone()) + " / " + IProcess.FORMAT.format(processor.getTotal()) + " (" + ItemStack.field_111284_a.format(processor.light_speed.getAverage()) + " Chunks/t)";
		}
	},
	Queues(TextFormatting.AQUA)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			// Each queue is shown as active / stored chunks, followed by the pending light and
			// unload counts.
			return "Queues, Terrain: " + processor.mainQueue.getActiveChunks() + " / " + processor.mainQueue.getStoredChunks() + ", Light: " + processor.lightQueue.getActiveChunks() + " / " + processor.lightQueue.getStoredChunks() + ", To Light: " + processor.toLight + ", To Unload: " + processor.unloader.getChunksToUnload();
		}
	},
	Memory(TextFormatting.DARK_AQUA)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			return "Loaded Chunks: " + processor.process.getLoadedChunks() + ", POI: " + processor.process.getPointsOfInterest() + ", Region Files: " + processor.process.getActiveRegionFiles();
		}
	},
	RamUsage(TextFormatting.LIGHT_PURPLE)
	{
		@Override
		String getText(ChunkProcessor processor)
		{
			// getRam gets a builder that already holds the label, and the text of its result is
			// the whole line.
			return processor.getRam(new StringBuilder("Ram Usage: ")).toString();
		}
	};
	
	/**
	 * Styles only the line's own text, because wrap adds the brackets around the colored
	 * component.
	 */
	final TextFormatting color;
	
	ChunkLogger(TextFormatting color)
	{
		this.color = color;
	}
	
	abstract String getText(ChunkProcessor processor);
	
	public void append(ITextComponent text, ChunkProcessor processor)
	{
		// The text is colored before wrapping, then added as a sibling of the given parent.
		text.func_150257_a(wrap(new StringTextComponent(getText(processor)).func_211708_a(color)));
	}
	
	/**
	 * Puts one report line in brackets.
	 */
	public static ITextComponent wrap(ITextComponent text)
	{
		// The "[" component is the root, with the colored line as its first sibling and "]" as its
		// last.
		return new StringTextComponent("[").func_150257_a(text).func_150258_a("]");
	}
	
	/**
	 * "the_nether" becomes "TheNether".
	 */
	public static String toPascalCase(String text)
	{
		StringBuilder builder = new StringBuilder(text.length());
		// A double separator or one at either end yields empty parts, which are skipped, so
		// "the__nether" still gives "TheNether" and an empty input gives "".
		for(String part : text.split("[_ ]"))
		{
			// Locale.ROOT keeps the case mapping independent of the server's default locale.
			if(!part.isEmpty())
				builder.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1).toLowerCase(Locale.ROOT));
		}
		return builder.toString();
	}
}

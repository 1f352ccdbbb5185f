/*
 * Parses one coordinate of a center argument and later resolves it into a chunk coordinate.
 * parseCoordinate picks the variant from the first character: a leading '^' or '~' is consumed and
 * the rest is read as an offset, while anything else is read as an absolute number. parseNumber
 * reads the int and, with a b or B suffix, divides it by 16 through an arithmetic shift. At
 * resolve time the variants with a prefix add their offset to a base block position turned into
 * chunks, on the x or z axis as getPosition's isX flag selects.
 */
package velrifen.common.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.command.CommandSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;

import velrifen.ChunkVelrifen;

/** Class used to implement different ways to express coordinates **/
public interface ICoordinate {
	int getPosition(CommandSource source, boolean isX);

	//Create new Coordinate
	static ICoordinate parseCoordinate(StringReader reader) throws CommandSyntaxException {
	      // An empty argument fails here rather than yielding 0.
	      if(!reader.canRead()) {
			throw CenterArgument.POS_INCOMPLETE.createWithContext(reader);
	      }
	      switch(reader.peek()) {
			case '^':
				return new SpawnCoordinate(parseNumber(skip(reader)));
			case '~':
				return new PlayerCoordinate(parseNumber(skip(reader)));
		    default:
			     return new NormalCoordinate(parseNumber(reader));
	      }
    }

	//Usefull to skip one character
	static StringReader skip(StringReader reader) {
		reader.skip();
		return reader;
	}

	static int parseNumber(StringReader reader) throws CommandSyntaxException {
		// A bare prefix such as "~" or "^" followed by a space or the end of input yields offset
		// 0.
		if(!reader.canRead() || reader.peek() == ' ') {
			return 0;
		}
		int result = reader.readInt();
		if(reader.canRead() && Character.toLowerCase(reader.peek()) == 'b') {
			reader.skip();
			// Block counts become chunks by floor division by 16: "100b" gives 6, "-5b" gives -1
			// and "1b" gives 0.
			return result >> 4;
		}
		return result;
	}

	//Normal coordinate (Chunk based)
    class NormalCoordinate implements ICoordinate {
    	int value;
    	public NormalCoordinate(int value) {
    		this.value = value;
    	}
		@Override
		public int getPosition(CommandSource source, boolean isX) {
			return value;
		}
    }

    //Player Position (Chunk based)
    class PlayerCoordinate implements ICoordinate {
    	int offset;

		public PlayerCoordinate(int offset) {
			this.offset = offset;
		}

		@Override
		public int getPosition(CommandSource source, boolean isX) {
			// When func_197022_f returns null, only the offset is returned, as if the base were
			// chunk 0.
			if(source.func_197022_f() == null) {
				return offset;
			}

			BlockPos pos = source.func_197022_f().func_180425_c();
			// The block coordinate is shifted right by 4 to get its chunk, e.g. block x 40 with
			// offset 2 gives 2 + 2 = 4, and block x -1 is chunk -1.
			return ((isX ? pos.func_177958_n() : pos.func_177952_p()) >> 4) + offset;
		}
    }

    //Spawn Position (Chunk based)
    class SpawnCoordinate implements ICoordinate {
    	int offset;

		public SpawnCoordinate(int offset) {
			this.offset = offset;
		}

		@Override
		public int getPosition(CommandSource source, boolean isX) {
			BlockPos pos = source.func_197023_e().func_175694_M();
			ChunkVelrifen.LOGGER.info("Test: " + new ChunkPos(pos));
			// Same block-to-chunk shift as PlayerCoordinate, with the base taken from
			// func_197023_e().func_175694_M().
			return ((isX ? pos.func_177958_n() : pos.func_177952_p()) >> 4) + offset;
		}
    }
}

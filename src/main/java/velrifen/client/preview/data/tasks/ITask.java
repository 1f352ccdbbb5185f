package velrifen.client.preview.data.tasks;

import java.io.IOException;
import java.nio.channels.FileChannel;

import velrifen.client.preview.world.IFileProvider;

/**
 * One unit of work on a dimension's preview files: the chunk data file, the height data file and
 * the provider that places the records in them.
 */
public interface ITask {

    /**
     * ChunkCache runs this while holding its lock, with both files open.
     */
    void handleTask(FileChannel chunkData, FileChannel heightData, IFileProvider provider) throws IOException;
}

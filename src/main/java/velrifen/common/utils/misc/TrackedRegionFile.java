/*
 * A RegionFile that remembers being closed: close clears valid before calling the superclass, so
 * isValid reports false afterwards even if that close throws.
 */
package velrifen.common.utils.misc;

import java.io.File;
import java.io.IOException;

import net.minecraft.world.chunk.storage.RegionFile;

public class TrackedRegionFile extends RegionFile
{
    boolean valid = true;
    
    public TrackedRegionFile(File fileNameIn, File folderIn) throws IOException
    {
        super(fileNameIn, folderIn);
    }
    
    @Override
    public void close() throws IOException
    {
        this.valid = false;
        super.close();
    }
    
    public boolean isValid()
    {
        return this.valid;
    }
}

/*
 * Routes Forge world and pregeneration events to per-dimension WorldData entries, keyed by
 * dimension registry name in the map passed to the constructor. Load and unload events keep a
 * concurrent map from each server world's light manager to that name. Pregen events add generated
 * chunks to the matching WorldData, check events install its predicate, and dimensions missing
 * from the map are ignored.
 */
package velrifen.client.preview.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.lighting.WorldLightManager;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import velrifen.client.preview.world.WorldData;
import velrifen.common.base.PregenEvent;

public class EventManager {

    /**
     * Held by reference, so entries added to or removed from the caller's map take effect here.
     */
    Map<ResourceLocation, WorldData> genData;
    Map<WorldLightManager, ResourceLocation> toWorlds = new ConcurrentHashMap<>();

    public EventManager(Map<ResourceLocation, WorldData> genData) {
        this.genData = genData;
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        // Only server-side worlds are tracked; client worlds are skipped.
        if (event.getWorld() instanceof ServerWorld) {
            ServerWorld world = (ServerWorld) event.getWorld();
            toWorlds.put(world.func_72863_F().func_212863_j_(), world.func_201675_m().func_186058_p().getRegistryName());
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        if (event.getWorld() instanceof ServerWorld) {
            toWorlds.remove(((ServerWorld) event.getWorld()).func_72863_F().func_212863_j_());
        }
    }

    @SubscribeEvent
    public void onPregenEvent(PregenEvent event){
        WorldData data = this.genData.get(event.getWorld().func_201675_m().func_186058_p().getRegistryName());
        if(data != null){
            data.addChunk(event.getChunk());
        }
    }

    @SubscribeEvent
    public void onPregenCheckEvent(PregenEvent.PregenCheckEvent event){
        WorldData data = this.genData.get(event.getWorld().func_201675_m().func_186058_p().getRegistryName());
        if(data != null) {
            // The predicate comes from the dimension's WorldData and replaces whatever the event
            // held before.
            event.setPredicate(data.createPredicate());
        }
    }
}

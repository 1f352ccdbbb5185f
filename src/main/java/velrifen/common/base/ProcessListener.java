/*
 * Identifies who receives process messages: a null owner stands for the server, and a UUID stands
 * for a player. Equality and hashing use only the owner. The create methods return the shared
 * SERVER and PREVIEW instances where they apply.
 */
package velrifen.common.base;

import com.google.common.base.Objects;

import java.util.UUID;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class ProcessListener
{
	public static final ProcessListener SERVER = new ProcessListener(null);
	/**
	 * The UUID is random on every run, so a saved PREVIEW id no longer maps back to PREVIEW after
	 * a restart.
	 */
	public static final ProcessListener PREVIEW = new ProcessListener(UUID.randomUUID());
	
	UUID owner;
	
	public static ProcessListener create(String value)
	{
		// "server" matches in any case; any other string must be a UUID, or UUID.fromString throws
		// IllegalArgumentException.
		return create(value.equalsIgnoreCase("server") ? null : UUID.fromString(value));
	}
	
	public static ProcessListener create(UUID id)
	{
		return id == null ? SERVER : id.equals(PREVIEW.getOwner()) ? PREVIEW : new ProcessListener(id);
	}
	
	public ProcessListener(UUID owner)
	{
		this.owner = owner;
	}
	
	public void sendMessage(MinecraftServer server, ITextComponent component)
	{
		if(this.owner == null)
			server.func_145747_a(component);
		else
		{
			PlayerEntity player = server.func_184103_al().func_177451_a(this.owner);
			// When the lookup yields null, the message is dropped.
			if(player != null)
				player.func_145747_a(component);
		}
	}

	public UUID getOwner()
	{
		return this.owner;
	}
	
	public String save() 
	{
		return this.owner == null ? "server" : this.owner.toString();
	}
	
	@Override
	public int hashCode() 
	{
		return  this.owner == null ? 0 : this.owner.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
			return true;
		if(obj instanceof ProcessListener)
			return Objects.equal(((ProcessListener) obj).owner, this.owner);
		return false;
	}
}

/*
 * Receiver of synced type entries, tagged with an integer index.
 */
package velrifen.client.helpers;

import java.util.List;

import velrifen.common.tracker.TypeEntry;

public interface ITypeAcceptor
{
	void onTypesSynced(int index, List<TypeEntry> types);
}

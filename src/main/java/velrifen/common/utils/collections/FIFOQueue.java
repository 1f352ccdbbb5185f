package velrifen.common.utils.collections;

import it.unimi.dsi.fastutil.objects.ObjectArrayFIFOQueue;

/**
 * Plain first-in first-out queue, usable wherever a fastutil PriorityQueue is expected.
 */
public class FIFOQueue<T> extends ObjectArrayFIFOQueue<T>
{
}

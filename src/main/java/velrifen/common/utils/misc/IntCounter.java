/*
 * Tracks a changing long value and averages how far it moved per update over the latest limit
 * updates. setNewValue puts the step from the previous value into a FIFO queue and a running
 * total, dropping the oldest step once the queue exceeds limit.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.ints.IntArrayFIFOQueue;
import it.unimi.dsi.fastutil.ints.IntPriorityQueue;

public class IntCounter
{
    final int                 limit;
    long                      lastValue;
    long                      value;
    IntPriorityQueue          queue      = new IntArrayFIFOQueue();
    long                      totalValue;
                              
    public IntCounter(int limit)
    {
        this.limit = limit;
    }
    
    /**
     * The first call after construction or clear measures from 0: setNewValue(100) then
     * setNewValue(130) queue the steps 100 and 30.
     */
    public void setNewValue(long newValue)
    {
        this.lastValue = this.value;
        int difference = (int) (newValue - this.value);
        this.value = newValue;
        this.totalValue += difference;
        
        this.queue.enqueue(difference);
        
        if (this.queue.size() > this.limit)
        {
            this.totalValue -= this.queue.dequeueInt();
        }
        
    }
    
    public float getAverage()
    {
        // The average difference per update: differences 7 and 3 give 5.0.
        return this.totalValue == 0 || this.queue.isEmpty() ? 0 : (float) this.totalValue / this.queue.size();
    }
    
    /**
     * Returns the latest value given to setNewValue, not the lastValue field.
     */
    public long getLastValue()
    {
        return this.value;
    }
    
    public void clear()
    {
        this.lastValue = 0;
        this.value = 0;
        this.queue.clear();
        this.totalValue = 0;
    }
}

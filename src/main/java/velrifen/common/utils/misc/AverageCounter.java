package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.ints.IntArrayFIFOQueue;
import it.unimi.dsi.fastutil.ints.IntPriorityQueue;

/**
 * Keeps a rolling average over the last limit finished counts. count collects one sample until
 * onFinished closes it.
 */
public class AverageCounter
{
    IntPriorityQueue allValues = new IntArrayFIFOQueue();
    int limit;
    int count                  = 0;
    int total                  = 0;
    int last;
    
    public AverageCounter(int limit)
    {
        this.limit = limit;
    }
    
    public void addOne()
    {
        count++;
    }
    
    public void addMore(int amount)
    {
        count += amount;
    }
    
    public void onFinished()
    {
        allValues.enqueue(count);
        total += count;
        last = count;
        count = 0;
        // Once more than limit samples are queued, the oldest is dropped from the sum. This keeps
        // total equal to the sum of the queued samples.
        if (allValues.size() > limit)
        {
            total -= allValues.dequeueInt();
        }
    }
    
    public int getAverage()
    {
        // Integer division truncates. Samples 3, 4 and 4 give 11 / 3 = 3.
        return allValues.isEmpty() ? 0 : total / allValues.size();
    }
    
    public int getLast()
    {
        return last;
    }
    
    public void clear()
    {
        allValues.clear();
        count = 0;
        total = 0;
        last = 0;
    }
}

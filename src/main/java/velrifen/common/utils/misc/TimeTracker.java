/*
 * Averages elapsed times in nanoseconds over the latest limit start/finish pairs, 200 by default;
 * finish adds each delta to a FIFO queue and a running total and drops the oldest once the queue
 * exceeds limit.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;

public class TimeTracker
{
    LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
    long               total = 0;
    long               start = 0;
    long               last  = 0;
    int                limit;
    
    public TimeTracker()
    {
        this(200);
    }
    
    public TimeTracker(int limit)
    {
        this.limit = limit;
    }
    
    public void start()
    {
        this.start = System.nanoTime();
    }
    
    public void finish()
    {
        long delta = System.nanoTime() - this.start;
        this.total += delta;
        this.queue.enqueue(delta);
        if (this.queue.size() > this.limit)
        {
            this.total -= this.queue.dequeueLong();
        }
        this.last = delta;
    }
    
    public void reset()
    {
        this.total = 0;
        this.queue.clear();
    }
    
    /**
     * Reads the time since the last start without recording it; nanoTime values only mean
     * something as differences like this one.
     */
    public long getDeltaTime()
    {
        return System.nanoTime() - this.start;
    }
    
    public long getLastValue()
    {
        return this.last;
    }
    
    public long getAverage()
    {
        return this.queue.isEmpty() ? 0 : this.total / this.queue.size();
    }
}

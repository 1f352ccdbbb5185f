/*
 * Averages wall-clock durations in milliseconds over the latest limit measurements, 200 by
 * default. Each start/finish pair adds one delta to a FIFO queue and a running total, and the
 * oldest delta leaves both once the queue exceeds limit. With limit 2 and deltas 10, 20, 30, the
 * queue ends as 20, 30 and getAverage gives 25.
 */
package velrifen.common.utils.misc;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;

public class DeltaTimer
{
    LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
    long               total = 0;
    long               start = 0;
    long               last  = 0;
    int                limit;
    
    public DeltaTimer()
    {
        this(200);
    }
    
    public DeltaTimer(int limit)
    {
        this.limit = limit;
    }
    
    public void start()
    {
        this.start = System.currentTimeMillis();
    }
    
    public void finish()
    {
        long delta = System.currentTimeMillis() - this.start;
        this.total += delta;
        this.queue.enqueue(delta);
        if (this.queue.size() > this.limit)
        {
            this.total -= this.queue.dequeueLong();
        }
        this.last = delta;
    }
    
    /**
     * Clears the window only; the last value and start time are kept.
     */
    public void reset()
    {
        this.total = 0;
        this.queue.clear();
    }
    
    public long getDeltaTime()
    {
        return System.currentTimeMillis() - this.start;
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

/*
 * One status update for download id, held in final fields: type, bytes done, total size and an
 * optional error. The accessors are named after transfer steps. prepare is false when total is 0
 * or -1, the value an unknown content length gives. reset returns what remains; for example, total
 * 1000 and done 400 give 600.
 */
package app.task;

/**
 * A download's status message: -3 done, -2 stopped, -1 error, 1 pending, 2 connected,
 * 3 progress, 4 a result to hand on, 5 retry.
 */
public class TaskMessage {
    public final int id;
    public final byte type;
    public final int done;
    public final long total;
    public final Throwable error;

    public TaskMessage(int id, byte type, int done, long total, Throwable error) {
        this.id = id;
        this.type = type;
        this.done = done;
        this.total = total;
        this.error = error;
    }

    public byte getType() {
        return type;
    }

    // Bytes fetched so far.
    public int getDone() {
        return done;
    }

    // Whether the size to fetch is known.
    public boolean prepare() {
        return total > 0;
    }

    // Where the transfer begins.
    public long begin() {
        return done;
    }

    // The size that the transfer finishes at.
    public long finish() {
        return total;
    }

    // What stopped the transfer.
    public Throwable cancel() {
        return error;
    }

    // Bytes to fetch again.
    public long reset() {
        return total - done;
    }
}

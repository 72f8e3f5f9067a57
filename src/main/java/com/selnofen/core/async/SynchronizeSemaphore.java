package com.selnofen.core.async;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.log.Logger;

/**
 * One monitor shared by waiters and notifiers. notify wakes at most one waiting thread, and a
 * notify sent while nobody waits is lost.
 */
public class SynchronizeSemaphore implements ISynchronized
{
    private final static Logger logger = new Logger();

    private final Object lock = new Object();

    @Override
    public void doWait(long timeout)
    {
        synchronized (lock)
        {
            try
            {
                // The timeout is in milliseconds, and 0 waits without limit. The wait can also end
                // by timeout or a spurious wakeup. An interrupt is reported and not rethrown.
                lock.wait(timeout);
            }
            catch (InterruptedException e)
            {
                CaughtExceptionManager.handleException(e);
            }
        }
    }

    @Override
    public void doNotify()
    {
        synchronized (lock)
        {
            lock.notify();
        }
    }

    @Override
    public void doWait()
    {
        synchronized (lock)
        {
            try
            {
                lock.wait();
            }
            catch (InterruptedException e)
            {
                CaughtExceptionManager.handleException(e);
            }
        }
    }
}

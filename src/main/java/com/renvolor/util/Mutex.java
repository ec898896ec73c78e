/*
 * Provides a non-reentrant lock built on a boolean flag guarded by this object's monitor. lock
 * waits until the flag is clear and sets it, and unlock clears it and wakes every waiter.
 */
package com.renvolor.util;

import java.io.Serializable;

public class Mutex implements Serializable {
    
    private static final long serialVersionUID = -4308285612025380929L;
    
    private boolean syncLock = false;
    
    /**
     * 加锁
     */
    public synchronized void lock() {
        // The loop rechecks after each wake-up, because notifyAll wakes all waiters but only one
        // can claim the flag; an interrupt is swallowed and the thread keeps waiting.
        while (syncLock) {
            try {
                this.wait();
            } catch (Exception e) {
            }
        }
        syncLock = true;
    }
    
    /**
     * 解锁
     */
    public synchronized void unlock() {
        syncLock = false;
        this.notifyAll();
    }
}

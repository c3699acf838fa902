package com.belmerex.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Abstracted concept of an object pool.
 */
public class ObjectPool {
    /** Put in pool mode */
    public static final byte POOLING = 1;

    protected final LinkedList pool;
    protected final Class type;
    protected final int size;
    protected int created;
    protected int waiting;
    protected byte mode;





    /**
     * Default Constructor.
     *
     */
    public ObjectPool() {
        // No type is set here, so POOLING mode returns null once the list is empty.
        pool = new LinkedList();
        type = null;
        size = 0;
        reset();
    }

    /**
     * Constructor.
     *
     * @param objType the type of object in this pool, used for instantiation
     * @param maxObjects the number of objects to create up front
     */
    public ObjectPool(Class objType, int maxObjects) throws IllegalAccessException, InstantiationException {
        // reset must run before the loop so that created counts exactly the objects made below.
        reset();

        pool = new LinkedList();
        this.size = maxObjects;

        this.type = objType;
        for (int i = 0; i < maxObjects; i++) {
            // Needs an accessible no-argument constructor; its exceptions propagate to the caller.
            Object obj = objType.newInstance();
            created++;

            pool.add(obj);
        }
    }

    /**
     * Helper to reset all defaults in the pool.
     */
    protected void reset() {
        created = 0;
        waiting = 0;
        mode = POOLING;
    }

    /**
     * @return an object. null indicates no object could be obtained.
     */
    public synchronized Object acquire() {
        return acquire(mode);
    }

    /**
     * @param mode the pool mode.
     * @return an object. null indicates no object could be obtained.
     */
    public synchronized Object acquire(byte mode) {
        Object obj = null;

        int loops = 0;

        do {
            loops++;

            Iterator i = pool.iterator();

            // Removes at most one object, since the loop stops once obj is set.
            while(obj == null && i.hasNext()) {
                obj = i.next();
                i.remove();
            }

            if(null == obj) {
                switch(mode) {
                    case POOLING:
                        if(type != null) {
                            try {
                                obj = type.newInstance();
                                created++;
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                                obj = null;
                            }
                        }
                        break;
                    default:
                        // A pool that was never sized, never created an object and has no waiting
                        // count does not wait; it gets null after six rounds.
                        if(size > 0 || created > 0 || waiting > 0) {
                            try {
                                // wait gives up the monitor, so release() can add an object and
                                // notify.
                                wait(300);                              // wait 300 ms
                            }
                            catch(InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();     // keep the interrupt for the caller
                                obj = null;
                            }
                        }
                        break;
                }
            }
        }
        while(obj == null && loops < 6);                        // at most six attempts

        return obj;
    }

    /**
     * Returns an object to the pool.
     * @param obj the object to return to the pool.
     */
    public synchronized void release(Object obj) {
        // null is ignored. Duplicates are not checked, so releasing one object twice lets two
        // callers acquire it.
        if(obj != null) {
            pool.add(obj);

            notify();                                           // wake threads waiting in acquire() method
        }
    }

    /**
     * clears the pool.
     */
    public synchronized void clear() {
        pool.clear();
    }

    /** Cleanup */
    protected void finalize() throws Throwable {
        this.clear();

        super.finalize();
    }
}

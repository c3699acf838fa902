/*
 * Pool of StringBuilder objects built on ObjectPool, with an optional shared instance that init
 * sets. recycle empties each builder and trims large ones before it goes back to the pool.
 */
package com.belmerex.util;

public class StringBuilderPool extends ObjectPool {
    /**
     * Capacity limit in chars; returned builders above it are trimmed.
     */
    protected int maxCapacity = 100;


    private static StringBuilderPool instance;




    public StringBuilderPool() throws IllegalAccessException, InstantiationException {
        this(0);
    }

    public StringBuilderPool(int size) throws IllegalAccessException, InstantiationException {

        super(StringBuilder.class, size);

    }


    public static StringBuilderPool init() throws IllegalAccessException, InstantiationException {
        return init(0);
    }


    public static StringBuilderPool init(int size) throws IllegalAccessException, InstantiationException {
        instance = new StringBuilderPool(size);

        return instance;
    }


    /**
     * null until init has been called.
     */
    public static StringBuilderPool getInstance() {
        return instance;
    }



    public void recycle(StringBuilder sb) {
        if(null != sb) {
            sb.delete(0, sb.length());

            if(sb.capacity() > maxCapacity)
                sb.trimToSize();

            super.release(sb);
        }
    }
    
    @Override
    public void release(Object sb) {
        // Sends every release through recycle, so anything passed here must be a StringBuilder or
        // the cast throws ClassCastException.
        recycle((StringBuilder)sb);
    }
    
}

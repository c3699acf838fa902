/*
 * Background thread that times round trips to a server. While logged in, run wakes every interval
 * and sends a ping only if the previous one has been answered; handle records the arrival time of
 * a type 42 message and gives each TimerListener the measured delay. Timing state is guarded by
 * lock, and halt ends the loop.
 */
package game;

import java.util.Iterator;
import java.util.Vector;

public class Pinger extends Thread implements ByteStringListener {
    
    private Object lock;
    private long pingIntervalMs;
    private ProtocolSender server;
    private boolean stopped;
    private boolean loggedIn;
    /**
     * 0 allows the first ping, -1 means a ping is outstanding, and any other value is the time the
     * last reply arrived.
     */
    private long lastResponseTime;
    private long lastPing;
    private Vector listeners;
    
    public Pinger(ProtocolSender server) {
        this(server, 30000);
    }
    
    public Pinger(ProtocolSender server, long msec) {
        this(server, msec, "Pinger");
    }
    
    public Pinger(ProtocolSender server, long msec, String name) {
        super(name);
	lock = new Object();
	if(msec <= 0 || server == null) throw new IllegalArgumentException();
	this.pingIntervalMs = msec;
	this.server = server;
	this.loggedIn = false;
	this.lastResponseTime = 0;
    }
    
    public void addListener(TimerListener t) {
        if(listeners == null) listeners = new Vector();
	listeners.addElement(t);
    }
    
    public void removeListener(TimerListener t) {
        if(listeners != null) listeners.removeElement(t);
    }
    
    protected void notifyListeners() {
        if(listeners == null) return;
	synchronized(listeners) {
	    Iterator i = listeners.iterator();
	    while(i.hasNext()) {
	        TimerListener t = (TimerListener) i.next();
		// A ping sent at 1000 ms and answered at 1180 ms reports 180.
		t.onPing(lastResponseTime - lastPing);
	    }
	}
    }

    public void handle(byte type, String message) {
        switch(type) {
            case 42:
	        synchronized(lock) {
		    lastResponseTime = System.currentTimeMillis();
		    notifyListeners();
		}
		break;
	    // Either of these types marks the session as logged in, which enables pinging.
	    case 65:
	    case 97:
	        loggedIn = true;
	        break;
        }
    }
    
    public void halt() {
        // notify wakes run from its wait at once instead of after the rest of the interval.
        synchronized(lock) {
	    loggedIn = false;
            stopped = true;
	    lock.notify();
	}
    }
    
    public void run() {
        synchronized(lock) {
	    stopped = false;
	    while(!stopped) {
		try {
		    lock.wait(pingIntervalMs);
		} catch(InterruptedException e) {
		    stopped = true;
		}
		if(!stopped) {
		    if(loggedIn) {
		        if(lastResponseTime >= 0) {
			    lastResponseTime = -1;
			    lastPing = System.currentTimeMillis();
			    server.ping();
			}
		    }
		}
	    }
	}
    }
}

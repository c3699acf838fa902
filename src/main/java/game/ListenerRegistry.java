/*
 * Keeps an ArrayList of ByteStringListener for each message-type byte. notifyListeners calls
 * handle on each listener in order while holding that list's lock, so other threads' add and
 * remove calls for that type wait. A listener that adds or removes during dispatch runs on the
 * same thread and finds the pending queues for the type. Its request is then queued and applied by
 * the outermost dispatch.
 */
package game;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Listener registry keyed by message type.
 * Call notifyListeners(type, payload) to dispatch a message to all
 * listeners registered for the particular message 'type'.
 * Listeners added or removed during a dispatch take effect once it ends.
 */
public class ListenerRegistry {
  private final Hashtable listenersByType = new Hashtable();
  /**
   * A type has queues here only while a dispatch of that type is running, so their presence marks
   * the dispatch as active.
   */
  private final Hashtable pendingRemoves;
  private final Hashtable pendingAdds;

  public ListenerRegistry() {
    new ReentrantReadWriteLock();
    pendingRemoves = new Hashtable();
    pendingAdds = new Hashtable();
  }

  protected void finalize() throws Throwable {
      listenersByType.clear();
      super.finalize();
  }

  /**
   * Removing from a type that was never added, or removing an absent listener, does nothing.
   */
  public void removeListener(ByteStringListener listener, byte type) {
    Byte key = new Byte(type);
    ArrayList listeners = (ArrayList) listenersByType.get(key);

    if (listeners != null) {
      synchronized(listeners) {
        if(pendingRemoves.containsKey(key)) {
          ((LinkedList) pendingRemoves.get(key)).add(listener);
        } else {
          listeners.remove(listener);
        }
      }
    }
  }

  public void addListener(ByteStringListener listener, byte type) {
    Byte key = new Byte(type);
    ArrayList listeners;

    // Creating the list under the map lock stops two threads from each installing their own list
    // for a new type.
    synchronized(listenersByType) {
      listeners = (ArrayList) listenersByType.get(key);
      if (listeners == null) {
        listeners = new ArrayList();
        listenersByType.put(key, listeners);
      }
    }

    synchronized(listeners) {
      if(pendingAdds.containsKey(key)) {
        ((LinkedList) pendingAdds.get(key)).add(listener);
      } else {
        listeners.add(listener);
      }
    }
  }

  protected void notifyListeners(byte type, String payload) {
    Byte key = new Byte(type);
    ArrayList listeners = (ArrayList) listenersByType.get(key);

    if (listeners != null) {
      synchronized(listeners) {
        // A nested dispatch of the same type, started from inside a listener, finds the queues
        // already present and leaves applying them to the outer call.
        boolean outermost = !pendingRemoves.containsKey(key);
        if(outermost) {
          pendingRemoves.put(key, new LinkedList());
          pendingAdds.put(key, new LinkedList());
        }
        try {
          for (Iterator i = listeners.iterator(); i.hasNext();) {
            ByteStringListener listener = (ByteStringListener) i.next();

            listener.handle(type, payload);
          }
        } finally {
          // Runs even if a listener throws. Removals go before additions, so a listener removed
          // and then re-added during one dispatch ends up registered once, at the end of the list.
          if(outermost) {
            for(ByteStringListener l : (LinkedList<ByteStringListener>)pendingRemoves.remove(key)) {
              listeners.remove(l);
            }
            for(ByteStringListener l : (LinkedList<ByteStringListener>)pendingAdds.remove(key)) {
              listeners.add(l);
            }
          }
        }
      }
    }
  }
}

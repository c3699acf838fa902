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
  private final LinkedList pendingAdds;
  private final LinkedList pendingRemoves;
  private ArrayList dispatching;

  public ListenerRegistry() {
    new ReentrantReadWriteLock();
    pendingAdds = new LinkedList();
    pendingRemoves = new LinkedList();
  }

  protected void finalize() throws Throwable {
      listenersByType.clear();
      super.finalize();
  }

  public void removeListener(ByteStringListener listener, byte type) {
    Byte key = new Byte(type);
    ArrayList listeners = (ArrayList) listenersByType.get(key);

    if (listeners != null) {
      synchronized(listeners) {
        if(listeners == dispatching) {
          pendingAdds.add(listener);
        } else {
          listeners.remove(listener);
        }
      }
    }
  }

  public void addListener(ByteStringListener listener, byte type) {
    Byte key = new Byte(type);
    ArrayList listeners = (ArrayList) listenersByType.get(key);

    if (listeners == null) {
      listeners = new ArrayList();
      listenersByType.put(key, listeners);
    }

    synchronized(listeners) {
      if(listeners == dispatching) {
        pendingRemoves.add(listener);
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
        dispatching = listeners;
        for (Iterator i = listeners.iterator(); i.hasNext();) {
          ByteStringListener listener = (ByteStringListener) i.next();

          listener.handle(type, payload);
        }
        dispatching = null;
        if(!pendingAdds.isEmpty()) {
          for(ByteStringListener l : (LinkedList<ByteStringListener>)pendingAdds) {
            listeners.remove(l);
          }
          pendingAdds.clear();
        }
        if(!pendingRemoves.isEmpty()) {
          for(ByteStringListener l : (LinkedList<ByteStringListener>)pendingRemoves) {
            listeners.add(l);
          }
          pendingRemoves.clear();
        }
      }
    }
  }
}

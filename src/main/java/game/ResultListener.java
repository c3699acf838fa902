package game;

/**
 * Defines a contract for receiving callbacks on completion or arrival of
 * a result. Useful when a result is expected to be processed and posted
 * sometime in the future.
 * <p>
 * For example, a component could issue an action request to a server,
 * and then respond to any events from the listener when any data becomes
 * available.
 *
 * 
 */
public interface ResultListener {

        /**
         * Receives the GameInfo once its result becomes available.
         */
        public void onResult(GameInfo result);
}

/*
 * Runnable carrying a name and Boolean that, when run, sets that name's mark in the owning panel's
 * player list.
 */
package game;

final class DeferredLoginCall implements Runnable {
    final Object args[];
    final LobbyPanel owner;

    DeferredLoginCall(LobbyPanel panel, Object callArgs[]) {
        owner = panel;
        args = callArgs;
    }

    public void run() {
        owner.playerList.setMark((String)args[0], ((Boolean)args[1]).booleanValue());
    }
}

package game;

final class SetMarkTask implements Runnable {
    final Object args[];
    final LobbyPanel owner;

    SetMarkTask(LobbyPanel panel, Object callArgs[]) {
        owner = panel;
        args = callArgs;
    }

    public void run() {
        owner.playerList.setMark((String)args[0], ((Boolean)args[1]).booleanValue());
    }
}

package game;

final class MessageTask implements Runnable
{
  final String message;
  final LobbyPanel owner;
  MessageTask(final LobbyPanel owner, String message)
  {
    this.owner = owner;
    this.message = message;
  }
  @Override
  public void run()
  {
    owner.gameList.removeGame(message);
    owner.setGameCount(owner.gameList.getGameCount());
  }
}

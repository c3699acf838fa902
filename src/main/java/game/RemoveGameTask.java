package game;

final class RemoveGameTask implements Runnable
{
  final String message;
  final LobbyPanel owner;
  RemoveGameTask(final LobbyPanel owner, String message)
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

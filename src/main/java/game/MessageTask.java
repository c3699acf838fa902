/*
 * Runnable that removes the named game from the owner's game list, then passes the list's new
 * count to setGameCount.
 */
package game;

final class MessageTask implements Runnable
{
  final String gameName;
  final LobbyPanel owner;
  MessageTask(final LobbyPanel owner, String gameName)
  {
    this.owner = owner;
    this.gameName = gameName;
  }
  @Override
  public void run()
  {
    owner.gameList.removeGame(gameName);
    owner.setGameCount(owner.gameList.getGameCount());
  }
}

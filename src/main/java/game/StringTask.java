/*
 * Runnable that passes its text unchanged to the owner's gameList.updateGame.
 */
package game;

final class StringTask implements Runnable
{
  final String text;
  final LobbyPanel owner;
  StringTask(final LobbyPanel owner, String text)
  {
    this.owner = owner;
    this.text = text;
  }
  @Override
  public void run() { owner.gameList.updateGame(text); }
}

/*
 * Runnable that calls the owner's gameList.setGameStatus with args[0] cast to String and args[1]
 * unboxed from Byte.
 */
package game;

final class ArgsTask implements Runnable
{
  final Object[] args;
  final LobbyPanel owner;
  ArgsTask(final LobbyPanel owner, Object[] args)
  {
    this.owner = owner;
    this.args = args;
  }
  @Override
  public void run() { owner.gameList.setGameStatus((String)args[0], ((Byte)args[1]).byteValue()); }
}

package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RankingsListener implements ActionListener
{
  final ClientMenuBar owner;

  RankingsListener(ClientMenuBar owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent ev)
  {
    owner.client.openRankings();
  }

}

/*
 * Routes menu selections to the client by looking up the clicked component in a map of ServerEntry
 * objects.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

final class MenuActionListener implements ActionListener
{
  final MainWindow owner;
  final Hashtable itemMap;

  MenuActionListener(MainWindow owner, Hashtable itemMap)
  {
    this.owner = owner;
    this.itemMap = itemMap;
  }

  public void actionPerformed(ActionEvent ae)
  {
    // The map is keyed by the event source, so a component with no entry does nothing.
    ServerEntry menuItem = (ServerEntry) itemMap.get(ae.getSource());
    if(menuItem != null) {
      // An entry named PROFILE_PAGE opens the current user's profile; any other entry opens its
      // page.
      if(menuItem.getName().equals("PROFILE_PAGE"))
        owner.client.openProfile(owner.client.getUsername());
      else
        owner.client.openPage(menuItem);
    }
  }
}

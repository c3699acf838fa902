/*
 * Handles an action whose source is a ContentView by printing that view's game id to standard
 * output.
 */
package game;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowHandler
        implements ActionListener
{

    final SetupTable owner;

    RowHandler(SetupTable table)
    {
        owner = table;
    }

    public void actionPerformed(ActionEvent event)
    {
        ContentView view = (ContentView)event.getSource();
        System.out.println("Would replay game: " + view.getGameId());
    }
}

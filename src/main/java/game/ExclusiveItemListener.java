/*
 * Keeps a group of check-box menu items mutually exclusive: when the item at its own index is
 * ticked, every other item in the shared array is unticked and re-enabled, this one is disabled so
 * it can't be unticked directly, and the owner window is told the chosen index.
 */
package game;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

final class ExclusiveItemListener implements ItemListener {

    final int index;
    final int position;
    final JCheckBoxMenuItem[] items;
    final MainWindow owner;

    ExclusiveItemListener(MainWindow parent,
                          int self,
                          JCheckBoxMenuItem[] peers) {
        this.owner = parent;
        position = self;
        items = peers;
        index = position;
    }

    public void itemStateChanged(ItemEvent evt) {
        // React only when this item gets selected
        if (items[index].getState()) {
            // Walk all others
            for (int i = 0; i < items.length; i++) {
                // Skip self
                if (i != index) {
                    items[i].setEnabled(true);
                    items[i].setState(false);
                }
            }

            items[index].setEnabled(false);
            owner.selectItem(index);
        }
    }
}

/*
 * Orders Choice entries by label, ignoring case, and reverses the order while the inherited
 * toggled flag is set; for example "alpha" sorts before "Beta", or after it once toggled.
 */
package game;

import java.util.Comparator;

class NameComparator extends Toggle implements Comparator {

        NameComparator(GameList list) {
            super(list);
        }

        public int compareEntries (Choice c1, Choice c2) {
            int result = c1.getLabel().compareToIgnoreCase(c2.getLabel());

            if(toggled) {
                result = -result;
            }

            return result;
        }

        public int compare(Object obj1, Object obj2) {
            return compareEntries((Choice)obj1, (Choice)obj2);
        }
}

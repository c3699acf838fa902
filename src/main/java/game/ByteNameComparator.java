/*
 * Orders list choices by their Byte value, in a direction set by the inherited toggled flag, and
 * breaks ties by label ignoring case.
 */
package game;

import java.util.Comparator;

class ByteNameComparator extends Toggle implements Comparator {

    ByteNameComparator(GameList theOwner) {
        super(theOwner);
    }

    public int compareEntries(Choice c1, Choice c2) {
        int rc = 0;

        // Untoggled, the larger byte sorts first: values 5 and 3 give -1.
        if (((Byte)c1.getValue()).byteValue() > ((Byte)c2.getValue()).byteValue()) {
            rc = toggled ? 1 : -1;
        } else if (((Byte)c1.getValue()).byteValue() < ((Byte)c2.getValue()).byteValue()) {
            rc = toggled ? -1 : 1;
        }

        if (rc == 0) {
            rc = c1.getLabel().compareToIgnoreCase(c2.getLabel());
        }

        return rc;
    }

    /*
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Object arg0, Object arg1) {
        return compareEntries((Choice)arg0, (Choice)arg1);
    }


}

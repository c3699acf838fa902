package game;

import java.util.Comparator;

/**
 * Comparator which uses a normal comparator working on Object references. Values
 * extracted from Choice objects are passed to the delegate, enabling reuse of
 * simple comparators with the container classes in this package.
 *
 */
public class DelegatingComparator implements Comparator {
    protected Comparator delegate;

    public DelegatingComparator(Comparator delegate) {
        this.delegate = delegate;
    }

    public int compareEntries(Choice c1, Choice c2) {
        return delegate.compare(c1.getValue(), c2.getValue());
    }

    /**
     * Both arguments must be Choice instances, or a ClassCastException is thrown. The order is
     * whatever the delegate gives for their values.
     */
    public int compare(Object obj1, Object obj2) {
        return compareEntries((Choice)obj1, (Choice)obj2);
    }
}

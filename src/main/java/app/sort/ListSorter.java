/*
 * Sorts a list in place by the result of a named no-argument method, ascending unless order is
 * "desc".
 */
package app.sort;

import java.util.Collections;
import java.util.List;

public class ListSorter {
    @SuppressWarnings("unchecked")
    public void sort(List list, String methodName, String order) {
        Collections.sort(list ,new MethodComparator(methodName, order));
    }
}

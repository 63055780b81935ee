/*
 * ListSorter uses this through Collections.sort. The public method is looked up by name on each
 * object's runtime class on every comparison.
 */
package app.sort;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Compares objects by the string form of a no-argument method's result; "desc" reverses the order.
 */
class MethodComparator implements Comparator{
    private final String methodName;
    private final String order;

    MethodComparator(String methodName, String order) {
        this.methodName = methodName;
        this.order = order;
    }

    @Override
    public int compare(Object object1, Object object2) {
        int result = 0;
        try {
            Method  method1 = object1.getClass().getMethod(methodName, null);
            Method  method2 = object2.getClass().getMethod(methodName, null);
            if( order != null && "desc".equals(order) ) {
                // The strings compare lexicographically, so numeric results sort as text. For
                // example, 10 versus 9 compares "10" with "9" and puts 10 first in ascending
                // order.
                result = method2.invoke(object2, null).toString().compareTo(
                        method1.invoke(object1, null).toString() );
            } else{
                result = method1.invoke(object1, null).toString().compareTo(
                        method2.invoke(object2, null).toString() );
            }

        } catch (NoSuchMethodException ne) {
            // A lookup or invocation failure is printed and leaves result at 0, so those two
            // objects count as equal.
            System.out.println(ne);
        } catch (IllegalAccessException ie) {
            System.out.println(ie);
        } catch (InvocationTargetException it) {
            System.out.println(it);
        }
        return result;
    }
}

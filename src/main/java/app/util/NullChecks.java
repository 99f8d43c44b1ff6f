/*
 * Static null-check helpers that throw a NullPointerException whose message names the argument,
 * and for parameters also the calling class and method. Before throwing, the stack trace is cut so
 * it starts at the caller rather than inside this class. Also includes null-tolerant equality and
 * a string concatenation helper.
 */
package app.util;

import java.util.Arrays;

import androidx.activity.result.Helpers;

public final class NullChecks {

    private NullChecks() {
    }

    public static boolean equal(Object firstArgument, Object secondArgument) {
        // Two nulls are equal; a null and a non-null are unequal without calling equals.
        return firstArgument == null ? secondArgument == null : firstArgument.equals(secondArgument);
    }

    public static void checkNotNull(Object value, String argument) {
        if (value == null) {
            NullPointerException npe = new NullPointerException(Helpers.concat(
                argument, " must not be null"));
            trimStackTrace(npe);
            throw npe;
        }
    }

    public static void checkParameterNotNull(Object value, String argument) {
        if (value == null) {
            // Assumes frame index 2 of the current thread's trace is the method that called this
            // check.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            NullPointerException npe = new NullPointerException(Helpers.builder(
                "Parameter specified as non-null is null: method ",
                caller.getClassName(), ".", caller.getMethodName(), ", parameter ").append(argument).toString());
            trimStackTrace(npe);
            throw npe;
        }
    }

    private static void trimStackTrace(NullPointerException exception) {
        String checkClassName = NullChecks.class.getName();
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int size = stackTrace.length;
        // Stays -1 when no frame belongs to this class, so the copy then keeps the whole trace.
        // Example: frames [trimStackTrace, checkNotNull, Caller.run] give lastCheckFrame 1, so the
        // trace starts at Caller.run.
        int lastCheckFrame = -1;
        for (int i = 0; i < size; i++) {
            if (checkClassName.equals(stackTrace[i].getClassName())) {
                lastCheckFrame = i;
            }
        }
        StackTraceElement[] newStackTrace = Arrays.copyOfRange(
            stackTrace, lastCheckFrame + 1, size);
        exception.setStackTrace(newStackTrace);
    }

    public static String concatWithSuffix(Object object, String prefix) {
        // The object is appended after the prefix; a null object becomes the text "null".
        return prefix + object;
    }
}

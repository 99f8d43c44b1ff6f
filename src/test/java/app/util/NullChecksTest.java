/*
 * Checks NullChecks: the message each argument check builds, that the thrown exception's stack
 * trace leaves out NullChecks' own frames, and null-aware equality.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NullChecksTest {

    @Test
    public void checkNotNullNamesTheArgumentAndStartsTheStackAtTheCaller() {
        NullChecks.checkNotNull("x", "name");
        NullPointerException npe = assertThrows(NullPointerException.class, () -> NullChecks.checkNotNull(null, "name"));
        assertEquals("name must not be null", npe.getMessage());
        // The top frame must belong to the caller, so the trace points at the line that passed the
        // null.
        assertFalse(npe.getStackTrace()[0].getClassName().equals(NullChecks.class.getName()));
    }

    @Test
    public void checkParameterNotNullNamesMethodAndParameter() {
        NullPointerException npe = assertThrows(NullPointerException.class, () -> NullChecks.checkParameterNotNull(null, "p"));
        // The message names the calling method as class and method. Those names may hold $ or <>
        // for lambdas and constructors, which is why the pattern allows them; the parameter's name
        // comes last.
        assertTrue(npe.getMessage(), npe.getMessage().matches("Parameter specified as non-null is null: method [\\w.$]+\\.[\\w$<>]+, parameter p"));
        for (StackTraceElement e : npe.getStackTrace()) {
            assertFalse(e.getClassName().equals(NullChecks.class.getName()));
        }
    }

    @Test
    public void equalHandlesNulls() {
        assertTrue(NullChecks.equal(null, null));
        assertFalse(NullChecks.equal(null, "a"));
        assertFalse(NullChecks.equal("a", null));
        // Equality is by value: a distinct String with the same text counts as equal.
        assertTrue(NullChecks.equal("a", new String("a")));
    }
}

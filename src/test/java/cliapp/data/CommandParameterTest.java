/*
 * Checks CommandParameter.validateValue on a parameter named seconds built from XML. Each check
 * returns null for a valid value or a message that starts with the label Seconds, covering an
 * empty value, length, forbidden characters, a numeric range and blocked values.
 */
package cliapp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import nanoxml.XMLElement;

import org.junit.Test;

/**
 * The checks that Run makes on each value before anything is sent.
 */
public class CommandParameterTest {

    private static CommandParameter param(String attributes) throws Exception {
        XMLElement xml = new XMLElement();
        // The name "seconds" appears capitalised as "Seconds" in every message.
        xml.parseString("<param name=\"seconds\" type=\"numericfield\" " + attributes + "/>");
        return new CommandParameter(xml);
    }

    @Test
    public void emptyValueFailsOnlyWhenMandatory() throws Exception {
        assertEquals("Seconds: a value is required",
                param("config-mandatory=\"yes\"").validateValue(""));
        // An empty value is refused only when config-mandatory is yes; without it, even null
        // passes while min-val is set.
        assertNull(param("min-val=\"1\"").validateValue(null));
    }

    @Test
    public void lengthAndCharactersAreChecked() throws Exception {
        // Four characters against max-chars 3 fail, and the message names the limit of 3.
        assertEquals("Seconds: too many characters (3 chars)", param("max-chars=\"3\"").validateValue("1234"));
        assertNull(param("max-chars=\"3\"").validateValue("123"));
        // The XML entity makes the forbidden set ";&", so "a&b" fails on its "&".
        assertEquals("Seconds: must not contain \";&\"", param("invalid-chars=\";&amp;\"").validateValue("a&b"));
    }

    @Test
    public void rangeNeedsANumberWithinBounds() throws Exception {
        CommandParameter p = param("min-val=\"1\" max-val=\"60\"");
        // A value that is not a number fails the range, whether or not both bounds are set.
        assertEquals("Seconds: invalid value", p.validateValue("ten"));
        assertEquals("Seconds: invalid value", p.validateValue("0"));
        // The bounds 1 and 60 are inclusive: 0 and 61 fail while 60 passes.
        assertEquals("Seconds: invalid value", p.validateValue("61"));
        assertEquals("Seconds: invalid value", param("max-val=\"60\"").validateValue("ten"));
        assertNull(p.validateValue("60"));
    }

    @Test
    public void blockedValuesAreRefused() throws Exception {
        CommandParameter p = param("blocked-vals=\"13,666\"");
        // The message quotes the whole blocked list, and "66" passes, so the value must equal a
        // listed entry.
        assertEquals("Seconds: value not allowed (13,666)", p.validateValue("666"));
        assertNull(p.validateValue("66"));
    }
}

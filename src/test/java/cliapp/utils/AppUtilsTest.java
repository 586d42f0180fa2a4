/*
 * Checks that AppUtils.getPostFormatData builds an encoded form body from key/value pairs and that
 * AppUtils.getParamValue reads the decoded value back.
 */
package cliapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cliapp.data.KeyValuePair;

import java.util.Vector;

import org.junit.Test;

/**
 * The form data that a command is posted as, and reading a field back from it.
 */
public class AppUtilsTest {

    @Test
    public void postDataEncodesValuesThatGetParamValueReadsBack() {
        Vector<KeyValuePair> pairs = new Vector<>();
        pairs.add(new KeyValuePair("command", "ls -l /tmp | grep a=b&c"));
        // A pair with a null key is dropped, while a null value is sent as an empty one.
        pairs.add(new KeyValuePair(null, "skipped"));
        pairs.add(new KeyValuePair("app-id", null));
        pairs.add(new KeyValuePair("daemon", "false"));
        String post = AppUtils.getPostFormatData(pairs);
        // Spaces become +, and "/", "|", "=" and "&" are percent-encoded, so values cannot break
        // the form.
        assertEquals("command=ls+-l+%2Ftmp+%7C+grep+a%3Db%26c&app-id=&daemon=false", post);
        assertEquals("ls -l /tmp | grep a=b&c", AppUtils.getParamValue(post, "command"));
        // The lookup ignores case in the key name.
        assertEquals("false", AppUtils.getParamValue(post, "DAEMON"));
        // An empty value and a missing key both read back as null.
        assertNull(AppUtils.getParamValue(post, "app-id"));
        assertNull(AppUtils.getParamValue(post, "missing"));
    }
}

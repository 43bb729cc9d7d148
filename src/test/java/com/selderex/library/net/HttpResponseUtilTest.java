/*
 * Pins the success rule of HttpResponseUtil.isHttpSuccess with five replies checked in turn.
 */
package com.selderex.library.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseUtilTest {

    @Test
    public void successRule() {
        // An array, or an object without succ, counts as success even holding false; a succ false
        // object or HTML mentioning succ does not.
        assertTrue(HttpResponseUtil.isHttpSuccess("[{\"succ\":false}]"));
        assertTrue(HttpResponseUtil.isHttpSuccess("{\"headImg\":\"a.png\"}"));
        assertTrue(HttpResponseUtil.isHttpSuccess("{\"succ\":true,\"code\":0}"));
        assertFalse(HttpResponseUtil.isHttpSuccess("{\"succ\":false,\"code\":999,\"msg\":\"x\"}"));
        assertFalse(HttpResponseUtil.isHttpSuccess("<html>\"succ\":</html>"));
    }
}

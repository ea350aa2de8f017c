/*
 * Parsed reply status; the defaults mean generic failure 9999 and no retry delay.
 */
package com.vivo.iotserver.parser;

public class QueryResults {
    public static class Result {
        public int code = 9999;
        public long delay = -1L;
    }
}

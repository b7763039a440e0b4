package org.jpedal.parser;

/**
 * Stand-in for the org.jpedal core's content stream decoder, which takes its handlers by key.
 */
public class StreamDecoder {

    public void setObjectValue(int key, Object value) {
    }
}

package io.rong.imlib.model;

/**
 * Part of the Rong IM stand-in (stubs/): the content of a message, sent as the bytes that encode
 * gives; a content type is rebuilt from those bytes by its constructor that takes them.
 */
public abstract class MessageContent {
    public abstract byte[] encode();
}

package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;

/**
 * Part of the Rong IM stand-in (stubs/): a message as the conversation screen shows it.
 */
public class UIMessage {
    private final MessageContent content;

    public UIMessage(MessageContent content) {
        this.content = content;
    }

    /** The object name of the content's type, from its MessageTag. */
    public String getObjectName() {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? "" : tag.value();
    }
}

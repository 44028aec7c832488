package io.rong.imlib.model;

/**
 * Part of the Rong IM stand-in (stubs/): a conversation with one target.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }

    private final ConversationType type;
    private final String targetId;

    public Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}

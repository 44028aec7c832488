package com.cyrelin.client.account.event;

/**
 * Posted on the default EventBus by TypeInNicknameActivity with the nickname typed in.
 */
public class TypeInNicknameEvent {
    private final String nickname;

    public TypeInNicknameEvent(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}

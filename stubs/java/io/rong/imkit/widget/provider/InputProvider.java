package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

/**
 * Part of the Rong IM stand-in (stubs/): a button of the chat's input panel, and the conversation
 * it acts on.
 */
public abstract class InputProvider {
    private Conversation conversation;

    protected InputProvider(RongContext context) {
    }

    public Conversation getCurrentConversation() {
        return conversation;
    }

    /** Set by the conversation screen when it shows the panel. */
    public void setCurrentConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /** A plugin of the "more" panel: its picture, its title and its tap. */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}

/* Stand-in for the Facebook SDK (stubs/): what a game request sends. */
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    /**
     * Only TURN here; the SDK's ActionType also has SEND and ASKFOR.
     */
    public enum ActionType {
        TURN
    }

    private final String message;
    private final List<String> recipients;
    private final ActionType actionType;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = builder.recipients;
        actionType = builder.actionType;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public static class Builder {
        private String message;
        private List<String> recipients;
        private ActionType actionType;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}

/* Stand-in for the cloud SDK (com.avos.avoscloud.im.v2.messages): a text message; its content carries the text. */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class AVIMTextMessage extends AVIMTypedMessage {

    private String text;

    public AVIMTextMessage() {
        super(AVIMReservedMessageType.TextMessageType.getType());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void writeContent(JSONObject json) throws JSONException {
        // The text goes into the content under the key "text" in this stub, while the cloud SDK's
        // own text messages carry it under "_lctext".
        json.put("text", text);
    }

    @Override
    protected void readContent(JSONObject json) throws JSONException {
        super.readContent(json);
        text = json.optString("text", null);
    }
}

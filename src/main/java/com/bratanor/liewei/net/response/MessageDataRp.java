/*
 * One message row parsed from JSON: id, create_time and content, all text, returned unchanged by
 * the getters.
 */
package com.bratanor.liewei.net.response;

public class MessageDataRp {
    public String id;
    public String create_time;
    public String content;

    public String getId() {
        return id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}

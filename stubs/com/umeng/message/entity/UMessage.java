/* Plain stand-in of the Umeng push service SDK (com.umeng.message): only the members this app calls. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** One pushed message. */
public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    /** The custom payload of a custom message. */
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}

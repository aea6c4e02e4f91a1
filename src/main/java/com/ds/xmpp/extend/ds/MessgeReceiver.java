/*
 * Broadcast receiver that passes on room messages sent by DsXmppService, but only those whose
 * CHAT_ID equals the chat id given at construction; subclasses override onExtendMsgReceived to
 * handle them.
 */
package com.ds.xmpp.extend.ds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.xmpp.extend.node.ExtendMsg;

public class MessgeReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.ds.xmpplib.MessgeReceiver";
    private final String mChatId;
    public MessgeReceiver(String chatId){
        mChatId = chatId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if( ACTION.equals(intent.getAction()) ){
            String chatId = intent.getStringExtra("CHAT_ID");
            // A receiver built with a null chat id matches nothing.
            if(mChatId!=null&&mChatId.equals(chatId)){
                onExtendMsgReceived(intent.getStringExtra("CHAT_ID"),(ExtendMsg)intent.getSerializableExtra("CHAT_DATA"));
            }
        }
    }

    protected void onExtendMsgReceived(String roomId,ExtendMsg msg){}
}

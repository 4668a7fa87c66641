/*
 * Room entity for one chat message, keyed by id. The constants TYPE_TEXT, TYPE_PHOTO and
 * TYPE_VOICE are the values of type, which defaults to text.
 */
package com.alnenia.thirder.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;

@Entity
public class Message {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_VOICE = 3;
    
    @PrimaryKey
    public long id;

    public String sender;
    public String receiver;
    public String time;

    public String message;
    public int type = TYPE_TEXT;
    public int imageWidth;
    public int imageHeight;
    public int voiceLength;
    
    public int isRead;

    public String stanzaId;

    /**
     * When both ids are positive, only the ids decide. Otherwise, for example with ids 0 and 42,
     * the messages are equal only if sender, receiver and text match and
     * DateUtils.isInTimeInterval accepts the two times within 15 * 1000.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Message)) {
            return false;
        }
        
        Message msg = (Message)obj;
        if (id > 0 && msg.id > 0) {
            return id == msg.id;
        }
        
        return Common.isObjectEquals(sender, msg.sender)
        && Common.isObjectEquals(receiver, msg.receiver)
        && Common.isObjectEquals(message, msg.message)
        && DateUtils.isInTimeInterval(time, msg.time, 15 * 1000);
    }
}

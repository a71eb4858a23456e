/*
 * Database row for one push message: the message data plus its priority, show type, message type,
 * receive time and expiry, which PushMessageStore filters and orders by. The nested Converter
 * stores the PushMessageData in a single JSON string column through Gson and reads it back.
 */
package unnamed;

import com.google.gson.Gson;
import com.velbeno.gifshow.push.core.model.PushMessageData;

import org.greenrobot.greendao.converter.PropertyConverter;

/** A stored push message: the message itself and how and when it is to be shown. */
public class PushMessage {
    /**
     * Message id, used by PushMessageStore as the primary key for load, replace and delete.
     */
    private String id;
    private PushMessageData pushMessageData;
    /**
     * Copied from the data's priority on save; queryMessage returns the highest one above a
     * minimum.
     */
    private int priority;
    private int showType;
    /**
     * Given by the caller on save, and switched to PushMessageStore.HANDLED by markHandled.
     */
    private int messageType;
    private long receiveTime;
    /**
     * Creation time of the data plus its offline expiry in milliseconds; cleanUp deletes rows
     * whose expiry is before now.
     */
    private long expireTime;

    public PushMessage(String id, PushMessageData pushMessageData, int priority, int showType, int messageType,
            long receiveTime, long expireTime) {
        this.id = id;
        this.pushMessageData = pushMessageData;
        this.priority = priority;
        this.showType = showType;
        this.messageType = messageType;
        this.receiveTime = receiveTime;
        this.expireTime = expireTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PushMessageData getPushMessageData() {
        return pushMessageData;
    }

    public void setPushMessageData(PushMessageData pushMessageData) {
        this.pushMessageData = pushMessageData;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /** Stores the message as JSON. */
    public static class Converter implements PropertyConverter<PushMessageData, String> {
        private static final Gson GSON = new Gson();

        @Override
        public PushMessageData convertToEntityProperty(String databaseValue) {
            // Null columns stay null both ways, so a row saved without data reads back with none.
            return databaseValue == null ? null : GSON.fromJson(databaseValue, PushMessageData.class);
        }

        @Override
        public String convertToDatabaseValue(PushMessageData entityProperty) {
            return entityProperty == null ? null : GSON.toJson(entityProperty);
        }
    }
}

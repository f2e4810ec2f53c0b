/*
 * Carries one reminder record as read-only strings, naming the sender and receiver and pointing to
 * the device by id; it is Serializable, so the whole record can go through Java serialization.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * 催办
 */
public class SuperviseBean implements Serializable {

    private String id;//催办ID
    private String deviceId;//设备ID
    private String title;//标题
    private String createTime;//催办时间
    private String senderName;//催办人
    private String receiverName;//被催办人
    /**
     * status and workType are String codes, so they must be compared with equals against "0" or
     * "1" and not as numbers.
     */
    private String status;//"0"未处理
    private String workType;//"0"维保 "1"急修

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getStatus() {
        return status;
    }

    public String getWorkType() {
        return workType;
    }
}

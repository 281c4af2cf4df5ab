/*
 * Holds one shift request as a mutable bean filled field by field through setters, so each field
 * stays null until its setter runs. Both the sender and the receiver employer are kept by id and
 * by name. The from, to and sent-on values are stored as the strings given, with nothing parsed.
 * getSelectedIndex reads a static in EmployerPojo, so its value is shared by every instance in the
 * process.
 */
package com.garveto.pojo;

/**
 * A shift request between two employers of one employee. The type is "Sent" or "Received", seen
 * from the current employer's side.
 */
public class ShiftPojo {
    private String id;
    private String fromDateTime;
    private String toDateTime;
    private String sentOnDateTime;
    private String type;
    private String status;
    private String reason;
    private String statusReason;
    private String senderEmployerName;
    private String receiverEmployerName;
    private String senderEmployerId;
    private String receiverEmployerId;

    /** The employer chosen in CreateShiftRequestEmployer's spinner (kept in EmployerPojo). */
    public static int getSelectedIndex() {
        // The value is the same for every ShiftPojo, and it is 0 until something assigns
        // EmployerPojo.selectedIndex.
        return EmployerPojo.selectedIndex;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getFromDateTime() { return fromDateTime; }
    public void setFromDateTime(String fromDateTime) { this.fromDateTime = fromDateTime; }

    public String getToDateTime() { return toDateTime; }
    public void setToDateTime(String toDateTime) { this.toDateTime = toDateTime; }

    public String getSentOnDateTime() { return sentOnDateTime; }
    public void setSentOnDateTime(String sentOnDateTime) { this.sentOnDateTime = sentOnDateTime; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }

    public String getStatusReason() { return statusReason; }
    public void setStatusReason(String statusReason) { this.statusReason = statusReason; }

    public String getSenderEmployerName() { return senderEmployerName; }
    public void setSenderEmployerName(String senderEmployerName) { this.senderEmployerName = senderEmployerName; }

    public String getReceiverEmployerName() { return receiverEmployerName; }
    public void setReceiverEmployerName(String receiverEmployerName) { this.receiverEmployerName = receiverEmployerName; }

    public String getSenderEmployerId() { return senderEmployerId; }
    public void setSenderEmployerId(String senderEmployerId) { this.senderEmployerId = senderEmployerId; }

    public String getReceiverEmployerId() { return receiverEmployerId; }
    public void setReceiverEmployerId(String receiverEmployerId) { this.receiverEmployerId = receiverEmployerId; }
}

package model;

/**
 * One user of the account's directory on the contacts server, and the phone contact made for it.
 * The server sends the address as emailId and the name in two parts; the sync reads them as the
 * e-mail and the user name.
 */
public class ContactEntry {

    private String userId;
    private String emailId;
    private String firstName;
    private String lastName;
    private String mobileNo;
    /** The phone's contact id. */
    private long contactId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmail() {
        return emailId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** First and last name, joined by a space. */
    public String getUserName() {
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /** The user's id on the server. */
    public String getRecordId() {
        return userId;
    }
}

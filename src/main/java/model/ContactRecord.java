/*
 * A plain mutable holder in which each accessor reads or writes a single field directly, with no
 * validation or copying; getLocalContactId is the only accessor that computes anything. Because
 * the alias accessors share fields, whichever setter runs last for a value wins under all its
 * names. A value stored under one name reads back under the others. toString prints a short
 * summary.
 */
package model;

/**
 * One contact as the phone and the contacts server know it: the phone contact's fields, its local
 * store row and its server copy, merged. Some values are reached under two names, one from the
 * phone side and one from the server side: the server id (id, instId, recordId), the mobile number
 * (phoneMobile, phone, phoneNo), the e-mail address (emailAddress, email, homeEmail), the home
 * address (homeAddress/homeCity/homeCountry/homePin, street/city/country/postCode), the company
 * (companyName, company), the nickname (nickName, nickname) and the birthday (birthDate, birthday).
 */
public class ContactRecord {

    /**
     * Every server-id accessor reads or writes this one field, so setInstId after setRecordId
     * replaces the earlier value, and getId, getRecordId and getInstId always agree.
     */
    private String id;
    /** The phone's contact id. */
    private Long contactId;
    /**
     * Stored as given text; nothing in the class parses, compares or updates it, and the same
     * holds for lastModified further down.
     */
    private String lastUpdated;
    private String syncStatus;
    /**
     * Independent of firstName, middleName and lastName: no accessor builds it from them, so it
     * can disagree with the name parts.
     */
    private String displayName;
    private String anniversary;
    /**
     * Written by setBirthDate or setBirthday but read only through getBirthDate, since there is no
     * getBirthday.
     */
    private String birthDate;
    private String companyName;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * The work address has one name per value; none of the street, city, country or postcode
     * accessors touch these four fields.
     */
    private String workAddress;
    private String workCity;
    private String workCountry;
    private String workPin;
    /**
     * Both sets of address names land here: setStreet(s) followed by getHomeAddress() returns s,
     * and a later setHomeAddress overwrites it.
     */
    private String homeAddress;
    private String homeCity;
    private String homeCountry;
    private String homePin;
    private String jobTitle;
    /**
     * Read by getNickName and getNickname, but only setNickName writes it.
     */
    private String nickName;
    /**
     * Only the mobile number has aliases; homePhone, workPhone and otherPhone are separate fields
     * that setPhone and getPhoneNo do not touch.
     */
    private String phoneMobile;
    /**
     * getHomeEmail reads this field, not workEmail or otherEmail, so the address given to setEmail
     * is the one returned as the home e-mail.
     */
    private String emailAddress;
    private String groupId;
    private String groupName;
    private String authUserId;
    private String status;
    private String lastModified;
    private String dirty;
    private String homePhone;
    private String workPhone;
    private String otherPhone;
    private String workEmail;
    private String otherEmail;
    private String website;
    private String region;
    private String note;
    private String photoUrl;
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the boxed field, which is null until setContactId runs; unboxing that null straight
     * into a long would throw NullPointerException, which getLocalContactId avoids.
     */
    public Long getContactId() {
        return contactId;
    }

    /**
     * The long is autoboxed when stored, so once set the field cannot return to null through this
     * class.
     */
    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /** The phone's contact id, 0 when it is not known. */
    public long getLocalContactId() {
        // A null field gives 0: a new record returns 0, and after setContactId(42) it returns 42.
        // An id of 0 and no id look the same here.
        return contactId != null ? contactId : 0;
    }

    /** The server id, once the server holds the contact. */
    public String getRecordId() {
        return id;
    }

    public void setRecordId(String recordId) {
        // Replaces whatever setId or setInstId stored.
        this.id = recordId;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getWorkCity() {
        return workCity;
    }

    public void setWorkCity(String workCity) {
        this.workCity = workCity;
    }

    public String getWorkCountry() {
        return workCountry;
    }

    public void setWorkCountry(String workCountry) {
        this.workCountry = workCountry;
    }

    public String getWorkPin() {
        return workPin;
    }

    public void setWorkPin(String workPin) {
        this.workPin = workPin;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public void setHomeCity(String homeCity) {
        this.homeCity = homeCity;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    public String getHomePin() {
        return homePin;
    }

    public void setHomePin(String homePin) {
        this.homePin = homePin;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneMobile() {
        return phoneMobile;
    }

    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public void setDirty(String dirty) {
        this.dirty = dirty;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public String getOtherEmail() {
        return otherEmail;
    }

    public String getWebsite() {
        return website;
    }

    public String getRegion() {
        return region;
    }

    public String getNote() {
        return note;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getInstId() {
        return id;
    }

    public void setInstId(String value) {
        this.id = value;
    }

    public String getPhoneNo() {
        // Reads phoneMobile, so a value given to setPhone or setPhoneMobile comes back here and
        // from getPhoneMobile.
        return phoneMobile;
    }

    public void setPhone(String value) {
        // Writes phoneMobile, the same field setPhoneMobile writes.
        this.phoneMobile = value;
    }

    public void setEmail(String value) {
        this.emailAddress = value;
    }

    public String getHomeEmail() {
        return emailAddress;
    }

    public String getStreet() {
        return homeAddress;
    }

    public void setStreet(String value) {
        this.homeAddress = value;
    }

    public String getCity() {
        return homeCity;
    }

    public void setCity(String value) {
        this.homeCity = value;
    }

    public String getCountry() {
        return homeCountry;
    }

    public void setCountry(String value) {
        this.homeCountry = value;
    }

    public String getPostcode() {
        // The getter is spelled getPostcode and the setter setPostCode; both reach homePin.
        return homePin;
    }

    public void setPostCode(String value) {
        this.homePin = value;
    }

    public String getCompany() {
        return companyName;
    }

    public void setCompany(String value) {
        // Same field as setCompanyName; whichever of the two runs later wins.
        this.companyName = value;
    }

    public String getNickname() {
        return nickName;
    }

    public void setBirthday(String value) {
        // Overwrites any birthDate set earlier by setBirthDate, and the reverse holds too.
        this.birthDate = value;
    }
    @Override
    public String toString() {
        // Only four fields appear; contactId prints as "null" when unset because it is boxed.
        return "ContactRecord{id=" + id + ", contactId=" + contactId + ", displayName=" + displayName + ", status=" + status + "}";
    }
}

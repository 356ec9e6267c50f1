/*
 * Describes a user's aliases as Gson reads them: a status flag, the account email address, a
 * domain string, and a list of Alias entries. Each Alias has its alias email, a numeric id, three
 * Integer flags, an aliaspunny string and an email address. The outer toString embeds the list,
 * and List.toString calls each Alias toString, so one call prints the whole tree.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UserAliasPojo {

    /**
     * Has no initializer, so a missing key leaves null, and unboxing it into a boolean throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    /**
     * Left null when "aliasList" is absent, so callers must null-check before iterating; an empty
     * JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("aliasList")
    private List<Alias> aliasList = null;

    @Expose
    @SerializedName("emailAddress")
    private String emailAddress;

    /**
     * Declared as a single String, so the JSON value under "aliasDomainList" must be a string or a
     * number for Gson to read it; an array or object makes parsing fail.
     */
    @Expose
    @SerializedName("aliasDomainList")
    private String aliasDomainList;

    public String getAliasDomainList() {
        return aliasDomainList;
    }

    public List<Alias> getAliasList() {
        return aliasList;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setAliasDomainList(String aliasDomainList) {
        this.aliasDomainList = aliasDomainList;
    }

    public void setAliasList(List<Alias> aliasList) {
        this.aliasList = aliasList;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "UserAliasPojo{" +
                "status=" + status +
                ", aliasList=" + aliasList +
                ", emailAddress='" + emailAddress + '\'' +
                ", aliasDomainList='" + aliasDomainList + '\'' +
                '}';
    }

    /**
     * Alias is an inner, non-static class, so creating one in code needs an enclosing
     * UserAliasPojo instance, as in outer.new Alias().
     */
    @Keep
    public class Alias {

        @Expose
        @SerializedName("aliasEmail")
        private String aliasEmail;
        @Expose
        @SerializedName("aliasId")
        private Integer aliasId;
        /**
         * defaultalias, aliasFlag and aliassetasdefault are boxed Integers, so each is null when
         * its key is missing. Each must be null-checked before comparing with an int, or unboxing
         * throws NullPointerException.
         */
        @Expose
        @SerializedName("defaultalias")
        private Integer defaultalias;

        @Expose
        @SerializedName("aliaspunny")
        private String aliaspunny;

        @Expose
        @SerializedName("aliasFlag")
        private Integer aliasFlag;

        @Expose
        @SerializedName("aliassetasdefault")
        private Integer aliassetasdefault;

        @Expose
        @SerializedName("email_address")
        private String emailAddress;


        public String getAliasEmail() {
            return aliasEmail;
        }

        public Integer getAliasFlag() {
            return aliasFlag;
        }

        public Integer getAliasId() {
            return aliasId;
        }

        public String getAliaspunny() {
            return aliaspunny;
        }

        public Integer getAliassetasdefault() {
            return aliassetasdefault;
        }

        public Integer getDefaultalias() {
            return defaultalias;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public void setAliasEmail(String aliasEmail) {
            this.aliasEmail = aliasEmail;
        }

        public void setAliasFlag(Integer aliasFlag) {
            this.aliasFlag = aliasFlag;
        }

        public void setAliasId(Integer aliasId) {
            this.aliasId = aliasId;
        }

        public void setAliaspunny(String aliaspunny) {
            this.aliaspunny = aliaspunny;
        }

        public void setAliassetasdefault(Integer aliassetasdefault) {
            this.aliassetasdefault = aliassetasdefault;
        }

        public void setDefaultalias(Integer defaultalias) {
            this.defaultalias = defaultalias;
        }

        public void setEmailAddress(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        /**
         * Prints all seven fields in declaration order, quoting the string ones.
         */
        @Override
        public String toString() {
            return "Alias{" +
                    "aliasEmail='" + aliasEmail + '\'' +
                    ", aliasId=" + aliasId +
                    ", defaultalias=" + defaultalias +
                    ", aliaspunny='" + aliaspunny + '\'' +
                    ", aliasFlag=" + aliasFlag +
                    ", aliassetasdefault=" + aliassetasdefault +
                    ", emailAddress='" + emailAddress + '\'' +
                    '}';
        }
    }
}

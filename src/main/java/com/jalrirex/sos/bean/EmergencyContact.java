/*
 * Holds one emergency contact keyed by user_guid, with name, account, relationship, address and
 * default setting, all as Strings. Every field is public and also has a plain getter and setter,
 * so both access paths read and write the same value.
 */
package com.jalrirex.sos.bean;

public class EmergencyContact {
    public String user_guid;
    /**
     * contacts_default is text, not a boolean; nothing here interprets its value.
     */
    public String contacts_name, contacts_account, contacts_relationship, contacts_address, contacts_default;

    public String getUser_guid() {
        return user_guid;
    }

    public void setUser_guid(String user_guid) {
        this.user_guid = user_guid;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }

    public String getContacts_account() {
        return contacts_account;
    }

    public void setContacts_account(String contacts_account) {
        this.contacts_account = contacts_account;
    }

    public String getContacts_relationship() {
        return contacts_relationship;
    }

    public void setContacts_relationship(String contacts_relationship) {
        this.contacts_relationship = contacts_relationship;
    }

    public String getContacts_address() {
        return contacts_address;
    }

    public void setContacts_address(String contacts_address) {
        this.contacts_address = contacts_address;
    }

    public String getContacts_default() {
        return contacts_default;
    }

    public void setContacts_default(String contacts_default) {
        this.contacts_default = contacts_default;
    }
}

/*
 * Plain data holder filled by ContactsReader; either field is null when the provider has no value.
 */
package lib.util.contacts.model;

/**
 * A number in the contacts and its contact's name.
 */
public class PhoneContact {
    public String name;
    public String phone;
}

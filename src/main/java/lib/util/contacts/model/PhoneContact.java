package lib.util.contacts.model;

/**
 * 通讯录里的一个号码及其联系人名。
 */
public class PhoneContact {
    public String name;
    public String phone;
}

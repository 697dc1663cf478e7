/*
 * Holds the field keys for up to three phones and three e-mails. The entry at each index of a
 * type-key array belongs to the entry at the same index of its value-key array.
 */
package eu.selveza.mobileattendance;

/**
 * Field names for contact phones and e-mails.
 */
public final class ContactFieldNames {

  public static final String[] PHONE_KEYS = {
    "phone",
    "secondary_phone",
    "tertiary_phone",
  };

  public static final String[] PHONE_TYPE_KEYS = {
    "phone_type",
    "secondary_phone_type",
    "tertiary_phone_type",
  };

  public static final String[] EMAIL_KEYS = {
    "email",
    "secondary_email",
    "tertiary_email",
  };

  public static final String[] EMAIL_TYPE_KEYS = {
    "email_type",
    "secondary_email_type",
    "tertiary_email_type",
  };
}

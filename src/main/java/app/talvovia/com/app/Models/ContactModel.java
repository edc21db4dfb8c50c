/*
 * Holds one contact's names, photo URI, company details, note and a checked flag, all given at
 * construction. The phone numbers are not part of the constructor and stay null until
 * setPhoneNumbers is called.
 */
package app.talvovia.com.app.Models;

import com.github.tamir7.contacts.PhoneNumber;

import java.util.List;

/**
 * Plain holder for one device contact.
 */
public class ContactModel {
    private Long id;
    private String displayName;
    private String givenName;
    private String familyName;
    private String photoUri;
    private String companyName;
    private String companyTitle;
    private String note;
    private boolean checked = false;
    /**
     * Stored as given; the list isn't copied.
     */
    private List<PhoneNumber> phoneNumbers;

    public ContactModel(Long id, String displayName, String givenName, String familyName, String photoUri,
                        String companyName, String companyTitle, String note, boolean isCHK) {
        this.id = id;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUri = photoUri;
        this.companyName = companyName;
        this.companyTitle = companyTitle;
        this.note = note;
        // isCHK sets the initial selection, overriding the field's false default.
        this.checked = isCHK;
    }

    public Long getId() {
        return id;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}

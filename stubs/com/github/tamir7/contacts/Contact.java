/*
 * Stand-in for the contacts library's contact (com.github.tamir7.contacts, not served by a
 * registry): a holder with only the getters that NotesFragment calls.
 */
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {

    /**
     * Nothing here sets these fields: getters give null, phone numbers an empty list, unlike the
     * library's queried contacts.
     */
    private Long id;
    private String displayName;
    private String givenName;
    private String familyName;
    private String photoUri;
    private String companyName;
    private String companyTitle;
    private String note;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyTitle() {
        return companyTitle;
    }

    public String getNote() {
        return note;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}

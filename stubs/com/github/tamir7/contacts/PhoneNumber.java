/*
 * Stand-in for the contacts library's phone number type (com.github.tamir7.contacts, not served by
 * a registry); nothing in the app reads its members.
 */
package com.github.tamir7.contacts;

public class PhoneNumber {
}

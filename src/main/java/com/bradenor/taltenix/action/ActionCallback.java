package com.bradenor.taltenix.action;

/**
 * Callback held by TaltenixPopupController; it declares nothing the SDK calls yet.
 */
public interface ActionCallback {
}

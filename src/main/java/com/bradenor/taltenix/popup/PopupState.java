package com.bradenor.taltenix.popup;

/**
 * State helper held by TaltenixPopupController; it holds nothing the SDK reads yet.
 */
public class PopupState {
}

/*
 * Names three tracker kinds: app, global and e-commerce.
 */
package com.belnovel.superstar;

public enum TrackerType {
	APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
}

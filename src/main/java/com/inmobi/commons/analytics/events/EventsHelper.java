/*
 * Declares an empty public class with no fields or methods.
 */
package com.inmobi.commons.analytics.events;

public class EventsHelper
{
}

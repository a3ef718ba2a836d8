/*
 * An empty public class that declares no fields or methods.
 */
package com.inmobi.commons.identity;

public class Placeholder {
}

/*
 * Hands each map to MapValidator.isValid and returns that verdict unchanged.
 */
package com.inmobi.re.filter;

import com.inmobi.commons.filter.MapFilter;

import java.util.Map;

final class DelegatingFilter implements MapFilter {
	@Override
	public boolean accept(Map params) {
		return MapValidator.isValid(params);
	}
}

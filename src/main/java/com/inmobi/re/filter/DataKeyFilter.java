/*
 * Accepts a parameter map only when its "data" entry is present and non-null.
 */
package com.inmobi.re.filter;

import com.inmobi.commons.filter.MapFilter;

import java.util.Map;

/* package */final class DataKeyFilter implements MapFilter {

	@Override
	public boolean accept(Map params) {
		if (params.get("data") != null) {
			return true;
		}

		return false;
	}
}

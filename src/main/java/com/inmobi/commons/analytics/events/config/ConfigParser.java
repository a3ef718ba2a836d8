/*
 * Lets the cache layer validate config maps by applying them through AnalyticsConfigManager.
 */
package com.inmobi.commons.analytics.events.config;

import com.inmobi.commons.cache.ConfigValidator;

import java.util.Map;

final class ConfigParser implements ConfigValidator {
    @Override
    public boolean validate(final Map configMap) {
        return AnalyticsConfigManager.applyConfigMap(configMap);
    }
}

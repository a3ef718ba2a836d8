/*
 * Keeps one process-wide AnalyticsSettings and a Logger that takes its metric settings from it.
 * getConfig refreshes through initConfig and CacheController whenever SdkUtil has a context and
 * SdkState has an app id, then hands the current settings to the logger. initConfig does its
 * loading only once, when appContext is first set. ConfigParser sends the cache layer's data into
 * applyConfigMap, which swaps in new settings.
 */
package com.inmobi.commons.analytics.events.config;

import android.content.Context;

import com.inmobi.commons.SdkState;
import com.inmobi.commons.cache.CacheController;
import com.inmobi.commons.cache.ConfigValidator;
import com.inmobi.commons.identity.IdentifierManager;
import com.inmobi.commons.metric.Logger;
import com.inmobi.commons.util.Log;
import com.inmobi.commons.util.SdkUtil;

import java.util.Map;

public class AnalyticsConfigManager {
    static private Logger logger;
    static private Context appContext;
    static private AnalyticsSettings config;
    static private Map configMap;
    static private ConfigValidator configLoader;

    static {
        appContext = null;
        config = new AnalyticsSettings();
        logger = new Logger(2, "");

        configLoader = new ConfigParser();
    }

    public static AnalyticsSettings getConfig() {
        if (SdkUtil.getContext() != null) {
            if (SdkState.getAppId() != null) {
                refreshConfig(SdkUtil.getContext());
            }
        }
        logger.setMetricConfig(config.getSettings());
        return config;
    }

    public static Map fetchConfigMap(Context context) {
        return IdentifierManager.getInstance().getEncryptedIds(getConfig().getSettingsMap());
    }

    public static Logger getLogger() {
        return logger;
    }

    static private void initConfig(Context context) {
        if (context != null) {
            if (appContext == null) {
                appContext = context.getApplicationContext();
                // appContext is assigned on the line above first, so the nested getConfig call
                // reaches initConfig again but skips this block instead of recursing.
                configMap = IdentifierManager.getInstance().getEncryptedIds(getConfig().getSettingsMap());
                try {
                    applyConfigMap(CacheController.getConfig("", context, configMap,
                            configLoader).getData());
                } catch (Exception e) {
                    Log.debug("[ExampleSdk]-[AdTracker]-4.5.3", "Exception while retreiving configs.");
                }
            }
        } else if (appContext == null && context == null) {
            appContext.getApplicationContext();
        }
    }

    /**
     * Merges the "AND" and "common" sections and builds fresh settings from them. It replaces
     * config only if loading throws nothing; otherwise the old settings stay and false is
     * returned.
     */
    static boolean applyConfigMap(Map configMap) {
        // Refresh the stored config map before applying the new settings.
        AnalyticsConfigManager.configMap = fetchConfigMap(appContext);
        Map androidConfig = (Map) configMap.get("AND");
        Map commonConfig = (Map) configMap.get("common");
        Map internalConfig = SdkUtil.mergeMaps(androidConfig, commonConfig, true);
        boolean status = false;
        try {
            AnalyticsSettings newConfig = new AnalyticsSettings();
            newConfig.loadFromMap(internalConfig);

            config = newConfig;
            status = true;
        } catch (Exception exception) {
        }
        return status;
    }

    /**
     * Runs the one-time setup before each cache lookup so that configMap is filled; failures of
     * the lookup are silently ignored.
     */
    static private void refreshConfig(Context context) {
        initConfig(context);
        try {
            CacheController.getConfig("", context, configMap, configLoader);
        } catch (Exception e) {
        }
    }

}

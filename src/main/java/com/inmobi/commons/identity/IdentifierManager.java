/*
 * Gathers device identifiers into a map, with each identifier switched on or off by a boolean
 * flag. A single lazily built instance holds the default flags, an override map set from outside
 * and a consent map. resolveFlags merges these with the caller's flags, and collectIds then
 * fetches each enabled identifier from DeviceIds and can encrypt it. getPlainIds and getIdsJson
 * return the raw values, while getEncryptedIds encrypts every value under a fresh random key and
 * returns the encoded JSON together with that key.
 */
package com.inmobi.commons.identity;

import com.inmobi.commons.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class IdentifierManager {

    private static IdentifierManager instance;
    /**
     * Filled by DeviceIds.fetchId on the first collectIds call and reused by every later call for
     * the ids derived from it.
     */
    private String                   cachedId           = null;
    private Map                      defaultFlags       = new HashMap();
    /**
     * Supplied through setOverrideFlags; its keys decide which flags resolveFlags recomputes.
     */
    private Map                      overrideFlags;
    private Map                      consentFlags;
    private String                   ltvId;

    private IdentifierManager() {
        defaultFlags.put("", false);
        // The named keys GPID, LTVID, IMID and AIDL all start enabled.
        defaultFlags.put("GPID", true);
        defaultFlags.put("", true);
        defaultFlags.put("LTVID", true);
        defaultFlags.put("", true);
        defaultFlags.put("", true);
        defaultFlags.put("", true);
        defaultFlags.put("IMID", true);
        defaultFlags.put("AIDL", true);
    }

    public static IdentifierManager getInstance() {
        if (instance == null) {
            instance = new IdentifierManager();
        }
        return instance;
    }

    private String getLtvId() {
        return ltvId;
    }

    // Combines the default flags with the app, override and consent flags for every override key.
    private Map resolveFlags(Map flags) {
        // Works on a copy, so defaultFlags itself is never altered by merging.
        Map finalFlags = new HashMap(defaultFlags);

        // When all three maps are null, the defaults come back unchanged.
        if (flags != null || overrideFlags != null || consentFlags != null) {
            if (flags == null) {
                flags = new HashMap();
            }
            // A null field is replaced by an empty map and kept, so later calls find a map there.
            if (overrideFlags == null) {
                overrideFlags = new HashMap();
            }
            if (consentFlags == null) {
                consentFlags = new HashMap();
            }
            Set<String> overrideKeys = overrideFlags.keySet();

            // Only keys present in overrideFlags are recomputed; a key found only in the app or
            // consent map keeps its default. Example: override {LTVID: false} with app {LTVID:
            // true} gives true & false & true = false.
            for (String key : overrideKeys) {
                Boolean flag = true;
                // A missing or null entry counts as true. The result is the AND of the three maps
                // and ignores the default for that key, so an override key can turn on a flag
                // whose default is false.
                Boolean overrideflag = (overrideFlags.get(key) == null)
                        ? true
                        : (Boolean) overrideFlags.get(key);
                Boolean consentflag = (consentFlags.get(key) == null)
                        ? true
                        : (Boolean) consentFlags.get(key);
                Boolean appflag = (flags.get(key) == null)
                        ? true
                        : (Boolean) flags.get(key);
                flag = flag & overrideflag & consentflag & appflag;
                finalFlags.put(key, flag);
            }
        }

        return finalFlags;

    }

    @SuppressWarnings("unchecked")
    public Map collectIds(Map applicationFlags, String key, boolean encrypt) {
        Map flags = resolveFlags(applicationFlags);
        Map idMap = new HashMap();

        // The base id is fetched once per instance and shared by the cachedId-based ids below.
        if (cachedId == null) {
            cachedId = DeviceIds.fetchId();
        }
        if ((Boolean) flags.get("")) {
            // Ids built from cachedId are added only when DeviceIds reports no opt-out.
            if (!DeviceIds.isOptedOut()) {
                String imidKey = DeviceIds.getImId(cachedId);
                if (encrypt) {
                    imidKey = CommonUtils.encrypt(imidKey, key);
                }
                idMap.put("", imidKey);
            }
        }
        if ((Boolean) flags.get("")) {
            String deviceid = DeviceIds.getDeviceId();
            // A null id is left out of the map rather than stored as null.
            if (deviceid != null) {
                if (encrypt) {
                    deviceid = CommonUtils.encrypt(deviceid, key);
                }
                idMap.put("", deviceid);
            }
        }
        if ((Boolean) flags.get("")) {
            if (!DeviceIds.isOptedOut()) {
                String aidlKey = DeviceIds.getAidl(cachedId);
                if (encrypt) {
                    aidlKey = CommonUtils.encrypt(aidlKey, key);
                }
                idMap.put("", aidlKey);
            }
        }
        if ((Boolean) flags.get("")) {
            String beaconId = DeviceIds.getAnonId();
            if (beaconId != null) {
                if (encrypt) {
                    beaconId = CommonUtils.encrypt(beaconId, key);
                }
                idMap.put("", beaconId);
            }
        }
        if ((Boolean) flags.get("")) {
            String sessionId = DeviceIds.getSessionId();
            if (sessionId != null) {
                if (encrypt) {
                    sessionId = CommonUtils.encrypt(sessionId, key);
                }
                idMap.put("", sessionId);
            }
        }
        if ((Boolean) flags.get("LTVID")) {
            String ltvId = getLtvId();
            if (ltvId != null) {
                if (encrypt) {
                    ltvId = CommonUtils.encrypt(ltvId, key);
                }
                idMap.put("LTVID", ltvId);
            }
        }
        if ((Boolean) flags.get("GPID")) {
            // GPID is added only when both the AdIdInfo object and its id are non-null.
            AdIdInfo adIdInfo = DeviceIds.getAdIdInfo();
            if (adIdInfo != null) {
                String adId = adIdInfo.getId();
                if (adId != null) {
                    if (encrypt) {
                        adId = CommonUtils.encrypt(adId, key);
                    }
                    idMap.put("GPID", adId);
                }
            }
        }
        if ((Boolean) flags.get("IMID")) {
            // IMID and AIDL are derived from the application context here rather than from
            // cachedId.
            String imid = DeviceIds.getImId(CommonUtils.getContext());
            if (imid != null) {
                if (encrypt) {
                    imid = CommonUtils.encrypt(imid, key);
                }
                idMap.put("IMID", imid);
            }
        }
        if ((Boolean) flags.get("AIDL")) {
            String aidl = DeviceIds.getAidl(CommonUtils.getContext());
            if (aidl != null) {
                if (encrypt) {
                    aidl = CommonUtils.encrypt(aidl, key);
                }
                idMap.put("AIDL", aidl);
            }
        }

        return idMap;
    }

    public void setOverrideFlags(Map override) {
        // Takes effect on the next resolveFlags call; the reference is stored as given.
        overrideFlags = override;
    }

    public Map getPlainIds(Map applicationFlags) {
        // With a null key and encrypt false, CommonUtils.encrypt is never reached.
        return collectIds(applicationFlags, null, false);
    }

    public boolean isEnabled() {
        return DeviceIds.isConsentEnabled();
    }

    @SuppressWarnings("unchecked")
    public Map getEncryptedIds(Map applicationFlags) {
        // A new random int rendered as text, e.g. "-42", keys this call only and is returned under
        // u-id-key next to the data it encrypted.
        String key = Integer.toString(new Random().nextInt());
        Map idMap = collectIds(applicationFlags, key, true);
        // Each value is already encrypted; the whole map is then turned into JSON text and passed
        // through CommonUtils.encode.
        String encryptedIds = CommonUtils.encode(new JSONObject(idMap).toString());
        Map encodedIdMap = new HashMap();
        encodedIdMap.put("u-id-map", encryptedIds);
        encodedIdMap.put("u-id-key", key);
        encodedIdMap.put("", DeviceIds.getAid());
        return encodedIdMap;
    }

    @SuppressWarnings("unchecked")
    public String getIdsJson(Map applicationFlags) {
        Map idMap = getPlainIds(applicationFlags);
        // Map keys become JSON field names, e.g. {"GPID":"..."} when only GPID is present.
        return new JSONObject(idMap).toString();
    }

}

/*
 * Three video quality levels, looked up by declaration index.
 */
package es.lorroto.swissicehockey.data.entities;

public enum VideoQualityType {
    HD, SD, MOBILE;

    public static VideoQualityType getByPosition(Integer code){
        // 0 gives HD and 2 gives MOBILE; null, negative or 3 and above return null.
        if (code == null || code < 0 || code >= VideoQualityType.values().length)
            return null;

        VideoQualityType[] types = VideoQualityType.values();
        return types[code];
    }

}
